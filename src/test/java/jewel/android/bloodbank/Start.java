/*
 * Starts a DonorServer, launches whichever activity the manifest marks as launcher, and prints the
 * screen's title and every text or hint in its view tree; the server is stopped even when
 * launching fails.
 */
package jewel.android.bloodbank;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.DonorServer;

/**
 * The app's start in its host, Robolectric: starts the server stand-in, launches the manifest's launcher
 * and prints what the login screen shows. Not a test: run it with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		// The port comes from -Dport and defaults to 8080, so it can be chosen from the command
		// line.
		DonorServer server=new DonorServer(Integer.getInteger("port", 8080));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		try
		{
			Intent launcher=RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			// The class is resolved from the launcher intent, so no screen name is hard-coded.
			Activity screen=Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
			System.out.println(screen.getTitle()+" ("+screen.getClass().getSimpleName()+", server stand-in on port "+server.port()+")");
			print(screen.getWindow().getDecorView().findViewById(android.R.id.content));
		}
		finally
		{
			server.stop();
		}
	}

	static void print(View view)
	{
		if(view instanceof TextView)
		{
			TextView text=(TextView) view;
			// Buttons and EditTexts are TextViews too; an empty text prints the hint in brackets,
			// or [] when there is no hint.
			System.out.println("  "+view.getClass().getSimpleName()+": "+(text.getText().length()>0 ? text.getText() : "["+(text.getHint()==null ? "" : text.getHint())+"]"));
		}
		else if(view instanceof ViewGroup)
		{
			// Groups are walked depth-first in child order; any other view prints nothing.
			for(int i=0;i<((ViewGroup) view).getChildCount();i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
