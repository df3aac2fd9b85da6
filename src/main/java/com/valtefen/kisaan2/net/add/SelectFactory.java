/*
 * Shows the factories of one district and, when one is picked, checks that factory's status before
 * moving on to the code login screen. onCreate reads the district from the intent and starts
 * GetFactoryListTask. When the request ends, setFactory screens out error replies and passes the
 * rest to addItemsInFactoryList, which fills a filterable list. A tap on an item starts
 * MyFactoryStatusTask with that factory's code, and factorySelected reads the reply. On success it
 * stores several fields in AppsPrefs and opens LoginScreenByCode. Both tasks share mLastClickTime
 * so that each progress dialog stays up for a set time.
 */
package com.valtefen.kisaan2.net.add;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.SearchAdapter;
import com.valtefen.kisaan2.net.utils.SimpleHttpClient;

import java.util.ArrayList;
import java.util.List;

public class SelectFactory extends Activity{
	
	private ImageView back, home;
	private TextView header, stateValue;
	private EditText searchFactory;
	private ListView factoryList;
	private GetFactoryListTask myAsyncTask;
	String check_activity = "";
	String facName = "", ex_date_val = "";
	String fact_code = "";
	/**
	 * Rebuilt on each list fill with one entry per parsed record, in the same order as the names,
	 * holding the text from the '!' onward.
	 */
	public static List<String> list_colours;
	/**
	 * Holds the '#'-split reply. setFactory and factorySelected each overwrite it, and only its
	 * first token is checked.
	 */
	private String[] output1;
	String district_code = "", district_name = "";
	AppsPrefs prefs;
	/**
	 * Set by each task's onPreExecute so that onPostExecute can measure how long the dialog has
	 * been showing.
	 */
	private long mLastClickTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_factory);
		
		initializeHeader();
		stateValue = findViewById(R.id.state_value);
		prefs = new AppsPrefs(getApplicationContext());
		
		Intent iin= getIntent();
		district_code = iin.getStringExtra("district_code");
		district_name = iin.getStringExtra("district_name");
		check_activity = iin.getStringExtra("whichactivity");
		// The intent must carry "district_name", because trim() is called on it directly.
		stateValue.setText(district_name.trim());

		searchFactory = findViewById(R.id.searchFactory);
		
