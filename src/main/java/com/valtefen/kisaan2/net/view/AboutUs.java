/*
 * Shows the installed app's version name. When the screen is opened with the "whichactivity1"
 * extra set to "6", it also shows the farmer data text passed in the intent. Tapping the update
 * link strips the dots from the version name and runs CheckAppUpdate, which fetches a status
 * string off the UI thread; onPostExecute turns that string into a toast or into the update dialog
 * that hands off to the store listing. The shared progress dialog pd is created in onPreExecute
 * and closed by whichever path ends the check. The home button, back button and system back key
 * clear the task down to MainActivity or Dashboard, chosen by the same extra.
 */
package com.valtefen.kisaan2.net.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.SimpleHttpClient;

/**
 * To show about us of software
 */
public class AboutUs extends AppCompatActivity {

    private TextView head, version, version_value, check_app_update, data;
    private ImageView home, back;

    private ProgressDialog pd;

    /**
     * Holds the "whichactivity1" extra: "5" sends back navigation to MainActivity, and "6" sends
     * it to Dashboard and also turns on the farmer data text.
     */
    private String checkactivity = "";
    private String farmer_data = null;

    private AppsPrefs prefs;

    /**
     * First '#'-separated field of the last update response, compared against the two known status
     * phrases.
     */
    private String check_update = "";

    private PackageManager manager;
    private PackageInfo info;
    /**
     * Version name from PackageManager; it is replaced by its dot-free form each time an update
     * check starts.
     */
    private String vname = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Only on API 24 and later is the base context passed through LocaleHelper.onAttach; older
        // versions get it unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleHelper.onAttach(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so this call comes
        // before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();

	    setContentView(R.layout.aboutus);

        prefs = new AppsPrefs(AboutUs.this);

