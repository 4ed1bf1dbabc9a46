/*
 * Hosts two tabs, Profile and Search, each running its own activity from an explicit intent; each
 * tab's tag and its indicator label are the same string, which TabsTest looks tabs up by.
 */
package jewel.android.bloodbank;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class Tabs extends TabActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs);

		TabHost tabHost=getTabHost();
		tabHost.addTab(tabHost.newTabSpec("Profile").setIndicator("Profile")
				.setContent(new Intent(Tabs.this, UserProfile.class)));
		tabHost.addTab(tabHost.newTabSpec("Search").setIndicator("Search")
				.setContent(new Intent(Tabs.this, BloodBank.class)));
	}
}
