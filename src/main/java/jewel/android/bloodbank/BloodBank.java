/*
 * Shows a donor list fetched from a search script. onCreate starts one Search task with no filter
 * body, and each press of the search button starts another that posts the typed blood group and
 * city. Search passes data through the activity's fields: onPreExecute builds data and clears
 * error on the UI thread. doInBackground writes data when isSearching is set and stores the reply
 * in content or the failure in error. onPostExecute turns content into list rows and a member
 * count.
 */
package jewel.android.bloodbank;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BloodBank extends Activity
{
	EditText etxtBG,etxtCity;
	Button btnSearch;
	TextView txtTotalMembers;
	ListView list;
	String data =null;
	GlobalClass globalClass;
	/**
	 * Set by the search button and cleared in doInBackground once the body is written, so the task
	 * started from onCreate sends no filter fields.
	 */
	boolean isSearching=false;
	
	/**
	 * Shared by the running Search task: error is reset in onPreExecute, filled by doInBackground
	 * on failure and checked in onPostExecute before content is parsed.
	 */
	String error,content;
	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.bloodbank);
		  // Any exception is ignored here; getCurrentFocus() returns null when no view has focus,
		  // which would otherwise end onCreate.
		  try{
			     InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		         imm.hideSoftInputFromWindow(BloodBank.this.getWindow().getCurrentFocus().getWindowToken(), 0);
		  }catch(Exception e){}
		 
		  list=(ListView) findViewById(R.id.list);
		  etxtBG=(EditText) findViewById(R.id.etxtSearchByBG);
		  etxtCity=(EditText) findViewById(R.id.etxtSearchByCity);
		  btnSearch=(Button) findViewById(R.id.btnSearch);
		  txtTotalMembers=(TextView) findViewById(R.id.txtTotalMembers);
		  globalClass=(GlobalClass) getApplicationContext();

		  String serverURL="http://server.example/android/bloodbank/search.php";
		  // isSearching is still false, so this first request carries no bgroup or city fields.
		  new Search().execute(serverURL);
		 
		   btnSearch.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				isSearching=true;
				String serverURL="http://server.example/android/bloodbank/search.php";
				new Search().execute(serverURL);
			}
		});
	 }
	 
	 
	 
	 class Search extends AsyncTask<String,Void,Void>
	 {
		  ProgressDialog dialog=new ProgressDialog(BloodBank.this);
		 @Override
		protected void onPreExecute()
		 {
		      super.onPreExecute();
		      
		      dialog.setMessage("Please wait ......");
		      dialog.show();
		      error=null;
		      
		      if(isSearching)
		      {
			         try{
					        // Builds an urlencoded form body; for group "A+" and city "New Town",
					        // data becomes bgroup=A%2B&city=New+Town.
					        data  = URLEncoder.encode("bgroup", "UTF-8") + "=" + URLEncoder.encode(etxtBG.getText().toString().trim(),"UTF-8");
					        data += "&" + URLEncoder.encode("city", "UTF-8") + "=" + URLEncoder.encode(etxtCity.getText().toString().trim(),"UTF-8");

				        }catch(Exception e){}
		      }//End of for Search only.
		      
		 }
		 protected Void doInBackground(String... urls) 
		 {
			 try {
				 URL url=new URL(urls[0]);
				 URLConnection con=url.openConnection();
				 con.setDoOutput(true);
				 
				 if(isSearching)
				 {
					 	OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
						wr.write(data);
						wr.flush();
						isSearching=false;
				 }
				 
				 
				 // readLine drops line endings, so a reply spread over several lines is joined
				 // into one string before JSON parsing.
				 BufferedReader reader=new BufferedReader(new InputStreamReader(con.getInputStream()));
				 StringBuffer sb=new StringBuffer();
				 String line=null;
				 while((line=reader.readLine())!=null)
				 {
					 sb.append(line+"");
				 }
				 
				 content =sb.toString(); 
				 reader.close();
			} catch (MalformedURLException e) {
				Toast.makeText(BloodBank.this, e.toString(), Toast.LENGTH_SHORT).show();;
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
				Toast.makeText(BloodBank.this, error.toString(), Toast.LENGTH_SHORT).show();;
			}
			else
			{
				try
				{
					JSONObject jsonResponse=new JSONObject(content);
			    	// If the key Android is absent, jsonArray is null and the exception from
			    	// length() is swallowed by the catch below, leaving the list as it was.
			    	JSONArray jsonArray=jsonResponse.optJSONArray("Android");
			    	
			    	int jsonLength=jsonArray.length();
			    	
			    	
			    	String[] name=new String[jsonLength];
			    	String[] bgroup=new String[jsonLength];
			    	String[] city=new String[jsonLength];
			    	String[] mobile=new String[jsonLength];
			    	String[] lastdate=new String[jsonLength];
			    	
			    	JSONObject jsonChild=jsonArray.optJSONObject(0);
			    	
			    	ArrayList<HashMap<String, String>> allList=new ArrayList<HashMap<String,String>>();
			    	
			    	for(int i=0;i<jsonLength;i++)
			    	{
			    		jsonChild=jsonArray.optJSONObject(i);
			    		
			    		bgroup[i]=jsonChild.optString("bgroup").toString().trim();
			    		name[i]=jsonChild.optString("name").toString().trim();
			    		city[i]=jsonChild.optString("city").toString().trim();
			    		mobile[i]=jsonChild.optString("mobile").toString().trim();
			    		lastdate[i]=jsonChild.optString("lastdate").toString().trim();
			    		
			    		HashMap<String, String> map=new HashMap<String, String>();
			    		map.put("name", name[i]);
			    		map.put("bgroup", bgroup[i]);
			    		map.put("city", city[i]);
			    		map.put("mobile", mobile[i]);
			    		map.put("lastdate", lastdate[i]);
			    		allList.add(map);
			    		
			    	}
			    	
			    	// Keys in the from-array pair by position with the view ids, so name fills
			    	// txtName_row and lastdate fills txtLastDate_row.
			    	SimpleAdapter ad=new SimpleAdapter(BloodBank.this, 
		    					allList,R.layout.row,new String[]{"name","bgroup","city","mobile","lastdate"}
		    					,new int[]{R.id.txtName_row,R.id.txtBG_row,R.id.txtCity_row,R.id.txtMob_row,
		    					R.id.txtLastDate_row});
			    	
			    	list.setAdapter(ad);
			    	// A reply with three entries shows Total Members : 3.
			    	txtTotalMembers.setText("Total Members : "+jsonLength);
				}catch(Exception e){}
				
			}// end of else
		}
	 
	 }

}
