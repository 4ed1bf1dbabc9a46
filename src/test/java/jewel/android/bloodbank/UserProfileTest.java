/*
 * Profile screen tests: editing a field through its dialog and saving it, changing the password,
 * deleting the account, and having each request fail while the server is down. Each test seeds a
 * donor and logs in through the login and tab screens with TabsTest.openProfile. It then checks
 * the toast after awaitTask and confirms the effect on the server by logging in or searching
 * again.
 */
package jewel.android.bloodbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserProfileTest extends AppTestBase
{
	/** Types into the dialog that the screen shows last and presses OK. */
	static void answerDialog(String text)
	{
		AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the OK handler posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editedFieldSentWithUpdateIsWhatTheNextLoginReturns() throws Exception
	{
		donor("rahim", "secret", "Rahim", "B+", "Dhaka");
		UserProfile profile=TabsTest.openProfile("rahim", "secret");
		profile.findViewById(R.id.btnCity_user_profile).performClick();
		answerDialog("Khulna");
		assertEquals("Khulna", ((TextView) profile.findViewById(R.id.txtCity_user_profile)).getText().toString());

		profile.findViewById(R.id.btnUpdate_user_profile).performClick();
		awaitTask();
		assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
		login("rahim", "secret");
		// A fresh login reads the donor back from the server, so this shows that the edit was
		// sent, not only displayed.
		assertEquals("Khulna", globalClass().getCity());
		assertEquals("Rahim", globalClass().getName());
	}

	@Test
	public void passwordChangesOnlyWhenNewAndConfirmationMatch() throws Exception
	{
		donor("rahim", "secret", "Rahim", "B+", "Dhaka");
		UserProfile profile=TabsTest.openProfile("rahim", "secret");
		// The login's ProgressDialog is the latest so far; if it is still the latest after the
		// click, no new task started.
		Dialog before=ShadowDialog.getLatestDialog();
		type(profile, R.id.etxtPreviousPass, "secret");
		type(profile, R.id.etxtNewPass, "fresh");
		type(profile, R.id.etxtConformPass, "frest");
		profile.findViewById(R.id.btnChangePass).performClick();
		assertEquals("Password is not matching", ShadowToast.getTextOfLatestToast());
		assertSame("no request is sent", before, ShadowDialog.getLatestDialog());

		type(profile, R.id.etxtConformPass, "fresh");
		profile.findViewById(R.id.btnChangePass).performClick();
		awaitTask();
		assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
		// The old password is now refused, so login gives null.
		assertNull(login("rahim", "secret"));
		assertEquals(Tabs.class.getName(), login("rahim", "fresh").getComponent().getClassName());
	}

	@Test
	public void deletedDonorLeavesTheSearch() throws Exception
	{
		donor("rahim", "secret", "Rahim", "B+", "Dhaka");
		donor("karim", "secret", "Karim", "B+", "Dhaka");
		UserProfile profile=TabsTest.openProfile("rahim", "secret");
		profile.findViewById(R.id.btnDelAcc_user_profile).performClick();
		answerDialog("secret");
		awaitTask();
		assertEquals("Account deleted", ShadowToast.getTextOfLatestToast());

		// Built without an intent and with empty search fields, the screen is expected to count
		// only the remaining donor.
		BloodBank search=Robolectric.buildActivity(BloodBank.class).setup().get();
		awaitTask();
		assertEquals("Total Members : 1", ((TextView) search.findViewById(R.id.txtTotalMembers)).getText().toString());
	}

	@Test
	public void wifiOnlyDeviceShowsEachFailedRequestThenUpdatesOnceTheServerAnswers() throws Exception
	{
		donor("rahim", "secret", "Rahim", "B+", "Dhaka");
		UserProfile profile=TabsTest.openProfile("rahim", "secret");
		// Set after the profile is open, so the login ran before the network change and only the
		// three profile requests run without mobile network info.
		wifiOnly();
		server.stop();
		profile.findViewById(R.id.btnUpdate_user_profile).performClick();
		awaitTask();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));
		type(profile, R.id.etxtNewPass, "fresh");
		type(profile, R.id.etxtConformPass, "fresh");
		// Reset so that the ConnectException toast from the previous request can't pass the next
		// check.
		ShadowToast.reset();
		profile.findViewById(R.id.btnChangePass).performClick();
		awaitTask();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));
		ShadowToast.reset();
		profile.findViewById(R.id.btnDelAcc_user_profile).performClick();
		answerDialog("secret");
		awaitTask();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));

		startServer();
		// The restarted server is empty, so the donor is seeded again before the update.
		donor("rahim", "secret", "Rahim", "B+", "Dhaka");
		profile.findViewById(R.id.btnUpdate_user_profile).performClick();
		awaitTask();
		assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
	}
}
