/*
 * Shows the signed-in user's profile, read from the application-wide GlobalClass, lets each shown
 * value be edited in place through a text dialog, and sends profile updates, password changes and
 * account deletion to a server. All three inner AsyncTask classes follow the same path:
 * onPreExecute on the UI thread shows a progress dialog, clears error and builds a form-encoded
 * string in the shared data field. doInBackground then POSTs data to the given URL and stores the
 * response body in content, or a message in error. onPostExecute dismisses the dialog and toasts
 * either error or the "status" string from the JSON reply.
 */
package jewel.android.bloodbank;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The TextViews hold the values that are both displayed and later sent by UpdateAll, so an edit
 * only needs to change their text.
 */
public class UserProfile extends Activity {
	LinearLayout layUserProfile;
	GlobalClass globalClass;
	TextView txtName, txtSex, txtAge, txtMob, txtBloodG, txtCity, txtLastDate;
	Button btnName, btnBloodG, btnAge, btnSex, btnMob, btnCity, btnLastDate,
			btnUpdate, btnChangePass, btnDelete;
	EditText etxtPrePass, etxtNewPass, etxtConPass;
	/**
	 * newPass, conPass and prePass mirror the password fields and are refreshed before use; pass
	 * holds the text typed into the delete confirmation dialog and is read by delete_user.
	 */
	String newPass, conPass, prePass, pass;
	/**
	 * Request body built in each task's onPreExecute and written out by its doInBackground; it is
	 * one field shared by all three tasks.
	 */
	String data = null;
	/**
	 * Raw server reply, set in doInBackground and parsed as JSON in onPostExecute.
	 */
	String content = null;
	/**
	 * Failure message from the last request; null means the request succeeded and content should
	 * be parsed.
	 */
	String error = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile);
		// The cast throws ClassCastException unless the application object is a GlobalClass, which
		// holds the logged-in user's data.
		globalClass = (GlobalClass) getApplicationContext();
		layUserProfile = (LinearLayout) findViewById(R.id.layUserProfile);
		// Fills the TextViews first, so the edit dialogs and the update request start from the
		// stored profile values.
		manageTxt();
		manageEditButton();
		manageChangePass();
	}

	void manageChangePass() {
		etxtPrePass = (EditText) findViewById(R.id.etxtPreviousPass);
		etxtNewPass = (EditText) findViewById(R.id.etxtNewPass);
		etxtConPass = (EditText) findViewById(R.id.etxtConformPass);
		btnChangePass = (Button) findViewById(R.id.btnChangePass);
		newPass = etxtNewPass.getText().toString().trim();
		conPass = etxtConPass.getText().toString().trim();
		prePass = etxtPrePass.getText().toString().trim();
		btnChangePass.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Read the current input before checking it
				newPass = etxtNewPass.getText().toString().trim();
				conPass = etxtConPass.getText().toString().trim();
				// Trimmed values must be non-empty and equal. For example, "abc" and "abc " both
				// trim to "abc" and pass, while two empty fields fail and show the same mismatch
				// message.
				if (!newPass.equals("") && newPass.equals(conPass)) {
					if (isInternetOn()) {
						String serverURL = "http://server.example/android/bloodbank/changePass.php";
						// A new task instance is created for each click because an AsyncTask can
						// be executed only once.
						new ChangePass().execute(serverURL);
					} else {
						Toast.makeText(UserProfile.this,
								"Please Check your net connection",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(UserProfile.this, "Password is not matching",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	void manageTxt() {
		txtName = (TextView) findViewById(R.id.txtName_user_profile);
		txtMob = (TextView) findViewById(R.id.txtMob_user_profile);
		txtSex = (TextView) findViewById(R.id.txtSex_user_profile);
		txtAge = (TextView) findViewById(R.id.txtAge_user_profile);
		txtCity = (TextView) findViewById(R.id.txtCity_user_profile);
		txtBloodG = (TextView) findViewById(R.id.txtBloodG_user_profile);
		txtLastDate = (TextView) findViewById(R.id.txtLastDate_user_profile);
		txtName.setText(globalClass.getName());
		txtBloodG.setText(globalClass.getBGroup());
		txtMob.setText(globalClass.getMobile());
		txtSex.setText(globalClass.getSex());
		txtCity.setText(globalClass.getCity());
		txtAge.setText(globalClass.getAge());
		txtLastDate.setText(globalClass.getLastDate());

	}

	void manageEditButton() {
		btnName = (Button) findViewById(R.id.btnName_user_profile);
		btnBloodG = (Button) findViewById(R.id.btnBloodG_user_profile);
		btnAge = (Button) findViewById(R.id.btnAge_user_profile);
		btnSex = (Button) findViewById(R.id.btnSex_user_profile);
		btnMob = (Button) findViewById(R.id.btnMob_user_profile);
		btnCity = (Button) findViewById(R.id.btnCity_user_profile);
		btnLastDate = (Button) findViewById(R.id.btnLastDate_user_profile);
		btnUpdate = (Button) findViewById(R.id.btnUpdate_user_profile);
		btnDelete = (Button) findViewById(R.id.btnDelAcc_user_profile);

		btnName.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each edit button passes its TextView's current text, which becomes the dialog
				// title, and the TextView itself, which receives the new value.
				EditFunc(txtName.getText().toString(), txtName);
			}
		});
		btnBloodG.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EditFunc(txtBloodG.getText().toString(), txtBloodG);
			}
		});
		btnSex.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EditFunc(txtSex.getText().toString(), txtSex);
			}
		});
		btnMob.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EditFunc(txtMob.getText().toString(), txtMob);
			}
		});
		btnCity.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EditFunc(txtCity.getText().toString(), txtCity);
			}
		});
		btnAge.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EditFunc(txtAge.getText().toString(), txtAge);
			}
		});
		btnLastDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EditFunc(txtLastDate.getText().toString(), txtLastDate);
			}
		});
		btnUpdate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Sends every TextView's current text, including values changed through EditFunc,
				// which are not sent anywhere until this button is pressed.
				if (isInternetOn()) {
					// Calling async task to send the profile data to the server
					String serverURL = "http://server.example/android/bloodbank/update.php";
					new UpdateAll().execute(serverURL);
				} else {
					Toast.makeText(UserProfile.this,
							"Please Check your net connection",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		btnDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Alert box for password confirmation
				AlertDialog.Builder AlertBox = new AlertDialog.Builder(UserProfile.this);
				AlertBox.setTitle("Type your pass to conform delete");
				final EditText input = new EditText(UserProfile.this);
				input.setInputType(InputType.TYPE_CLASS_TEXT);
				AlertBox.setView(input);

				AlertBox.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Stored in the field before the task starts, because
								// delete_user's onPreExecute reads pass to build its request.
								pass = input.getText().toString().trim();
								if (isInternetOn()) {
									// Calling async task to send the deletion
									// request to the server
									String serverURL = "http://server.example/android/bloodbank/delete_user.php";
									new delete_user().execute(serverURL);
								} else {
									Toast.makeText(UserProfile.this,
											"Please Check your net connection",
											Toast.LENGTH_SHORT).show();
								}

							}
						});

				AlertBox.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							// cancel button
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});
				AlertBox.show();

			}
		});

	}

	// General function for internet connection check
	public final boolean isInternetOn() {

		// get Connectivity Manager object to check connection
		boolean connected = false;
		// Looks up the mobile and wifi networks separately and reports true when either of them is
		// connected or in the middle of connecting.
		ConnectivityManager connec = (ConnectivityManager) getBaseContext()
				.getSystemService(CONNECTIVITY_SERVICE);

		// Check for network connections; a device without a mobile radio or wifi has no info for it
		android.net.NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device without one of the radios returns null for it; the state is then null and
		// matches none of the comparisons below. For example, mobile null with wifi CONNECTED
		// gives true, and mobile DISCONNECTED with wifi null gives false.
		android.net.NetworkInfo.State mobileState = mobile == null ? null : mobile.getState(), wifiState = wifi == null ? null : wifi.getState();
		// Any state other than CONNECTED or CONNECTING, such as SUSPENDED or UNKNOWN, leaves
		// connected at its initial false.
		if (mobileState == android.net.NetworkInfo.State.CONNECTED
				|| mobileState == android.net.NetworkInfo.State.CONNECTING
				|| wifiState == android.net.NetworkInfo.State.CONNECTING
				|| wifiState == android.net.NetworkInfo.State.CONNECTED) {

			connected = true;

		} else if (mobileState == android.net.NetworkInfo.State.DISCONNECTED
				|| wifiState == android.net.NetworkInfo.State.DISCONNECTED) {

			connected = false;
		}
		return connected;
	}

	// for editing function
	void EditFunc(String NAME, final TextView tv) {
		AlertDialog.Builder AlertBox = new AlertDialog.Builder(UserProfile.this);
		AlertBox.setTitle(NAME);
		final EditText input = new EditText(UserProfile.this);
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		AlertBox.setView(input);

		AlertBox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// Changes only the displayed text. The server receives it through UpdateAll, which
				// reads the TextViews when the Update button is pressed.
				tv.setText(input.getText().toString());

			}
		});

		AlertBox.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					// cancel button
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		AlertBox.show();

	}

	// for connecting to server for changing password
	class ChangePass extends AsyncTask<String, Void, Void> {
		// Get Progress Dialog

		ProgressDialog dialog = new ProgressDialog(UserProfile.this);

		@Override
		protected void onPreExecute() {
			// Start Progress Dialog (Message)
			super.onPreExecute();
			// The dialog is created when the task is constructed and is shown here on the UI
			// thread before the background work starts.
			dialog.setMessage("Please wait ......");
			dialog.show();
			// Cleared because error is shared across tasks; a stale message from an earlier
			// request would otherwise be shown instead of this request's status.
			error = null;

			try {
				// The fields are re-read here so the values sent are the ones present when the
				// task starts. URLEncoder form-encodes each value, so "a b&c" is sent as "a+b%26c"
				// and cannot break the key=value&key=value layout.
				prePass = etxtPrePass.getText().toString().trim();
				newPass = etxtNewPass.getText().toString().trim();
				conPass = etxtConPass.getText().toString().trim();

				// Create data variable for sent values to server
				data = URLEncoder.encode("prePass", "UTF-8")
						+ "="
						+ URLEncoder.encode(prePass, "UTF-8")
						+ "&"
						+ URLEncoder.encode("newPass", "UTF-8")
						+ "="
						+ URLEncoder.encode(newPass, "UTF-8")
						+ "&"
						+ URLEncoder.encode("user", "UTF-8")
						+ "="
						+ URLEncoder.encode(globalClass.getUsername().trim(),
								"UTF-8");
			} catch (Exception ex) {
			}
		}

		@Override
		protected Void doInBackground(String... urls) {

			try {

				// Defined URL where to send data
				URL url = new URL(urls[0]);

				// Send POST data request

				URLConnection conn = url.openConnection();
				// Enabling output makes an HTTP URLConnection send the request as a POST carrying
				// the form-encoded data.
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());
				wr.write(data);
				// The body must be flushed before getInputStream is called, because that call
				// sends the request and waits for the reply.
				wr.flush();

				// Get the server response

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				StringBuffer sb = new StringBuffer();
				String line = null;

				// Read Server Response
				while ((line = reader.readLine()) != null) {
					// Append server response in string
					sb.append(line + "");
				}

				// Append Server Response To Content String
				content = sb.toString();

				reader.close();
			} catch (MalformedURLException e) {
				Toast.makeText(UserProfile.this, e.toString(),
						Toast.LENGTH_SHORT).show();
				// The message is kept so that onPostExecute, which runs on the UI thread, can
				// report it.
				error = e.getMessage();
			} catch (IOException e) {
				error = e.toString();
			}

			return null;
		}

		protected void onPostExecute(Void unused) {

			// Close progress dialog
			super.onPostExecute(unused);
			dialog.dismiss();

			// Any non-null error skips parsing, so content left over from an earlier request is
			// never shown for a failed one.
			if (error != null) {
				Toast.makeText(UserProfile.this, error.toString(),
						Toast.LENGTH_SHORT).show();
			} else {

				try {
					// Parse the server response
					JSONObject jo = new JSONObject(content);
					String mainNode = "Android";
					String status = null;
					// Get JSONArray android node
					JSONArray jsonArray = jo.optJSONArray(mainNode);
					JSONObject c = jsonArray.optJSONObject(0);
					// optString returns an empty string when the key is missing, so a reply
					// without a status shows an empty toast.
					status = c.optString("status").toString();
					Toast.makeText(UserProfile.this, status,
							Toast.LENGTH_SHORT).show();

				} catch (Exception ex) {

				}

			}

		}

	}

	// connect to server for all data update
	class UpdateAll extends AsyncTask<String, Void, Void> {
		// Get Progress Dialog

		ProgressDialog dialog = new ProgressDialog(UserProfile.this);

		@Override
		protected void onPreExecute() {
			// Start Progress Dialog (Message)
			super.onPreExecute();
			dialog.setMessage("Please wait ......");
			dialog.show();
			// Reset for the same reason as in ChangePass, since this task shares the error field.
			error = null;

			try {

				// Create data variable for sent values to server
				data = URLEncoder.encode("user", "UTF-8") + "="+ URLEncoder.encode(globalClass.getUsername().trim(),"UTF-8")
						
			+ "&"+ URLEncoder.encode("name", "UTF-8")+ "="+ URLEncoder.encode(txtName.getText().toString().trim(),"UTF-8")
			
			+ "&"+ URLEncoder.encode("age", "UTF-8")+ "="+ URLEncoder.encode(txtAge.getText().toString().trim(),"UTF-8")
						
			+ "&"+ URLEncoder.encode("mobile", "UTF-8")+ "="+ URLEncoder.encode(txtMob.getText().toString().trim(),"UTF-8")
			
			+ "&"+ URLEncoder.encode("bgroup", "UTF-8")+ "="+ URLEncoder.encode(txtBloodG.getText().toString().trim(),"UTF-8")
			
			+ "&"+ URLEncoder.encode("city", "UTF-8")+ "="+ URLEncoder.encode(txtCity.getText().toString().trim(),"UTF-8")
			
			+ "&"+ URLEncoder.encode("sex", "UTF-8")+ "="+ URLEncoder.encode(txtSex.getText().toString().trim(),"UTF-8")

			+ "&"+ URLEncoder.encode("lastdate", "UTF-8")+ "="+ URLEncoder.encode(txtLastDate.getText().toString().trim(),"UTF-8");
			}
						
		 catch (Exception ex) {
			}
		}

		@Override
		protected Void doInBackground(String... urls) {

			try {

				// Defined URL where to send data
				URL url = new URL(urls[0]);

				// Send POST data request

				URLConnection conn = url.openConnection();
				// Same POST exchange as ChangePass: data is written, flushed, and the whole reply
				// is collected into content.
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());
				wr.write(data);
				wr.flush();

				// Get the server response

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				StringBuffer sb = new StringBuffer();
				String line = null;

				// Read Server Response
				while ((line = reader.readLine()) != null) {
					// Append server response in string
					sb.append(line + "");
				}

				// Append Server Response To Content String
				content = sb.toString();

				reader.close();
			} catch (MalformedURLException e) {
				Toast.makeText(UserProfile.this, e.toString(),
						Toast.LENGTH_SHORT).show();
				error = e.getMessage();
			} catch (IOException e) {
				// Network and HTTP failures end here; content then keeps its previous value, but
				// onPostExecute ignores it because error is set.
				error = e.toString();
			}

			return null;
		}

		protected void onPostExecute(Void unused) {

			// Close progress dialog
			super.onPostExecute(unused);
			dialog.dismiss();

			// Handles the reply the same way as ChangePass: it shows either the error or the first
			// status from the "Android" array.
			if (error != null) {
				Toast.makeText(UserProfile.this, error.toString(),
						Toast.LENGTH_SHORT).show();
			} else {

				try {
					// Parse the server response
					JSONObject jo = new JSONObject(content);
					String mainNode = "Android";
					String status = null;
					// Get JSONArray android node
					JSONArray jsonArray = jo.optJSONArray(mainNode);
					JSONObject c = jsonArray.optJSONObject(0);
					status = c.optString("status").toString();
					Toast.makeText(UserProfile.this, status,
							Toast.LENGTH_SHORT).show();

				} catch (Exception ex) {

				}

			}

		}

	}

	// connect to server for account deletion
	class delete_user extends AsyncTask<String, Void, Void> {
		// Get Progress Dialog

		ProgressDialog dialog = new ProgressDialog(UserProfile.this);

		@Override
		protected void onPreExecute() {
			// Start Progress Dialog (Message)
			super.onPreExecute();
			dialog.setMessage("Please wait ......");
			dialog.show();
			// Reset so that an earlier task's failure is not reported for this deletion request.
			error = null;

			try {

				// Create data variable for sent values to server
				data = URLEncoder.encode("user", "UTF-8")
						+ "="
						+ URLEncoder.encode(globalClass.getUsername().trim(),
								"UTF-8") + "&"
						+ URLEncoder.encode("pass", "UTF-8") + "="
						+ URLEncoder.encode(pass, "UTF-8");
			} catch (Exception ex) {
			}
		}

		@Override
		protected Void doInBackground(String... urls) {

			try {

				// Defined URL where to send data
				URL url = new URL(urls[0]);

				// Send POST data request

				URLConnection conn = url.openConnection();
				// Same POST exchange as the other tasks, posting the deletion request to the URL
				// passed to execute.
				conn.setDoOutput(true);
				OutputStreamWriter wr = new OutputStreamWriter(
						conn.getOutputStream());
				wr.write(data);
				wr.flush();

				// Get the server response

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream()));
				StringBuffer sb = new StringBuffer();
				String line = null;

				// Read Server Response
				while ((line = reader.readLine()) != null) {
					// Append server response in string
					sb.append(line + "");
				}

				// Append Server Response To Content String
				content = sb.toString();

				reader.close();
			} catch (MalformedURLException e) {
				Toast.makeText(UserProfile.this, e.toString(),
						Toast.LENGTH_SHORT).show();
				error = e.getMessage();
			} catch (IOException e) {
				// On failure the error message is kept for onPostExecute to show, and no reply is
				// parsed.
				error = e.toString();
			}

			return null;
		}

		protected void onPostExecute(Void unused) {

			// Close progress dialog
			super.onPostExecute(unused);
			dialog.dismiss();

			// The outcome is reported only through the toasted status or error; the activity stays
			// open and GlobalClass is left unchanged here.
			if (error != null) {
				Toast.makeText(UserProfile.this, error.toString(),
						Toast.LENGTH_SHORT).show();
			} else {

				try {
					// Parse the server response
					JSONObject jo = new JSONObject(content);
					String mainNode = "Android";
					String status = null;
					// Get JSONArray android node
					JSONArray jsonArray = jo.optJSONArray(mainNode);
					JSONObject c = jsonArray.optJSONObject(0);
					status = c.optString("status").toString();
					Toast.makeText(UserProfile.this, status,
							Toast.LENGTH_SHORT).show();

				} catch (Exception ex) {

				}

			}

		}

	}

}