// With no network, no request is made and the list stays empty.
if(GlobalValues.isNetworkAvailable(SelectFactory.this))
{
		myAsyncTask = new GetFactoryListTask();
		myAsyncTask.execute();
}
else
{
	Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
}
	}
	
	private void initializeHeader() {
        header = findViewById(R.id.header_add);
        header.setText(getString(R.string.select_factory));
        home = findViewById(R.id.kisaan_pic);
        back = findViewById(R.id.back);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.equals(home)) {
	                Intent intent = new Intent(SelectFactory.this, MainActivity.class);
	                startActivity(intent);
	                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                finish();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.equals(back)){
	                finish();
                }
            }
        });
    }
	
	@Override
	protected void attachBaseContext(final Context newBase) {
		// From API 24 on, the context is wrapped through LocaleHelper so that the app's chosen
		// language applies to this screen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
	        super.attachBaseContext(LocaleHelper.onAttach(newBase));
	    } else {
	        super.attachBaseContext(newBase);
	    }
	}
	
	/**
	 * Newlines are removed before checking, so "nodata\n" still matches. The "102" check looks
	 * only at the first '#' token, while "104" and "nodata" must match the whole reply. An empty
	 * reply, such as after a failed request, passes all three checks and is then ignored by
	 * addItemsInFactoryList.
	 */
	private void setFactory(String result) {
		String output = result.replace("\n","").trim();
		output1 = output.split("#");
		if(output1[0].equals("102")) {
			Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
		}
		if(output.equals("104")) {
			Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
		}
		if(output.equals("nodata")) {
			Toast.makeText(getApplicationContext(), getText(R.string.data_unavailable), Toast.LENGTH_SHORT).show();
		}
		if(!output.equals("nodata") && !output1[0].equals("102") && !output.equals("104")) {
			this.addItemsInFactoryList(output);
		}
	}
	
	/**
	 * Fetches the factory list for district_code off the UI thread. The dialog cannot be
	 * cancelled, so the user waits until the result has been handled.
	 */
	private class GetFactoryListTask extends AsyncTask<Void, Void, String>{
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pd = new ProgressDialog(SelectFactory.this);
	        pd.setMessage(getString(R.string.please_wait));
	        pd.setCancelable(false);
	        pd.show();
	        mLastClickTime = SystemClock.elapsedRealtime();
		}
		@Override
		protected String doInBackground(Void... params) {
			String response ="";
			try {
				                // A stored "force_locale" value containing "hi" selects the Hindi
				                // version of the list service. Any other value, including the
				                // empty default, selects the standard one.
				                String language = PreferenceManager.getDefaultSharedPreferences(getApplicationContext().getApplicationContext()).getString("force_locale", "");
				                if (language.contains("hi")) {
				                	response = SimpleHttpClient.executeHttpGet("https://api.farm-portal.example/service1.svc/Fill_Factory_Hindi1/"+district_code,prefs.getdefaultTime());
				                } else {
				                	response = SimpleHttpClient.executeHttpGet("https://api.farm-portal.example/service1.svc/Fill_Factory1/"+district_code,prefs.getdefaultTime());
				                }				
				        // Removes anything between angle brackets, including across line breaks,
				        // so that only the text inside the reply's markup is left.
				        response =  response.replaceAll("<(.|\n)*?>", "");
			    } catch (Exception e) {
			    	runOnUiThread(new Runnable() {
	                    public void run(){
	                    	Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
	                    }
	                });
			    }
				// On failure this returns the response as it stood, often "", after a toast has
				// already been queued on the UI thread.
				return response;
			}
		
		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			try
			{
			    if(pd!=null && pd.isShowing())
			    {
			    	long currentTime =SystemClock.elapsedRealtime() - mLastClickTime;
					// The show time is read as milliseconds. For example, with a show time of 1500
					// and 400 ms elapsed, dismissal and parsing are postponed by 1100 ms. If
					// enough time has already passed, both happen at once.
					if (currentTime < Long.parseLong(prefs.getShowTime())){
						 new Handler().postDelayed(new Runnable() {
						    	
						    	@Override
						    	public void run() {
						    		// This method will be executed once the timer is over
						    		pd.dismiss();
						    		setFactory(result);
						    	}
						    }, Long.parseLong(prefs.getShowTime())-currentTime);
						 }
					else
					{
			    	pd.dismiss();
			    	setFactory(result);
					}
			    }
			    else
			    {
			    	setFactory(result);
			    }
			}
			catch (Exception e)
			{
				// A show time that cannot be parsed as a long ends up here.
				pd.dismiss();
				Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
			}
		}
		}
	
	/**
	 * Each '#'-separated record is read as code|name!rest. Example: "12|Alpha!x" gives the name
	 * "Alpha", the stored prefix "12|Alpha" and the colour entry "!x". A record without '!'
	 * throws, and the outer catch only logs it, so the list is not shown.
	 */
	private void addItemsInFactoryList(String _output) {
		try
		{
			if (TextUtils.isEmpty(_output)) {
	            return;
	        }
			final List<String> list = new ArrayList<String>();
			final List<String> list_org = new ArrayList<String>();
			list_colours = new ArrayList<String>();
			
			// Spaces around each '#' are removed, and trailing empty pieces are dropped by split.
			final String[] spl = _output.split("\\s*#\\s*");
			for(int i = 0; i < spl.length; i++) {
				String s = spl[i].substring(0, spl[i].indexOf("!"));
				// The indexes come from spl[i], but they still fit s, because s is the start of
				// spl[i] up to the '!'.
				String name = s.substring(spl[i].indexOf("|")+1, spl[i].indexOf("!"));
				list.add(name);
				list_org.add(s);
				String colour = spl[i].substring(spl[i].indexOf("!"), spl[i].length());
				list_colours.add(colour);
			}
		factoryList = findViewById(R.id.list_factory);
		final SearchAdapter factoryAdapter = new SearchAdapter(this, android.R.layout.simple_list_item_1, list);
		factoryList.setAdapter(factoryAdapter);
		factoryList.setTextFilterEnabled(true);
		searchFactory.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Filtering runs after each edit. factorySelected clears the box before leaving
				// the screen.
				factoryAdapter.getFilter().filter(s);
			}
		});
		 
		factoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try
				{
					// The position refers to the filtered adapter, so the name is looked up again
					// in the full list to find its code. If names repeat, indexOf returns the
					// first one.
					facName = factoryList.getItemAtPosition(position).toString();
					final int index = list.indexOf(facName);
					// The code is the text before '|', for example "12" from "12|Alpha".
					String code = list_org.get(index).substring(0, list_org.get(index).indexOf('|'));
					fact_code = code;
					MyFactoryStatusTask myAsyncTask = new MyFactoryStatusTask();
				    myAsyncTask.execute(code);
					
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			}
		});
	}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	} 
	
	/**
	 * Fetches one factory's status. It uses the same dialog and minimum display time as the list
	 * task, then hands the text to factorySelected.
	 */
	private class MyFactoryStatusTask extends AsyncTask<String, Void, String> {
			ProgressDialog pd;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				pd = new ProgressDialog(SelectFactory.this);
		        pd.setMessage(getString(R.string.please_wait));
		        pd.setCancelable(false);
		        pd.show();
		        mLastClickTime = SystemClock.elapsedRealtime();
			}
			@Override
			protected String doInBackground(String... urls) {
				// This local variable hides the field. The field was already set by the click
				// handler.
				String fact_code = urls[0];
				String fac_status = "";
			    try{					
					fac_status = SimpleHttpClient.executeHttpGet("https://api.farm-portal.example/service1.svc/GetFactoryPaymentStatus1/"+fact_code,prefs.getdefaultTime());
					fac_status = fac_status.toString().replaceAll("<(.|\n)*?>", "");
					}
			    catch (Exception e) {
			    	runOnUiThread(new Runnable() {
	                    public void run(){
	                    	Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
	                    }
	                });
			    }
				return fac_status;
				}
			@Override
			protected void onPostExecute(final String result) {
				super.onPostExecute(result);
				try
				{
					if(pd!=null && pd.isShowing())
					{
						long currentTime =SystemClock.elapsedRealtime() - mLastClickTime;
						if (currentTime < Long.parseLong(prefs.getShowTime())){
							 new Handler().postDelayed(new Runnable() {
							    	 
							    	@Override
							    	public void run() {
							    		// This method will be executed once the timer is over
							    		pd.dismiss();
							    		factorySelected(result);	
							    	}
							    }, Long.parseLong(prefs.getShowTime())-currentTime);
							 }
						else
						{
							pd.dismiss();
							factorySelected(result);
						}
					}
					else
			    {
			    	factorySelected(result);
			    }
		}
				catch (Exception e)
				{
					pd.dismiss();
					Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
				}
	    }
	}
	/**
	 * Each check is separate and uses contains, so one reply can raise more than one toast. Only a
	 * reply containing "true" leads on to the next screen.
	 */
	private void factorySelected(String result) {
		String status = result.replace("\n","").trim();
		output1 = status.split("#");
		if(status.contains("101")){
			Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
		}
		if(output1[0].contains("102")) {
			Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
		}	
		if(status.contains("103")){
			Toast.makeText(getApplicationContext(), getText(R.string.query_err), Toast.LENGTH_SHORT).show();
		}
		if(status.contains("104")){
			Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
		}
		if(status.contains("105")){
			Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
		}
		if(status.contains("106")){
			String abc = getString(R.string.not_coonected_fact_db_first)+getString(R.string.not_coonected_fact_db_second);
			Toast.makeText(getApplicationContext(), abc, Toast.LENGTH_SHORT).show();
		}
		if(status.contains("nodata")){
			Toast.makeText(getApplicationContext(), getText(R.string.data_unavailable), Toast.LENGTH_SHORT).show();
		}
		if(status.contains("false")){
			Toast.makeText(getApplicationContext(), "Site Blocked by Northwind due to Non Payment", Toast.LENGTH_SHORT).show();
		}
		if(status.contains("true")){
			searchFactory.setText("");
			// The success reply is split on "@@" and must have at least eight fields. Field 1
			// becomes the admin email, the first word of field 2 becomes "app_allow", and fields
			// 3, 5, 6 and 7 are stored as the message, purchase expiry date, QR flag and bond
			// flag.
			String[] factory_report = status.split("@@");
			String[] day = factory_report[2].split(" ");
			ex_date_val = day[0];
			String msg = factory_report[3];
			String pur_exp_date = factory_report[5];
			String qr_flag = factory_report[6];
			prefs.setFactAdminEmail(factory_report[1]);
			prefs.setFactMsg(msg);
			prefs.setPurExpDate(pur_exp_date);
			prefs.setQRFlag(qr_flag);
			String xBondFlag = factory_report[7];
			prefs.setXBondFlag(xBondFlag);
		    Intent intent = new Intent(getApplicationContext(), LoginScreenByCode.class);
			// The next screen receives the name in the same code|name form as the list records,
			// for example "12|Alpha".
			facName = fact_code + "|" + facName;
			intent.putExtra("fact_name", facName);
			intent.putExtra("district_name", district_name);
			intent.putExtra("district_code", district_code);
			intent.putExtra("app_allow", ex_date_val.trim());
			intent.putExtra("whichactivity", check_activity);
			startActivity(intent);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			finish(); 
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	}
