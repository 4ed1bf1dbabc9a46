/*
 * Validates a registration form on the UI thread, then posts it as a URL-encoded form with the
 * Register AsyncTask and shows the server's status as a toast. A task starts only once every field
 * is filled, both passwords match after trimming and a network is connected. onPreExecute builds
 * the form into the shared data field, doInBackground posts it and keeps the reply in content or
 * the exception text in error, and onPostExecute reads those two fields back.
 */
package jewel.android.bloodbank;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;

public class RegActivity extends Activity
{
	EditText etUser,etPass,etConPass,etName,etMobile,etBDate;
	Spinner spin;
	Button btnReg1,btnBack;
	/**
	 * Spinner choices in index order: setSelection(7), for example, picks "O-", which is sent
	 * unchanged as bgroup.
	 */
	String[] bgroups={"A+","A-","B+","B-","AB+","AB-","O+","O-"};

	/**
	 * Shared by the Register task's steps: data is written in onPreExecute and read in
	 * doInBackground; content and error are written in doInBackground and read in onPostExecute.
	 */
	String content=null,error=null,data=null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_activity);

		etUser=(EditText) findViewById(R.id.etUser);
		etPass=(EditText) findViewById(R.id.etPass);
		etConPass=(EditText) findViewById(R.id.etConPass);
		etName=(EditText) findViewById(R.id.etName);
		etMobile=(EditText) findViewById(R.id.etMobile);
		etBDate=(EditText) findViewById(R.id.etBDate);
		spin=(Spinner) findViewById(R.id.spin);
		btnReg1=(Button) findViewById(R.id.btnReg1);
		btnBack=(Button) findViewById(R.id.btnBack);

		spin.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, bgroups));

		btnReg1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// The first blank field ends the click with one toast, and text of only spaces
				// counts as blank; etConPass is required here though it is never sent.
				for(EditText et : new EditText[]{etUser,etPass,etConPass,etName,etMobile,etBDate})
				{
					if(et.getText().toString().trim().equals(""))
					{
						Toast.makeText(RegActivity.this, "Please fill up all the fields", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if(!etPass.getText().toString().trim().equals(etConPass.getText().toString().trim()))
				{
					Toast.makeText(RegActivity.this, "Password is not matching", Toast.LENGTH_SHORT).show();
				}
				else if(isInternetOn())
				{
					new Register().execute("http://server.example/android/bloodbank/register.php");
				}
				else
				{
					Toast.makeText(RegActivity.this, "Please check your internet connection first", Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	boolean isInternetOn()
	{
		NetworkInfo info=((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info!=null && info.isConnected();
	}

	private class Register extends AsyncTask<String,Void,Void>
	{
		ProgressDialog dialog=new ProgressDialog(RegActivity.this);
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog.setMessage("Please wait ......");
			dialog.show();

			error=null;
			data="";
			// The form is built here, not in doInBackground, because onPreExecute runs on the UI
			// thread where the views are read; names and fields pair by index.
			String[] names={"user","pass","name","mobile","bdate"};
			EditText[] fields={etUser,etPass,etName,etMobile,etBDate};
			try{
				for(int i=0;i<names.length;i++)
				{
					// Each pair ends in &, and bgroup is added last without one, so the body ends
					// like ...&mobile=0171&bdate=...&bgroup=A%2B, since URLEncoder turns + into
					// %2B.
					data+=URLEncoder.encode(names[i], "UTF-8") + "=" + URLEncoder.encode(fields[i].getText().toString().trim(),"UTF-8") + "&";
				}
				data+=URLEncoder.encode("bgroup", "UTF-8") + "=" + URLEncoder.encode(spin.getSelectedItem().toString(),"UTF-8");
			}catch(Exception e){}
		}
		protected Void doInBackground(String... urls)
		{
			try {
				URLConnection con=new URL(urls[0]).openConnection();
				// Enabling output makes the connection send a POST body; the body is flushed
				// before getInputStream, which waits for the reply.
				con.setDoOutput(true);

				OutputStreamWriter wr=new OutputStreamWriter(con.getOutputStream());
				wr.write(data);
				wr.flush();

				BufferedReader reader=new BufferedReader(new InputStreamReader(con.getInputStream()));
				StringBuffer sb=new StringBuffer();
				String line=null;
				while((line=reader.readLine())!=null)
				{
					sb.append(line);
				}
				content=sb.toString();
				reader.close();
			} catch (Exception e) {
				// Any failure, such as a refused connection, is kept as its toString text,
				// starting e.g. with java.net.ConnectException, and is toasted instead of a
				// status.
				error=e.toString();
			}
			return null;
		}

		protected void onPostExecute(Void unused)
		{
			super.onPostExecute(unused);
			dialog.dismiss();

			try
			{
				// Takes the first object of the Android array: {"Android":[{"status":"Registration
				// successful"}]} gives the toast Registration successful; a reply that isn't JSON
				// shows no toast.
				String status=error!=null ? error : new JSONObject(content).optJSONArray("Android").optJSONObject(0).optString("status");
				Toast.makeText(RegActivity.this, status, Toast.LENGTH_SHORT).show();
			}catch(Exception e){}
		}
	}
}
