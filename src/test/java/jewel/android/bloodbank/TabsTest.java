/*
 * Checks that after login the Tabs screen offers a Profile tab with the donor's own fields and a
 * Search tab listing every donor; UserProfileTest reuses openProfile to reach the profile screen.
 */
package jewel.android.bloodbank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;

public class TabsTest extends AppTestBase
{
	static Intent tabIntent(Tabs tabs, String tag)
	{
		// Looks the tab up by tag and requires its label to match; the content intent is returned
		// unlaunched, for start to build.
		TabHost.TabSpec spec=shadowOf(tabs.getTabHost()).getSpecByTag(tag);
		assertEquals(tag, shadowOf(spec).getIndicatorLabel());
		return shadowOf(spec).getContentAsIntent();
	}

	/** Logs in and opens the Profile tab, as a donor reaches it. */
	static UserProfile openProfile(String user, String pass) throws InterruptedException
	{
		return start(UserProfile.class, tabIntent(start(Tabs.class, login(user, pass)), "Profile"));
	}

	@Test
	public void loginOpensProfileAndSearchTabs() throws Exception
	{
		donor("rahim", "secret", "Rahim", "B+", "Dhaka");
		donor("karim", "secret", "Karim", "A+", "Sylhet");
		Tabs tabs=start(Tabs.class, login("rahim", "secret"));
		UserProfile profile=start(UserProfile.class, tabIntent(tabs, "Profile"));
		assertEquals("Rahim", ((TextView) profile.findViewById(R.id.txtName_user_profile)).getText().toString());
		assertEquals("B+", ((TextView) profile.findViewById(R.id.txtBloodG_user_profile)).getText().toString());

		BloodBank search=start(BloodBank.class, tabIntent(tabs, "Search"));
		awaitTask();
		// No filters are typed, so both seeded donors are counted.
		assertEquals("Total Members : 2", ((TextView) search.findViewById(R.id.txtTotalMembers)).getText().toString());
	}
}
