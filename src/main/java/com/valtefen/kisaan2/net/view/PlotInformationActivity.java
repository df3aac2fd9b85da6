/*
 * Looks up a field plot by the device's current position. Each onResume checks location
 * permission. Once fine or coarse location is granted, it writes the GPS latitude and longitude
 * into two text views. The search button reads those texts, waits one second, and runs GetPlotTask
 * with codes from AppsPrefs. The task calls a web service; onPostExecute then either toasts a
 * message for a status reply or parses the '#'-separated fields into a PlotInfo that UpdateUI
 * shows. The menu's refresh item re-reads the position and hides the result panel.
 */
package com.valtefen.kisaan2.net.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.myservice.GPSTracker;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.PlotInfo;
import com.valtefen.kisaan2.net.utils.SimpleHttpClient;

import java.util.Locale;

public class PlotInformationActivity extends Activity {
	private TextView title, TV_PLOT_VILLAGE, TV_G_VILLAGE, TV_G_NAME, TV_GF_NAME, TV_G_PHONE, TV_AREA, TV_PLANT, TV_VARNAME;
	private TextView tv_longi,tv_lati;
	private ImageView menu_action, back, home;
	private LinearLayout LL_result;
	AppsPrefs prefs;
	public static Dialog dialog;
	private static final int MY_PERMISSIONS = 100;
	/**
	 * Counts permission callbacks, granted or not. Once two have arrived, a still-missing
	 * permission shows a settings dialog instead of asking again.
	 */
	private int retry = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plot_info);
		prefs = new AppsPrefs(this);
		initViews();

		/*Defining click events here*/
		back.setOnClickListener(new View.OnClickListener() {
 			// Returns to an existing MainActivity, clearing activities above it, and closes this
 			// screen; onBackPressed does the same.
 			@Override
 			public void onClick(View v) {
 				Intent next = new Intent(PlotInformationActivity.this, MainActivity.class);
				next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 				startActivity(next);
 				PlotInformationActivity.this.finish();
 			}
 		});
		menu_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu pm = new PopupMenu(PlotInformationActivity.this, menu_action);
				pm.getMenuInflater().inflate(R.menu.main_menu, pm.getMenu());
				pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Items are matched by their title text against the localized refresh
						// string, so any other item title does nothing.
						if (item.toString().equalsIgnoreCase(getString(R.string.dash_refresh))) {
							PlotInformationActivity.this.actionRefresh();
						}
						return true;
					}
				});
				pm.show();
			}
		});
	}
	@Override
	protected void attachBaseContext(Context base) {
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			super.attachBaseContext(LocaleHelper.onAttach(base));
		} else{
			super.attachBaseContext(base);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the position is re-read each time the screen returns to the
		// foreground.
		checkPermissionNFetchLocation();
	}
	@TargetApi(Build.VERSION_CODES.M)
	private void checkPermissionNFetchLocation(){
		// Goes ahead when either permission is held; it asks, or shows the dialog, only when both
		// are missing.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

			// Below API 23 permissions are granted at install, so the location is read directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				if(retry < 2) {
					requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS);
				} else {
					// After two callbacks with no grant, the system prompt is not shown again.
					// This dialog offers the app's settings page instead, and Cancel just closes
					// it.
					AlertDialog.Builder builder = new AlertDialog.Builder(PlotInformationActivity.this);
					builder.setTitle(R.string.permission_denied)
							.setMessage(R.string.denied_msg)
							.setPositiveButton(getString(R.string.settings), (dialog, id) -> {

								//  open the app's settings page
								Intent intent = new Intent();
								intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								// The package: URI selects this app's own details page.
								intent.setData(Uri.parse("package:" + getPackageName()));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								startActivity(intent);
							})
							.setNegativeButton(R.string.cancel,null)
							.show();
				}
			} else {
				FetchLocationAndUpdate();
			}

		} else {
			FetchLocationAndUpdate();
		}

	}

	/**
	 * Fills the result panel from info and makes it visible; the area text gets ' hectare'
	 * appended.
	 */
	public void UpdateUI(PlotInfo info) {
		LL_result.setVisibility(View.VISIBLE);
		TV_PLOT_VILLAGE.setText(info.getPlotVillage());
		TV_G_VILLAGE.setText(info.getGrowerVillage());
		TV_G_NAME.setText(info.getGrowerName());
		TV_GF_NAME.setText(info.getGrowerFName());
		TV_G_PHONE.setText(info.getGrowerPNo());
		TV_PLANT.setText(info.getPlantType());
		TV_VARNAME.setText(info.getVarName());
		TV_AREA.setText(info.getArea() + " hectare");
	}

	/**
	 * Looks up the views, sets the title, hides the home icon and wires the search button. Any
	 * exception is printed, and the views not yet reached stay unbound.
	 */
	private void initViews() {
		try {
			title = findViewById(R.id.header_add);
			back = findViewById(R.id.back);
			home = findViewById(R.id.kisaan_pic);
			menu_action = findViewById(R.id.menu_action);

			TV_PLOT_VILLAGE = findViewById(R.id.tv_plot_village);
			TV_G_VILLAGE = findViewById(R.id.tv_g_village);
			TV_G_NAME = findViewById(R.id.tv_g_name);
			TV_GF_NAME = findViewById(R.id.tv_gf_name);
			TV_G_PHONE = findViewById(R.id.tv_g_ph);
			TV_AREA = findViewById(R.id.tv_area);
			TV_PLANT = findViewById(R.id.tv_plantType);
			TV_VARNAME = findViewById(R.id.tv_varName);

			LL_result = findViewById(R.id.ll_result);

			tv_longi=findViewById(R.id.tv_longi);
			tv_lati=findViewById(R.id.tv_lati);

			title.setText(getString(R.string.field_info));
			home.setVisibility(View.GONE);

			/*Defining click events here*/

			final Button btn_search = findViewById(R.id.btn_search);
			btn_search.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// the search runs after a one-second delay
					final String longi_val = tv_longi.getText().toString();
					final String lati_val = tv_lati.getText().toString();

					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {

							// The network is checked after the delay, just before the task starts.
							if (GlobalValues.isNetworkAvailable(PlotInformationActivity.this)) {

								// Order matters: doInBackground reads these by position as
								// factory, village, farmer and season codes, then longitude, then
								// latitude.
								new GetPlotTask().execute(
										prefs.getfcode(),
										prefs.getvcode(),
										prefs.getfarmerCode(),
										prefs.getseason(),
										longi_val,
										lati_val);
							} else {
								Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
							}

						}
					}, 1000);
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Runs the plot lookup off the UI thread, with a non-cancelable progress dialog shown until a
	 * reply or failure arrives.
	 */
	private class GetPlotTask extends AsyncTask<String, Void, String> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(PlotInformationActivity.this);
			pd.setMessage(getString(R.string.please_wait));
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String FACTORY_CODE = params[0];
			String VILLAGE_CODE = params[1];
			String FARMER_CODE = params[2];
			String SEASON_CODE = params[3];
			// Dots become '@', so 80.12345678 becomes 80@12345678. This relies on
			// mapNconvertValues always writing a dot as the decimal separator.
			String NEWPLOTX = params[4].replace(".", "@");
			String NEWPLOTY = params[5].replace(".", "@");

			String response = "";
			try {
				// The path puts latitude (NEWPLOTY) before longitude (NEWPLOTX), followed by the
				// season code.
				response = SimpleHttpClient.executeHttpGet("https://mobileapp.farmservice.example/service1.svc/getPlotDetail/" + FACTORY_CODE
						+ "/" + VILLAGE_CODE+ "/" + FARMER_CODE+ "/" + NEWPLOTY + "/" + NEWPLOTX+ "/" + SEASON_CODE, prefs.getdefaultTime());

				// Strips every tag, including tags that span lines, and keeps only the text
				// content; for example, <string>nodata</string> becomes nodata.
				response = response.replaceAll("<(.|\n)*?>", "");
			} catch (Exception e) {
				// On failure the dialog is dismissed here, and the toast is posted to the UI
				// thread because this method runs off it. The empty response then reaches
				// onPostExecute, where indexing the fields throws and shows a second,
				// unexpected-error toast.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
					}
				});
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				// Newlines are removed and the ends trimmed before the reply is matched against
				// the status values.
				String response = result.replace("\n", "").trim();

				String[] res = response.split("#");

				if(response.equals("101")){
					Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
				}
				// 102 is matched on the first field only, so it also matches a reply with more
				// fields after it; the other statuses must be the whole reply.
				if(res[0].equals("102")){
					Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
				}
				if(response.equals("103")){
					Toast.makeText(getApplicationContext(), getText(R.string.query_err), Toast.LENGTH_SHORT).show();
				}
				if(response.equals("104")){
					Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
				}
				if(response.equals("105")){
					Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
				}
				if(response.equals("106")){
					String connectError = getString(R.string.not_coonected_fact_db_first)+ getString(R.string.not_coonected_fact_db_second);
					Toast.makeText(getApplicationContext(),connectError, Toast.LENGTH_SHORT).show();
				}
				if(response.equals("nodata")){
					Toast.makeText(getApplicationContext(), getText(R.string.data_unavailable), Toast.LENGTH_SHORT).show();
				}
				// Only a reply that matches none of the statuses is parsed as plot data. It needs
				// at least thirteen '#' fields; a shorter one throws into the catch below and
				// shows the unexpected-error toast.
				if (!response.equals("nodata")) {
					if (!response.equals("101")) {
						if (!res[0].equals("102")) {
							if (!response.equals("103")) {
								if (!response.equals("104")) {
									if (!response.equals("105")) {
										if (!response.equals("106")) {
											PlotInfo info = new PlotInfo();

											// Fields map by position: 0 and 1 to the grower name,
											// 2 to GrowerFName, 3 to 5 to the variety name, 6 to
											// the phone number and 7 to plant type. Fields 8 and 9
											// go to the plot village, 10 and 11 to the grower
											// village, and 12 to area. Each pair is joined with '
											// - '.
											info.setPlotVillage(res[8].trim() + " - " + res[9].trim());
											info.setGrowerVillage(res[10].trim() + " - " + res[11].trim());
											info.setGrowerName(res[0].trim() + " - " + res[1]);
											info.setGrowerFName(res[2].trim());
											info.setVarName(res[3].trim() + " - " + res[4].trim() + " - " + res[5].trim());
											info.setArea(res[12].trim());
											info.setPlantType(res[7].trim());
											info.setGrowerPNo(res[6].trim());

											UpdateUI(info);
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
			}
		}
	}


	@TargetApi(Build.VERSION_CODES.M)
	private void FetchLocationAndUpdate(){
		// Coordinates are written only when canGetLocation and isLocationModeDevice are both true.
		// Otherwise showSettingsAlert is called with true when only isLocationModeDevice is false,
		// and with false when canGetLocation is false.
		GPSTracker gpsTracker = new GPSTracker(this);
		if (gpsTracker.canGetLocation()) {
			if(gpsTracker.isLocationModeDevice) {
				mapNconvertValues(gpsTracker.getLatitude(), gpsTracker.getLongitude());
			}else {
				gpsTracker.showSettingsAlert(true);
			}
		}else
			gpsTracker.showSettingsAlert(false);
	}

	/**
	 * Locale.US keeps a dot as the decimal separator whatever the device language, which the
	 * '.'-to-'@' replacement in GetPlotTask expects. Eight decimals are written, so 28.5 becomes
	 * 28.50000000.
	 */
	private void mapNconvertValues(double latitude, double longitude) {
		try {
			tv_lati.setText(String.format(Locale.US, "%.8f", latitude));
			tv_longi.setText(String.format(Locale.US, "%.8f", longitude));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The position is re-read first and the result panel hidden afterwards, so old plot details
	 * are not left beside new coordinates.
	 */
	private void actionRefresh() {
		checkPermissionNFetchLocation();
		ClearUI();
		Toast.makeText(getApplicationContext(), getString(R.string.refreshed), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// main_menu must contain at least one item, since getItem(0) is called on it.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		menu.getItem(0).setVisible(true);
		return super.onCreateOptionsMenu(menu);
	}

	/* check permission */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Incremented before the result is looked at, so every callback counts toward the two
		// requests allowed in checkPermissionNFetchLocation.
		retry++;
		switch (requestCode){
			case MY_PERMISSIONS: {
				// If request is cancelled, the result arrays are empty.
				for (int i=0; i< permissions.length; i++){
					String perm  =  permissions[i];
					if (Manifest.permission.ACCESS_FINE_LOCATION.equals(perm)) {
						if(grantResults[i] == PackageManager.PERMISSION_DENIED)
							break;
					} else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(perm)) {
						if(grantResults[i] == PackageManager.PERMISSION_DENIED)
							break;
					}
				}
			}
		}
	}

	   
	/**
	 * Hides the result panel; its text views keep their old values until the next UpdateUI.
	 */
	public void ClearUI() {
		LL_result.setVisibility(View.GONE);
	}
	/**
	 * Back returns to MainActivity, clearing activities above it, rather than to the screen that
	 * opened this one.
	 */
	@Override
	public void onBackPressed() {
		Intent next = new Intent(this, MainActivity.class);
		next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(next);
		finish();
	}

}
