/*
 * Login tests: a correct password opens Tabs and fills GlobalClass with every field that the two
 * seeding posts stored, an empty field or wrong password opens nothing, and a wifi-only device
 * reports Error while the server is down and logs in once it is back.
 */
package jewel.android.bloodbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase
{
	@Test
	public void rightUserAndPasswordStartTabsWithTheDonor() throws Exception
	{
		donor("rahim", "secret", "Rahim", "B+", "Dhaka");
		Intent next=login("rahim", "secret");
		assertEquals(Tabs.class.getName(), next.getComponent().getClassName());
		GlobalClass globalClass=globalClass();
		assertEquals("rahim", globalClass.getUsername());
		assertEquals("Rahim", globalClass.getName());
		assertEquals("B+", globalClass.getBGroup());
		assertEquals("Dhaka", globalClass.getCity());
		assertEquals("01711111111", globalClass.getMobile());
		// Age and sex are set only by the update.php post inside donor().
		assertEquals("30", globalClass.getAge());
		assertEquals("F", globalClass.getSex());
		assertEquals("2026-01-01", globalClass.getLastDate());
	}

	@Test
	public void emptyFieldSendsNothingAndWrongPasswordIsRefused() throws Exception
	{
		donor("rahim", "secret", "Rahim", "B+", "Dhaka");
		MainActivity main=Robolectric.buildActivity(MainActivity.class).setup().get();
		type(main, R.id.etUserMain, "rahim");
		// Only the user name is filled, so the click must stop before any request is made.
		main.findViewById(R.id.btnLogin).performClick();
		assertEquals("Please type username and password", ShadowToast.getTextOfLatestToast());
		assertNull("no request is sent", ShadowDialog.getLatestDialog());

		assertNull(login("rahim", "wrong"));
		assertEquals("Please check username and password", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wifiOnlyDeviceShowsErrorWhileTheServerIsDownThenLogsIn() throws Exception
	{
		// Mobile network info is null and the server is down; the status view is expected to read
		// Error rather than the screen failing.
		wifiOnly();
		server.stop();
		MainActivity main=Robolectric.buildActivity(MainActivity.class).setup().get();
		type(main, R.id.etUserMain, "rahim");
		type(main, R.id.etPassMain, "secret");
		main.findViewById(R.id.btnLogin).performClick();
		awaitTask();
		assertEquals("Error", ((TextView) main.findViewById(R.id.tStatus)).getText().toString());

		// The new server starts empty on a new port, so the donor is seeded again after it.
		startServer();
		donor("rahim", "secret", "Rahim", "B+", "Dhaka");
		main.findViewById(R.id.btnLogin).performClick();
		awaitTask();
		assertEquals(Tabs.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