        // initializeHeader must run first, because initializeValues writes into the data view that
        // initializeHeader looks up.
        initializeHeader();
        initializeValues();
    }

    private void initializeHeader() {

        head = findViewById(R.id.header_add);
        head.setText(getString(R.string.aboutus));

        version = findViewById(R.id.version);
        version_value = findViewById(R.id.version_value);

        check_app_update = findViewById(R.id.check_app_update);

        home = findViewById(R.id.kisaan_pic);
        back = findViewById(R.id.back);

        data = findViewById(R.id.farmerData);

        // If the package lookup fails, the version text keeps its layout default and info stays
        // unset.
        try {
            manager = AboutUs.this.getPackageManager();
            info = manager.getPackageInfo(this.getPackageName(), 0);
            vname = info.versionName;
            String value = " " + vname;
            version_value.setText(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // LinkMovementMethod lets any link spans in this text respond to taps; the click listener
        // below handles the update check itself.
        check_app_update.setMovementMethod(LinkMovementMethod.getInstance());

        home.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                if (arg0.equals(home)) {
                    Intent home_kisaan = new Intent(AboutUs.this, MainActivity.class);

                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in the task by
                    // closing everything above it, and finish() removes this screen in either
                    // case.
                    home_kisaan.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AboutUs.this.startActivity(home_kisaan);
                    finish();
                }
            }
        });

        check_app_update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dot-free version is what doInBackground appends to the request path; for
                // example, "1.4.2" becomes "142".
                vname = String.valueOf(info.versionName).replace(".", "");
                if(GlobalValues.isNetworkAvailable(AboutUs.this)) {
                    CheckAppUpdate update = new CheckAppUpdate();
                    update.execute(vname);
                } else {
                    // When offline, no request is made; any dialog left over from an earlier check
                    // is closed before the toast appears.
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                if (arg0.equals(back)) {
                    // Only "5" and "6" are handled; any other value leaves the back button without
                    // effect.
                    if (checkactivity.equals("5")) {
                        Intent returnf = new Intent(AboutUs.this, MainActivity.class);
                        returnf.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AboutUs.this.startActivity(returnf);
                        finish();
                    } else if (checkactivity.equals("6")) {
                        Intent returnf = new Intent(AboutUs.this, Dashboard.class);
                        returnf.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AboutUs.this.startActivity(returnf);
                        finish();
                    }
                }
            }
        });

    }

    private void initializeValues() {

        Intent getintent = getIntent();
        checkactivity = getintent.getStringExtra("whichactivity1");
        farmer_data = getintent.getStringExtra("farmer_data");

        // Farmer data is shown only when the caller passed "6"; otherwise the data view keeps its
        // layout text.
        if (checkactivity.equals("6")) {
            data.setText(farmer_data);
        }

    }

    /**
     * Runs one update check: it shows the progress dialog on the UI thread, performs an HTTP GET
     * in the background, then handles the result back on the UI thread. Each tap creates a new
     * instance because an AsyncTask can execute only once.
     */
    private class CheckAppUpdate extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(AboutUs.this);
            pd.setMessage(getString(R.string.please_wait));
            // The dialog cannot be cancelled, so the user waits until one of the result paths
            // dismisses it.
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected String doInBackground(String... params) {

            // The digit-only version from params[0] forms the last path segment.
            String url = "https://mobileapp.farmportal.example/service1.svc/Version_details_kissan/" + params[0];
            String output = "";
            try {
                // The lazy pattern also matches across newlines, so for example "<string>NO UPDATE
                // AVAILABLE</string>" is reduced to "NO UPDATE AVAILABLE".
                output = SimpleHttpClient.executeHttpGet(url, prefs.getdefaultTime());
                // Strip markup tags from the response
                output = output.replaceAll("<(.|\n)*?>", "");

            } catch (Exception e) {

                // On any failure, output stays empty. The toast is posted through runOnUiThread
                // because doInBackground runs on a worker thread, and onPostExecute then also
                // reports the empty result as data unavailable.
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
            }
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Newlines are removed before matching, so a code followed by a line break still
                // equals, for example, "101".
                result = result.replace("\n", "").trim();

                // The status phrase is the part before the first '#'; for example, "UPDATE
                // AVAILABLE#x" gives "UPDATE AVAILABLE".
                String[] entry_rows = result.split("#");
                check_update = entry_rows[0].trim();

                // Numeric codes and the empty string are matched against the whole result, not the
                // first field. Codes 101 and 105 both report that the server did not respond, and
                // 103 and 106 report a query error.
                if (result != null && result.equals("101")) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                } else if (result != null && result.equals("103")) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Toast.makeText(getApplicationContext(), getText(R.string.query_err), Toast.LENGTH_SHORT).show();
                } else if (result != null && result.equals("105")) {
                    Toast toast = Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT);
                    toast.show();
                } else if (result != null && result.equals("106")) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Toast.makeText(getApplicationContext(), getText(R.string.query_err), Toast.LENGTH_SHORT).show();
                } else if (result.equals("")) {
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    Toast.makeText(getApplicationContext(), getText(R.string.data_unavailable), Toast.LENGTH_SHORT).show();
                } else if (!result.equals("") && !result.equals("101") && !result.equals("103") && !result.equals("105") && !result.equals("106")) {
                    if (check_update.equals("NO UPDATE AVAILABLE")) {
                        if (pd != null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                        Toast.makeText(getApplicationContext(), getText(R.string.no_update_apk), Toast.LENGTH_SHORT).show();
                    } else if (check_update.equals("UPDATE AVAILABLE")) {
                        if (pd != null) {
                            if (pd.isShowing()) {
                                pd.dismiss();
                            }
                        }
                        String message = getString(R.string.apk);
                        versionUpdateDialog(message);
                    }
                }
                // This final dismissal covers every branch, including 105 and unrecognised
                // phrases, which do not close the dialog themselves.
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            } catch (Exception e) {
                // Any exception while handling the result closes the dialog and shows the generic
                // error toast.
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
                Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a title-less dialog from apk_dialog with msg as its text; touching outside the dialog
     * also dismisses it.
     */
    private void versionUpdateDialog(String msg) {

        final Dialog dialog = new Dialog(AboutUs.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.apk_dialog, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(v);

        // A transparent window background means only the inflated layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView message = dialog.findViewById(R.id.txt_dialog_message);
        message.setText(msg);

        Button ok = dialog.findViewById(R.id.btn_ok);
        Button cancel = dialog.findViewById(R.id.btn_cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is closed before GlobalValues.goToPlayStory is called with this app's
                // package name.
                GlobalValues.goToPlayStory(getPackageName(), AboutUs.this);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // pd is normally dismissed already before this dialog appears; this check closes
                // it if it is still showing.
                if (pd != null) {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Uses the same routing as the back button. super.onBackPressed is not called, so for any
        // other value the system back key does nothing.
        if (checkactivity.equals("5")) {
            Intent returnf = new Intent(AboutUs.this, MainActivity.class);
            returnf.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AboutUs.this.startActivity(returnf);
            finish();
        } else if (checkactivity.equals("6")) {
            Intent returnf = new Intent(AboutUs.this, Dashboard.class);
            returnf.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AboutUs.this.startActivity(returnf);
            finish();
        }
    }
}
