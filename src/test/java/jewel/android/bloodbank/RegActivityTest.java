/*
 * Takes the registration form from blank to mismatched passwords to a valid submit, checking that
 * only the valid one sends a request and that the new account can then log in with its chosen
 * group.
 */
package jewel.android.bloodbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegActivityTest extends AppTestBase
{
	@Test
	public void registeredDonorLogsInAndIncompleteFormsSendNothing() throws Exception
	{
		MainActivity main=Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnReg).performClick();
		RegActivity reg=start(RegActivity.class, shadowOf(main).getNextStartedActivity());
		reg.findViewById(R.id.btnReg1).performClick();
		assertEquals("Please fill up all the fields", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.etUser, "nila");
		type(reg, R.id.etPass, "pw1");
		type(reg, R.id.etConPass, "pw2");
		type(reg, R.id.etName, "Nila");
		type(reg, R.id.etMobile, "0171");
		type(reg, R.id.etBDate, "2026-03-01");
		((Spinner) reg.findViewById(R.id.spin)).setSelection(7);
		// Index 7, chosen above, is O- in bgroups order; the passwords still differ, so this click
		// stops at the mismatch check.
		reg.findViewById(R.id.btnReg1).performClick();
		assertEquals("Password is not matching", ShadowToast.getTextOfLatestToast());
		assertNull("no request is sent", ShadowDialog.getLatestDialog());

		type(reg, R.id.etConPass, "pw1");
		reg.findViewById(R.id.btnReg1).performClick();
		awaitTask();
		assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());

		Intent next=login("nila", "pw1");
		assertEquals(Tabs.class.getName(), next.getComponent().getClassName());
		assertEquals("Nila", globalClass().getName());
		assertEquals("O-", globalClass().getBGroup());
		// The birth date typed at registration comes back as the last date, because register.php
		// stores bdate under lastDate.
		assertEquals("2026-03-01", globalClass().getLastDate());
	}
}
