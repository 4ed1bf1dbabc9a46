/*
 * Each test gets a fresh, empty DonorServer on a free port, plus helpers that seed donors over
 * HTTP, move between screens and wait for AsyncTasks. Tests call login or start to reach a screen,
 * then awaitTask after any click that sends a request, because the answer only reaches the screen
 * through the main looper after the background request ends.
 */
package jewel.android.bloodbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.DonorServer;

/** Starts the server stand-in for each test and points the app's requests at it through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	DonorServer server;

	@Before
	public void startServer() throws Exception
	{
		server=new DonorServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	/** Posts a form to the stand-in as the app does, to put donors in place. */
	void post(String page, String... keyValues) throws Exception
	{
		String data="";
		// keyValues alternate key and value; the trailing & leaves an empty pair that
		// DonorServer.parse skips.
		for(int i=0;i<keyValues.length;i+=2)
			data+=URLEncoder.encode(keyValues[i], "UTF-8")+"="+URLEncoder.encode(keyValues[i+1], "UTF-8")+"&";
		URLConnection con=new URL("http://server.example/android/bloodbank/"+page).openConnection();
		con.setDoOutput(true);
		try(OutputStreamWriter wr=new OutputStreamWriter(con.getOutputStream()))
		{
			wr.write(data);
		}
		// Reading the reply sends the request and waits until the server has stored it.
		con.getInputStream().readAllBytes();
	}

	void donor(String user, String pass, String name, String bgroup, String city) throws Exception
	{
		// Two posts because register.php keeps only user, pass, name, mobile, group and date;
		// update.php adds the age, city and sex that login returns.
		post("register.php", "user", user, "pass", pass, "name", name, "mobile", "01711111111", "bgroup", bgroup, "bdate", "2026-01-01");
		post("update.php", "user", user, "name", name, "age", "30", "mobile", "01711111111", "bgroup", bgroup, "city", city, "sex", "F", "lastdate", "2026-01-01");
	}

	/** Waits until the screen's AsyncTask has shown its answer: its ProgressDialog is dismissed. */
	static void awaitTask() throws InterruptedException
	{
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress=ShadowDialog.getLatestDialog();
		// Polls at most 400 times 25 ms, about ten seconds, idling the looper each time so
		// onPostExecute can run and dismiss the dialog; call it only after a click that started a
		// task.
		for(int i=0;i<400 && progress.isShowing();i++)
		{
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("the request did not finish", progress.isShowing());
	}

	static void type(Activity activity, int id, String text)
	{
		((EditText) activity.findViewById(id)).setText(text);
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent)
	{
		// Checks that the intent names the expected screen before building it, so wrong navigation
		// fails here.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Logs in through the login screen and returns the intent that it starts, or null. */
	static Intent login(String user, String pass) throws InterruptedException
	{
		MainActivity main=Robolectric.buildActivity(MainActivity.class).setup().get();
		type(main, R.id.etUserMain, user);
		type(main, R.id.etPassMain, pass);
		main.findViewById(R.id.btnLogin).performClick();
		awaitTask();
		// Null when the login screen started nothing, as after a refused password.
		return shadowOf(main).getNextStartedActivity();
	}

	/** A device with no mobile radio, on wifi: getNetworkInfo(TYPE_MOBILE) gives null. */
	static void wifiOnly()
	{
		ConnectivityManager connec=(ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connec).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connec).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	static GlobalClass globalClass()
	{
		return (GlobalClass) RuntimeEnvironment.getApplication();
	}
}
