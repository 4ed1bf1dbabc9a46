/*
 * Seeds three donors and checks that the search screen lists all of them with no filters, narrows
 * to one by group and city, and toasts the exception text once the server is stopped.
 */
package jewel.android.bloodbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BloodBankTest extends AppTestBase
{
	@Test
	public void guestSeesEveryDonorThenSearchesByGroupAndCity() throws Exception
	{
		// Two donors share A+ and two share Dhaka; only Salma has both.
		donor("rahim", "secret", "Rahim", "A+", "Sylhet");
		donor("salma", "secret", "Salma", "A+", "Dhaka");
		donor("karim", "secret", "Karim", "B+", "Dhaka");
		MainActivity main=Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnGuest).performClick();
		BloodBank search=start(BloodBank.class, shadowOf(main).getNextStartedActivity());
		awaitTask();
		ListView list=(ListView) search.findViewById(R.id.list);
		assertEquals("Total Members : 3", ((TextView) search.findViewById(R.id.txtTotalMembers)).getText().toString());
		assertEquals(3, list.getAdapter().getCount());

		// Lower-case queries check that matching ignores case.
		type(search, R.id.etxtSearchByBG, "a+");
		type(search, R.id.etxtSearchByCity, "dhaka");
		search.findViewById(R.id.btnSearch).performClick();
		awaitTask();
		assertEquals("Total Members : 1", ((TextView) search.findViewById(R.id.txtTotalMembers)).getText().toString());
		assertEquals("Salma", ((Map<?,?>) list.getAdapter().getItem(0)).get("name"));

		// With the server stopped the proxy port refuses connections, so the search fails with a
		// ConnectException.
		server.stop();
		search.findViewById(R.id.btnSearch).performClick();
		awaitTask();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));
	}
}
