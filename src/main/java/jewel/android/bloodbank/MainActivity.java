/*
 * Login screen with three paths. Register opens RegActivity, and guest opens the BloodBank search
 * when a network is up. Login posts the urlencoded username and password through the Login
 * AsyncTask. Its steps share data, content and error in order: onPreExecute builds the body,
 * doInBackground sends it and keeps the reply, and onPostExecute parses it. On status "done" the
 * profile is copied into GlobalClass and Tabs is opened.
 */
package jewel.android.bloodbank;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class MainActivity extends Activity
{

		EditText etUser,etPass;
		Button btnLogin,btnReg,btnGuest;
		TextView tStatus;
		GlobalClass globalClass;
		
		/**
		 * Written and read only by the Login task steps; error is reset in each onPreExecute so an
		 * earlier failure does not hide a later reply.
		 */
		String content=null,error=null,data = null;
	    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.main);
	        
	        etUser=(EditText) findViewById(R.id.etUserMain);
	        etPass=(EditText) findViewById(R.id.etPassMain);
	        tStatus=(TextView) findViewById(R.id.tStatus);
	        btnLogin=(Button) findViewById(R.id.btnLogin);
	        btnReg=(Button) findViewById(R.id.btnReg);
	        btnGuest=(Button) findViewById(R.id.btnGuest);	        

	        globalClass=(GlobalClass) getApplicationContext();

	        btnReg.setOnClickListener(new View.OnClickListener() 
	        {
	            public void onClick(View v) {
	            
	            	Intent intent=new Intent(MainActivity.this, RegActivity.class);
	            	// With CLEAR_TOP, if the target activity is already in the task, the
	            	// activities above it are closed and it is brought forward instead of stacked
	            	// again.
	            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            	startActivity(intent);
	            }
	        });
	        
	        btnLogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					if(isInternetOn())
					{
						// This check uses the untrimmed text while onPreExecute trims it, so a
						// field of only spaces passes here and is sent as an empty value.
						if(	!etUser.getText().toString().equals("") && !etPass.getText().toString().equals(""))
						{
							String serverURL="http://server.example/android/bloodbank/login.php";
                            new Login().execute(serverURL);
						}
						else
						{
							Toast.makeText(MainActivity.this, "Please type username and password", Toast.LENGTH_SHORT).show();;
						}
					}// if internet check
					else
					{
						Toast.makeText(MainActivity.this, "Please check your internet connection first", Toast.LENGTH_SHORT).show();;
					}
				}
			});
	        
	        btnGuest.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
			if(isInternetOn())
			{
					Intent intent=new Intent(MainActivity.this, BloodBank.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
			}else
			{
				Toast.makeText(MainActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();;
			}
				}
			});
	        
	    }
	    
	    /**
	     * Returns true when the mobile or wifi network is connected or connecting. For example,
	     * wifi CONNECTED with no mobile network gives true, and both DISCONNECTED give false. Any
	     * other state, such as SUSPENDED, also leaves the default false.
	     */
	    public final boolean isInternetOn() 
	    {
	            boolean ret=false;
	            ConnectivityManager connec =  (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	            NetworkInfo mobile=connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi=connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	            // getNetworkInfo returns null for a network type the device lacks; the null state
	            // then matches none of the tests below.
	            NetworkInfo.State mobileState=mobile==null ? null : mobile.getState(), wifiState=wifi==null ? null : wifi.getState();
	             
	              if ( mobileState ==   android.net.NetworkInfo.State.CONNECTED ||
	                      mobileState ==   android.net.NetworkInfo.State.CONNECTING ||
	                      wifiState ==   android.net.NetworkInfo.State.CONNECTING ||
	                      wifiState ==   android.net.NetworkInfo.State.CONNECTED ) 
	               {
	      
	            	  ret=true;
	              }
	              else if ( mobileState ==   android.net.NetworkInfo.State.DISCONNECTED ||
	                        wifiState ==   android.net.NetworkInfo.State.DISCONNECTED  ) 
	              {
	                
	               ret=false;
	              }
	             return ret;
	    }
	
	    private class Login extends AsyncTask<String,Void,Void>
	    {
		  ProgressDialog dialog=new ProgressDialog(MainActivity.this);
		 @Override
		protected void onPreExecute()
		 {
		      super.onPreExecute();
		      
		      dialog.setMessage("Please wait ......");
		      dialog.show();
		      error=null;
		     
		         try{
				        // For user "a b" and pass "x&y", data becomes user=a+b&pass=x%26y, so the
				        // ampersand cannot split the fields.
				        data  = URLEncoder.encode("user", "UTF-8") + "=" + URLEncoder.encode(etUser.getText().toString().trim(),"UTF-8");
				        data += "&" + URLEncoder.encode("pass", "UTF-8") + "=" + URLEncoder.encode(etPass.getText().toString().trim(),"UTF-8");

			        }catch(Exception e){}
		      
		 }
		 protected Void doInBackground(String ... urls) 
		 {
			 try {
				 URL url=new URL(urls[0]);
				 URLConnection con=url.openConnection();
				 con.setDoOutput(true);
				 
				 	// The body must be written and flushed before getInputStream sends the request
				 	// and reads the reply.
				 	OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
					wr.write(data);
					wr.flush();
						
				 BufferedReader reader=new BufferedReader(new InputStreamReader(con.getInputStream()));
				 StringBuffer sb=new StringBuffer();
				 String line=null;
				 while((line=reader.readLine())!=null)
				 {
					 sb.append(line+"");
				 }
				 
				 content=sb.toString(); 
				 reader.close();
				 
			} catch (MalformedURLException e) {
				
				Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_SHORT).show();;
				error=e.getMessage();
			}catch (IOException e) {
				
				error=e.toString();
			}
			 return null;
		 }
		 
		 
		protected void onPostExecute(Void unused) 
		{
			super.onPostExecute(unused);
		
			dialog.dismiss();
			
			if(error!=null)
			{
				// The failure text itself is not shown; only the word Error appears in the status
				// view.
				tStatus.setText("Error");
				
			}else 
			{
				
				try
				{
				JSONObject jsonResponse=new JSONObject(content);
	    	JSONArray jsonArray=jsonResponse.optJSONArray("Android");
	    	
	    	int jsonLength=jsonArray.length();
	    	// Stored before the status is checked, so a failed login still updates the count in
	    	// GlobalClass.
	    	globalClass.setLimitBDate(jsonLength);
	    	
	    	String status="", user="", name="", mobile="", bgroup="", age 
	    			="", sex="", city="", lastDate="";
	    	
	    	String[] venue=new String[jsonLength];
	    	
	    	// Status and all profile fields come from the first array element only. With an empty
	    	// array, jsonChild is null here and the exception is swallowed by the catch at the
	    	// end, with no message shown.
	    	JSONObject jsonChild=jsonArray.optJSONObject(0);
	    	status=jsonChild.optString("status").toString();
	    	user=jsonChild.optString("user").toString();
	    	name=jsonChild.optString("name").toString();
	    	mobile=jsonChild.optString("mobile").toString();
	    	bgroup=jsonChild.optString("bgroup").toString();
	    	age=jsonChild.optString("age").toString();
	    	sex=jsonChild.optString("sex").toString();
	    	city=jsonChild.optString("city").toString();
	    	// The reply key is lastDate with a capital D, unlike the lastdate key read by the
	    	// search screen.
	    	lastDate=jsonChild.optString("lastDate").toString();
	    	
	    	
	    	// Collects one venue per element. A reply of two elements with venues Hall A and Hall
	    	// B gives venue = [Hall A, Hall B] and a count of 2.
	    	for(int i=0;i<jsonLength;i++)
	    	{
	    		jsonChild=jsonArray.optJSONObject(i);
	    		venue[i]=jsonChild.optString("venue").toString();
	    	}
	    	
	    	// Only the exact string done counts as success; any other status, including an empty
	    	// one, shows the toast below.
	    	if(status.equals("done"))
	    	{
	    		
	    		globalClass.setUser(user);
	    		globalClass.setName(name);
	    		globalClass.setMobile(mobile);
	    		globalClass.setBGroup(bgroup);
	    		globalClass.setVanue(venue);
	    		
	    		globalClass.setAge(age);
	    		globalClass.setCity(city);
	    		globalClass.setSex(sex);
	    		globalClass.setLastDate(lastDate);
	    		
	    		// GlobalClass is filled before this starts, so the next screen can read the
	    		// profile from it.
	    		Intent intent=new Intent(MainActivity.this, Tabs.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(intent);
	    		
	    	}
	    	else
	    	{
	    		
	    		Toast.makeText(MainActivity.this, "Please check username and password", Toast.LENGTH_SHORT).show();
	    	}
	    	
			}catch(Exception e){}
			
			}
		}
	    
	
	    }

}
