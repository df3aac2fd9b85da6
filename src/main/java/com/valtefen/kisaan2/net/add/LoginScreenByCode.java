/*
 * Lets the user pick a season, enter a village code and a grower code, and register that grower on
 * the device. On start it fetches the season list from a web service and puts the current season
 * on a radio button. Pressing add starts a chain of AsyncTasks: PasswordVerifyTask checks the
 * codes and reads the names, FactoryLogTask sends a log call, GetDetailsTask downloads the full
 * grower record through getFetchGrowerData and saves it with DbHelper, and farmerAdded stores the
 * choice in AppsPrefs and opens Dashboard. The steps pass data through shared fields (codes,
 * names, season strings, x) and share one ProgressDialog pd, which the first task shows and the
 * step that ends the chain dismisses.
 */
package com.valtefen.kisaan2.net.add;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.myservice.SystemService;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.SimpleHttpClient;
import com.valtefen.kisaan2.net.view.Dashboard;

public class LoginScreenByCode extends AppCompatActivity {

	DbHelper mDbHelper;
	AppsPrefs prefs;
	private String vname="";
	private PackageInfo info;
	/**
	 * Index of the chosen season: add sets it to 1, 2 or 3 when default_season equals
	 * currentseaon, prevseason or prevtoprevseason, and otherwise leaves it as it was (0 at
	 * start); check_season rotates it and getFetchGrowerData maps it back onto default_season.
	 */
	private int x=0;
	/**
	 * Passed unchanged into every FarmerData built in getFetchGrowerData.
	 */
	private String fact_user_flag="1";
	private RadioGroup seasonGroup;
	private RadioButton current,selectedSeason;
	private EditText villageCode,growerCode;
	private TextView header,fCode,fName;
	private ImageView home,back;
	private Dialog dialog;
	private ProgressDialog pd;
	/**
	 * Fields for the sections of the grower record; getFetchGrowerData fills them on the worker
	 * thread before it builds FarmerData from them.
	 */
	private String card_no="",advance_calender_result,profile_result=" ",survey_plot_status_result=" ",survey_result=" ",calendar_result=" ",supply_result=" ",nextdue_result=" ",receipt_result=" ",sms_result=" ",payment_info_result=" ",payment_details_result=" ",payment_loan_result=" ";
	/**
	 * entries stays null until addRadioSeasonList runs, so search-by-name and farmerAdded, which
	 * both read entries[0], depend on the season list having loaded.
	 */
	private String current_time=" ",current_date=" ",valid_date="",entries[];
	private String tempName = "",getdetails_result = "",vill_name="",vill_hname="",village_code=" ",district_name;
	private String facName=" ",factory_code=" ",farmer_name=" ",father_name=" ",hfarmer_name=" ",hfather_name=" ",farmer_code=" ",season_code=" ",calendar1="",calendar2="",farmer_log="",checkactivity="",currentseaon="",prevseason="",prevtoprevseason="",default_season="";
	private String csearray[] = {};
	private Button add, searchByName;
	private String district_code;
	/**
	 * Time pd was shown; it is compared with prefs.getShowTime() so the dialog stays up for a
	 * minimum time.
	 */
	private long mLastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_by_code);
		initializeHeader();
		fName=findViewById(R.id.factory_name_value_code);
		seasonGroup = findViewById(R.id.radio_season);
		villageCode = findViewById(R.id.vill_code);
		growerCode =  findViewById(R.id.farmer_code);
		fCode = findViewById(R.id.factory_code_value_code);
		add=findViewById(R.id.add);
		searchByName=findViewById(R.id.search_by_name);
		prefs = new AppsPrefs(getApplicationContext());
		mDbHelper = new DbHelper(this);
		Intent myintent = getIntent();
		district_code=myintent.getStringExtra("district_code");
		district_name=myintent.getStringExtra("district_name");
		valid_date=myintent.getStringExtra("app_allow");
		checkactivity=myintent.getStringExtra("whichactivity");
		tempName = myintent.getStringExtra("fact_name");
		// fact_name arrives as "code|name" and is split at the first '|': "12|Sugar Mill" gives
		// factory_code "12" and facName "Sugar Mill". Without a '|', substring(0, -1) throws.
		factory_code=tempName.substring(0, tempName.indexOf('|'));
		facName=tempName.substring(tempName.indexOf('|')+1, tempName.length());
		fName.setText(facName.trim());
		fCode.setText(factory_code);
		// to retrieve application version name
		PackageManager pm = getPackageManager();
		try {
			// Only the version name is kept, in vname; a lookup failure leaves vname empty.
			info = pm.getPackageInfo(getPackageName(), 0);
			vname= info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Without a network the season list is never requested, so entries stays null and the
		// current-season label is not filled in.
		if(GlobalValues.isNetworkAvailable(LoginScreenByCode.this)){
			(new GetSeasonTask()).execute();
		}else{
			Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
		}

		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				village_code=villageCode.getText().toString();
				farmer_code=growerCode.getText().toString();
				//Get Checked Season Value
				int selectedId = seasonGroup.getCheckedRadioButtonId();
				selectedSeason = findViewById(selectedId);
				// The label's part before the first '-' is the season code: "2023-2024" gives
				// "2023". A label with no '-' makes substring throw.
				String str = selectedSeason.getText().toString();
				if (!(str.equals(""))) {
					season_code = str.substring(0, str.indexOf("-"));
					default_season = season_code;
					// Only exact matches change x, so a season that matches none of the three
					// keeps the previous x.
					if (default_season.equals(currentseaon)) {
						x = 1;
					} else if (default_season.equals(prevseason)) {
						x = 2;
					} else if (default_season.equals(prevtoprevseason)) {
						x = 3;
					}
					// The village code is checked before the farmer code, so only the first
					// missing field is reported.
					if (village_code.equals("")) {
						Toast.makeText(getApplicationContext(), getText(R.string.please_enter_village_code), Toast.LENGTH_SHORT).show();
					}else if (farmer_code.equals("")) {
						Toast.makeText(getApplicationContext(), getText(R.string.please_enter_farmer_code), Toast.LENGTH_SHORT).show();
					}else{
						InputMethodManager inputManager = (InputMethodManager)
								getSystemService(Context.INPUT_METHOD_SERVICE);

						// Hides the keyboard before the blocking progress dialog appears.
						inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
						// Starts the registration chain; the value passed becomes the last path
						// segment of the validate URL.
						new PasswordVerifyTask().execute(GlobalValues.dummy_password);
					}
				}else{
					Toast.makeText(getApplicationContext(), getString(R.string.choose_season), Toast.LENGTH_SHORT).show();
				}
			}
		});

		searchByName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// get selected radio button from radioGroup
				int selectedId = seasonGroup.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                selectedSeason = findViewById(selectedId);
                final String str = selectedSeason.getText().toString();
                if (!(str.equals(""))) {
					// The same label parsing as in add; the season is handed on so
					// LoginScreenByName can search within it.
					season_code = str.substring(0, str.indexOf("-"));
					Intent i = new Intent(getApplicationContext(),
							LoginScreenByName.class);
					i.putExtra("factory_name", facName);
					i.putExtra("factory_code", factory_code);
					i.putExtra("season_code", season_code);
					i.putExtra("district_code", district_code);
					i.putExtra("district_name", district_name);
					i.putExtra("app_allow", valid_date);
					// cseason is the full current-season label from the server list.
					i.putExtra("cseason", entries[0]);
					i.putExtra("whichactivity", checkactivity);
					i.putExtra("fact_name", tempName);
					startActivity(i);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
				}else{
					Toast.makeText(getApplicationContext(), getString(R.string.choose_season), Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * Sets the header title and wires the home and back icons; the header views must exist in
	 * login_by_code, so it runs after setContentView.
	 */
	private void initializeHeader(){
		header = findViewById(R.id.header_add);
		header.setText(getString(R.string.search_by_code));
		home =findViewById(R.id.kisaan_pic);
		back =  findViewById(R.id.back);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(view.equals(home)){
					Intent inext=new Intent(LoginScreenByCode.this, MainActivity.class);
					startActivity(inext);
					inext.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(view.equals(back)){
					// Returns to SelectFactory with the district and whichactivity extras it needs
					// to rebuild its list; onBackPressed does the same.
					Intent inext=new Intent(LoginScreenByCode.this, SelectFactory.class);
					inext.putExtra("whichactivity",checkactivity);
					inext.putExtra("district_code",district_code);
					inext.putExtra("district_name",district_name);
					startActivity(inext);
					inext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
				}
			}
		});
	}

	/**
	 * First step of the add chain: shows pd, calls the validate service with the season, factory,
	 * village and farmer codes plus the given password, then parses the '#'-separated reply.
	 */
	private class PasswordVerifyTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(LoginScreenByCode.this);
			pd.setMessage(getString(R.string.please_wait));
			pd.setCancelable(false);
			pd.show();
			// GetDetailsTask later measures the minimum dialog time from this moment, across all
			// three tasks.
			mLastClickTime = SystemClock.elapsedRealtime();
		}
		@Override
		protected String doInBackground(String... params) {
			String password=params[0];
			// Path segments in order: season, factory, village, farmer, password.
			String url = "https://mobile.canegrower.example/service1.svc/BindPayments_Account_Validate1/"
					+ season_code + "/" + factory_code + "/"
					+ village_code + "/" + farmer_code + "/"
					+ password;
			String result="";
			try {
				result=SimpleHttpClient.executeHttpGet(url,prefs.getdefaultTime());
				// The non-greedy pattern removes every <...> tag, newlines included, so only the
				// text content of the reply is kept.
				result= result.toString().replaceAll("<(.|\n)*?>", "");
			} catch (final Exception e) {
				// On failure result stays "", which onPostExecute handles in its empty-reply
				// branch.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
					}
				});
			}
			return result;
		}
		protected void onPostExecute(final String result1) {
			super.onPostExecute(result1);
			try{
				// A success reply looks like
				// "...true#farmer#father#hfarmer#hfather[#village#hvillage]"; newlines are removed
				// before the split.
				final String data = result1.replace("\n","").trim();
				final String output[] = data.split("#");
				// Only code 102 is tested on output[0], so "102#message" matches it; the other
				// codes must be the whole reply.
				if(data.equals("107")){
					if (pd != null && pd.isShowing())
						pd.dismiss();
					Toast.makeText(getApplicationContext(), getString(R.string.wrong_data), Toast.LENGTH_SHORT).show();
				}
				else if (data.equals("101")) {
					if (pd != null && pd.isShowing())
						pd.dismiss();
					// The season is shown as a range: season_code "2023" prints "2023-2024". A
					// non-numeric season throws and falls to the catch below.
					int season = Integer.valueOf(season_code);
					String s_code = season + "-" + (season + 1);
					Toast.makeText(getApplicationContext(),
							getText(R.string.not_coonected_fact_db_first) + " "
									+ s_code + " "
									+ getText(R.string.not_coonected_fact_db_second),
							Toast.LENGTH_SHORT).show();
				}
				else if (data.trim().equals("The resource you are looking for has been removed, had its name changed, or is temporarily unavailable.")) {
					if (pd != null && pd.isShowing())
						pd.dismiss();
					GlobalValues.showAlertDialog(LoginScreenByCode.this, getString(R.string.password_wrong));
				}
				else if (output[0].equals("102")) {
					if (pd != null && pd.isShowing())
						pd.dismiss();
					int season = Integer.valueOf(season_code);
					String s_code = season + "-" + (season + 1);
					Toast.makeText(getApplicationContext(),
							getText(R.string.not_coonected_fact_db_first) + " "
									+ s_code + " "
									+ getText(R.string.not_coonected_fact_db_second),
							Toast.LENGTH_SHORT).show();
				}
				else if (data.equals("103")) {
					if (pd != null && pd.isShowing())
						pd.dismiss();
					int season = Integer.valueOf(season_code);
					String s_code = season + "-" + (season + 1);
					Toast.makeText(getApplicationContext(),
							getText(R.string.not_coonected_fact_db_first) + " "
									+ s_code + " "
									+ getText(R.string.not_coonected_fact_db_second),
							Toast.LENGTH_SHORT).show();
				}
				else if (data.equals("104")) {
					if(pd != null && pd.isShowing())
						pd.dismiss();
					Toast.makeText(getApplicationContext(),
							getText(R.string.unexpected_error),
							Toast.LENGTH_SHORT).show();
				}
				else if (data.equals("105")) {
					if(pd != null && pd.isShowing())
						pd.dismiss();
					int season = Integer.valueOf(season_code);
					String s_code = season + "-" + (season + 1);
					Toast.makeText(getApplicationContext(),
							getText(R.string.not_coonected_fact_db_first) + " "
									+ s_code + " "
									+ getText(R.string.not_coonected_fact_db_second),
							Toast.LENGTH_SHORT).show();
				}
				else if (data.equals("106")) {
					if(pd != null && pd.isShowing())
						pd.dismiss();
					int season = Integer.valueOf(season_code);
					String s_code = season + "-" + (season + 1);
					Toast.makeText(
							getApplicationContext(),
							getText(R.string.not_coonected_fact_db_first) + " "
									+ s_code + " "
									+ getText(R.string.not_coonected_fact_db_second),
							Toast.LENGTH_SHORT).show();
				}
				else if (data.equals("")) {
					// An empty reply, which includes the result left by a failed request, shows
					// pass_verify with a long toast.
					if(pd != null && pd.isShowing())
						pd.dismiss();
					Toast.makeText(
							getApplicationContext(),
							getText(R.string.pass_verify),
							Toast.LENGTH_LONG).show();
				} else if (data.contains("false")) {
					if(pd != null && pd.isShowing())
						pd.dismiss();
					GlobalValues.showAlertDialog(LoginScreenByCode.this, getString(R.string.password_wrong));
				} else if (data.contains("true")) {
					// Fields 1 to 4 are read without a length check; a shorter reply throws and
					// ends in the catch. pd stays open on this path and is handed on to
					// FactoryLogTask.
					farmer_name = output[1].trim();
					father_name = output[2].trim();
					hfarmer_name = output[3].trim();
					hfather_name = output[4].trim();
					// The village names are optional and fall back to empty strings.
					if (output.length >= 6) {
						vill_name = output[5].trim();
					} else {
						vill_name = "";
					}
					if (output.length >= 7) {
						vill_hname = output[6].trim();
					} else {
						vill_hname = "";
					}
					if(GlobalValues.isNetworkAvailable(LoginScreenByCode.this)){
						(new FactoryLogTask()).execute(prefs.getIMEI(),season_code,factory_code,village_code,farmer_code);
					}else{
						if(pd != null && pd.isShowing())
							pd.dismiss();
						Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// Catches parse failures such as missing fields or a non-numeric season.
				if(pd != null && pd.isShowing())
					pd.dismiss();
				Toast.makeText(
						getApplicationContext(),
						getText(R.string.unexpected_error),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Loads the season list; the reply goes to setSeason, which either shows a status toast or
	 * fills the radio button.
	 */
	private class GetSeasonTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(LoginScreenByCode.this);
			pd.setMessage(getString(R.string.please_wait));
			pd.setCancelable(false);
			pd.show();
			mLastClickTime = SystemClock.elapsedRealtime();
		}
		@Override
		protected String doInBackground(Void... params) {
			String url = "https://mobile.canegrower.example/service1.svc/Fill_RadioSeason";
			String result = "";
			try {
				result=SimpleHttpClient.executeHttpGet(url,prefs.getdefaultTime());
				result= result.replaceAll("<(.|\n)*?>", "");
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
					}
				});
			}
			return result;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			try {
				// Keeps the dialog up for at least prefs.getShowTime() ms: with a show time of
				// 1000 and a reply after 300 ms, dismiss and setSeason run 700 ms later. If pd is
				// not showing, setSeason runs at once.
				if (pd != null && pd.isShowing()) {
					long elapsedTime = SystemClock.elapsedRealtime() - mLastClickTime;
					if (elapsedTime < Long.parseLong(prefs.getShowTime())) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								pd.dismiss();
								setSeason(result);
							}
						}, Long.parseLong(prefs.getShowTime()) - elapsedTime);
					} else {
						pd.dismiss();
						setSeason(result);
					}
				}else{
					setSeason(result);
				}
			}catch (Exception e) {
				// A non-numeric show time or a failure in setSeason lands here.
				pd.dismiss();
				Toast.makeText(getApplicationContext(),getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Maps the status replies to toasts; any other reply is taken as the '#'-separated season
	 * list. "102#..." is caught by its first part, all other codes only as the whole reply.
	 */
	private void setSeason(String result) {
		String data = result.replace("\n","").trim();
		String[] parts = null;
		parts = data.split("#");
		if(data.equals("101")){
			Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
		}
		else if (parts[0].equals("102")) {
			Toast.makeText(getApplicationContext(),
					getText(R.string.not_coonected_fact_db_first)
							+ " " + getText(R.string.not_coonected_fact_db_second),
					Toast.LENGTH_SHORT).show();
		}
		else if (data.equals("103")) {
			Toast.makeText(getApplicationContext(),
					getText(R.string.query_err), Toast.LENGTH_SHORT).show();
		}
		// Starts a second if-chain, so 101 to 103 are still tested here; each earlier code fails
		// every test in this chain and shows only its own toast.
		if(data.equals("104")){
			Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
		}
		else if (data.equals("105")) {
			Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond),
					Toast.LENGTH_SHORT).show();
		}
		else if (data.equals("106")) {
			Toast.makeText(getApplicationContext(),
					getText(R.string.not_coonected_fact_db_first)
							+ " " + getText(R.string.not_coonected_fact_db_second),
					Toast.LENGTH_SHORT).show();
		}
		else if (data.equals("nodata")) {
			Toast.makeText(getApplicationContext(), getText(R.string.data_unavailable), Toast.LENGTH_SHORT).show();
		}
		else if (!data.equals("nodata") && !data.equals("101") && !parts[0].equals("102")&& !data.equals("103")
				&& !data.equals("104")&& !data.equals("105") && !data.equals("106")){
			addRadioSeasonList(result);
		}
	}

	/**
	 * Last step of the chain; result is "nointernet", "error", "grower_exist" or "success" from
	 * getFetchGrowerData. Any other value, such as the "" GetDetailsTask returns after an
	 * exception, does nothing here.
	 */
	private void farmerAdded(String result) {
		if(result.equals("nointernet")){
			if (pd != null && pd.isShowing())
				pd.dismiss();
			Toast.makeText(getApplicationContext(),getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
		}else if(result.equals("error")){
			if (pd != null && pd.isShowing())
				pd.dismiss();
			Toast.makeText(getApplicationContext(),getString(R.string.exception_err), Toast.LENGTH_SHORT).show();
			try{
				// Removes any row already stored for this factory, village and farmer; a failure
				// here is ignored.
				mDbHelper.deleteFarmer(factory_code,village_code,farmer_code);
			}catch(Exception e){
			}
		}
		else if (result.equals("grower_exist")) {
			if (pd != null && pd.isShowing())
				pd.dismiss();
			Toast.makeText(getApplicationContext(), getString(R.string.duplicate_entry),
					Toast.LENGTH_SHORT).show();
		}
		else if (result.equals("success")) {
			if (pd != null && pd.isShowing())
				pd.dismiss();
			// Saves the registered grower and season so later screens and the service can use
			// them; entries[0] needs the season list to have loaded.
			prefs.setCSeason(entries[0]);
			prefs.setRegisterStatus(true);
			prefs.setseason(season_code);
			prefs.setfcode(factory_code);
			prefs.setvcode(village_code);
			prefs.setfarmerCode(farmer_code);
			Toast.makeText(getApplicationContext(),
					getString(R.string.added_successfully), Toast.LENGTH_SHORT).show();
			// Starts SystemService only when GlobalValues reports it is not already running.
			if (!GlobalValues.isMySystemServiceRunning(getApplicationContext())) {
				Intent intent = new Intent(LoginScreenByCode.this, SystemService.class);
				GlobalValues.startService(LoginScreenByCode.this, intent);
			}
			Intent i = new Intent(getApplicationContext(), Dashboard.class);
			i.putExtra("isSplash", true);
			startActivity(i);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			finish();
		}
	}

	/**
	 * Runs getdetails off the UI thread and hands its status string to farmerAdded.
	 */
	private class GetDetailsTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String result="";
			try{
				result=getdetails();
			}catch(Exception e){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
					}
				});
				try{
					// After an exception, removes any partial row for this grower; the empty
					// result then makes farmerAdded do nothing.
					mDbHelper.deleteFarmer(factory_code,village_code,farmer_code);
				}catch(Exception ex){
				}
			}
			return result;
		}
		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// Same minimum display rule as GetSeasonTask, timed from when PasswordVerifyTask
			// showed pd.
			if (pd != null && pd.isShowing()) {
				long elapsedTime = SystemClock.elapsedRealtime() - mLastClickTime;
				if (elapsedTime < Long.parseLong(prefs.getShowTime())) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							farmerAdded(result);
						}
					}, Long.parseLong(prefs.getShowTime()) - elapsedTime);
				} else {
					pd.dismiss();
					farmerAdded(result);
				}
			}else{
				farmerAdded(result);
			}
		}
	}

	/**
	 * Params in order: IMEI, season, factory, village, farmer; the URL lists the factory, village
	 * and farmer codes before the season.
	 */
	private class FactoryLogTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String imei = params[0];
			String season=params[1];
			String fc=params[2];
			String vc=params[3];
			String farmerCode=params[4];
			String url = "https://mobile.canegrower.example/service1.svc/Factory_log/"+fc+"/"+vc+"/"+farmerCode+"/"+season;
			String result="";
			try {
				result=SimpleHttpClient.executeHttpGet(url,prefs.getdefaultTime());
				result= result.replaceAll("<(.|\n)*?>", "");
			} catch (final Exception e) {
				// On failure result stays "", which onPostExecute treats like "TRUE".
				if(pd != null && pd.isShowing())
					pd.dismiss();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
					}
				});
			}
			return result;
		}
		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			try {
				farmer_log = result.replace("\n", "").trim();
				if (farmer_log.equals("101")) {
					if (pd != null && pd.isShowing())
						pd.dismiss();
					Toast.makeText(getApplicationContext(), getText(R.string.exception_err),
							Toast.LENGTH_SHORT).show();
				} else if (farmer_log.equals("103")) {
					if (pd != null && pd.isShowing())
						pd.dismiss();
					Toast.makeText(getApplicationContext(), getText(R.string.exception_err),
							Toast.LENGTH_SHORT).show();
				} else if (farmer_log.equals("105")) {
					if (pd != null && pd.isShowing())
						pd.dismiss();
					Toast.makeText(getApplicationContext(), getText(R.string.exception_err),
							Toast.LENGTH_SHORT).show();
				} else if (farmer_log.equals("106")) {
					if (pd != null && pd.isShowing())
						pd.dismiss();
					Toast.makeText(getApplicationContext(), getText(R.string.exception_err),
							Toast.LENGTH_SHORT).show();
				} else if (farmer_log.equals("TRUE")) {
					if (GlobalValues.isNetworkAvailable(LoginScreenByCode.this)) {
						(new GetDetailsTask()).execute();
					} else {
						if (pd != null && pd.isShowing())
							pd.dismiss();
						Toast.makeText(getApplicationContext(),
								getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
					}
				} else if (farmer_log.equals("")) {
					if (GlobalValues.isNetworkAvailable(LoginScreenByCode.this)) {
						(new GetDetailsTask()).execute();
					} else {
						if (pd != null && pd.isShowing())
							pd.dismiss();
						Toast.makeText(getApplicationContext(),
								getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
					}
				} else {
					// Any other reply ends the chain with a generic error.
					if (pd != null && pd.isShowing())
						pd.dismiss();
					Toast.makeText(getApplicationContext(), getText(R.string.exception_err),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				if (pd != null && pd.isShowing())
					pd.dismiss();
				Toast.makeText(getApplicationContext(), getText(R.string.exception_err),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Reads the IMEI and the app version, with '.' replaced by '$' ("2.1" becomes "2$1"), then
	 * calls getFetchGrowerData once; the loop body runs a single time.
	 */
	private String getdetails() {
		String result="";
		String imei = prefs.getIMEI();
		String version=String.valueOf(prefs.getCurrent_version()).replace(".", "$").trim();
		for (int i = 0; i < 1; i++) {
			result = getFetchGrowerData(factory_code, village_code,farmer_code, default_season, imei,version);
			if(result.equals("nointernet") || result.equals("grower_exist") || result.equals("error")){
				break;
			}
		}
		return result;
	}
	@Override
	protected void attachBaseContext(Context newBase) {
		// On API 24 and above the base context is wrapped by LocaleHelper.onAttach, so the
		// activity's resources follow its locale; older versions get the context unchanged.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			super.attachBaseContext(LocaleHelper.onAttach(newBase));
		}
		else{
			super.attachBaseContext(newBase);
		}

	}

	/**
	 * Downloads the grower record from the URL (season, factory, village, farmer, IMEI, version)
	 * through GlobalValues.check_url, splits it into sections and saves it with addFarmer. Returns
	 * "success", "grower_exist", "error" or "nointernet". It runs on the worker thread and writes
	 * shared fields.
	 */
	private String getFetchGrowerData(String fCode, String vCode, String farmerCode, String season, String imei, String version) {
		String url_fetch = "https://mobile.canegrower.example/service1.svc/FetchGROWERData_Kisaan/"+season+"/"+fCode+"/"+ vCode+"/"+farmerCode+"/"+imei+"/"+version.trim();
		if(GlobalValues.isNetworkAvailable(LoginScreenByCode.this)){
		String result = GlobalValues.check_url(url_fetch,prefs.getdefaultTime()).replace("\n", "").trim();

		// Every error branch also calls check_season and remaps default_season: with x = 1 it
		// becomes 2 and default_season becomes prevseason.
		if (result.trim().equals("101") || result.trim().equals("102")	|| result.trim().equals("105") || result.trim().equals("106") || result.equals("")) {
			getdetails_result = "error";
			check_season();
			if (x == 1) {
				default_season = currentseaon;
			} else if (x == 2) {
				default_season = prevseason;
			} else if (x == 3) {
				default_season = prevtoprevseason;
			}
		} else if (result.trim().equals("107")) {
			getdetails_result = "error";
			check_season();
			if (x == 1) {
				default_season = currentseaon;
			} else if (x == 2) {
				default_season = prevseason;
			} else if (x == 3) {
				default_season = prevtoprevseason;
			}
		} else if (result.trim().equals("102#There is no row at position 0.")
				|| result.contains("There is no row at position 0.")
				|| result.contains("Cannot find column 0.")) {
			getdetails_result = "error";
			check_season();
			if (x == 1) {
				default_season = currentseaon;
			} else if (x == 2) {
				default_season = prevseason;
			} else if (x == 3) {
				default_season = prevtoprevseason;
			}
		} else {
			try {
				// The sections are split on a fixed delimiter. Factories "22" and "33" need at
				// least 15 sections, with two extra calendars at 5 and 6; other factories need at
				// least 13. Fewer throws and is caught as "error".
				String[] sections = result.split("AKSAmity@@@@@@@@@@Software");
				String fetchall = sections[fCode.equals("22") || fCode.equals("33") ? 14 : 12];
				profile_result = sections[0].replace("\n", "").trim();
				// Section 1 holds three '@'-separated values: the plot status, the date and the
				// time.
				String[] date_time = sections[1].replace("\n", "").trim().split("@");
				survey_plot_status_result = date_time[0];
				current_date = date_time[1];
				current_time = date_time[2];
				survey_result = sections[2].replace("\n", "").trim();
				calendar_result = sections[3].replace("\n", "").trim();

				advance_calender_result = sections[4].replace("\n", "").trim();
				// The calendar and advance calendar are stored as one string with a fixed
				// separator between them.
				calendar_result = calendar_result + "@@@AKS"	+ advance_calender_result;
				if (fCode.equals("22") || fCode.equals("33")) {
					calendar1 = sections[5].replace("\n", "").trim();
					calendar2 = sections[6].replace("\n", "").trim();
					supply_result = sections[7].replace("\n", "").trim();
					nextdue_result = sections[8].replace("\n", "").trim();
					receipt_result = sections[9].replace("\n", "").trim();
					sms_result = sections[10].replace("\n", "").trim();
					payment_info_result = sections[11].replace("\n", "").trim();
					payment_details_result = sections[12].replace("\n", "").trim();
					payment_loan_result = sections[13].replace("\n", "").trim();
				} else {
					supply_result = sections[5].replace("\n", "").trim();
					nextdue_result = sections[6].replace("\n", "").trim();
					receipt_result = sections[7].replace("\n", "").trim();
					sms_result = sections[8].replace("\n", "").trim();
					payment_info_result = sections[9].replace("\n", "").trim();
					payment_details_result = sections[10].replace("\n", "").trim();
					payment_loan_result = sections[11].replace("\n", "").trim();
				}
				// A false return from addFarmer is reported as "grower_exist"; district_name is
				// passed for both district arguments.
				if (mDbHelper.addFarmer(
						new FarmerData(fetchall, farmer_name, father_name,
								hfarmer_name, hfather_name, farmer_code,
								village_code, factory_code,district_name,district_name,default_season,
										profile_result,survey_plot_status_result,survey_result,calendar_result,
										supply_result,receipt_result,sms_result,payment_info_result,payment_details_result,
										current_time, current_date, valid_date,
										payment_loan_result, nextdue_result, facName
										.trim(), vill_name, vill_hname,prefs.getFactAdminEmail(),prefs.getFactMsg(),prefs.getPurExpDate(),prefs.getQRFlag(),fact_user_flag,prefs.getXBondFlag(),calendar1,calendar2))) {
					getdetails_result = "success";
					check_season();
					if (x == 1) {
						default_season = currentseaon;
					} else if (x == 2) {
						default_season = prevseason;
					} else if (x == 3) {
						default_season = prevtoprevseason;
					}
				} else {
					if (pd != null && pd.isShowing())
						pd.dismiss();
					getdetails_result = "grower_exist";
				}
			} catch (Exception e) {
				// Index or parse errors in the sections end here and return "error".
				getdetails_result = "error";
				check_season();
				if (x == 1) {
					default_season = currentseaon;
				} else if (x == 2) {
					default_season = prevseason;
				} else if (x == 3) {
					default_season = prevtoprevseason;
				}
			}
		}
		}else{
			getdetails_result = "nointernet";
		}
		return getdetails_result;
	}
	/**
	 * Rotates x through 1 → 2 → 3 → 1; an x of 0 stays 0, so default_season then keeps its value.
	 */
	public void check_season() {
		if (x == 1) {
			x = 2;
		} else if (x == 2) {
			x = 3;
		} else if (x == 3) {
			x = 1;
		}
	}
	/**
	 * Splits the list on '#' with any spaces around it: "2023-2024 # 2022-2023" gives entries
	 * ["2023-2024", "2022-2023"]. Only entries[0] is shown; its part before '-' ("2023") becomes
	 * currentseaon.
	 */
	private void addRadioSeasonList(String result) {
		entries = result.split("\\s*#\\s*");
		current = findViewById(R.id.current_season);
		current.setText(entries[0]);
		csearray = entries[0].split("-");
		currentseaon = csearray[0];
	}
	@Override
	public void onBackPressed()
	{
		// Same behaviour as the back icon: returns to SelectFactory with the district extras and
		// closes this screen.
		Intent inext=new Intent(LoginScreenByCode.this, SelectFactory.class);
		inext.putExtra("whichactivity",checkactivity);
		inext.putExtra("district_code",district_code);
		inext.putExtra("district_name",district_name);
		startActivity(inext);
		inext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
	}
}
