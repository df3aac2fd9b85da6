/*
 * Fetches the current season and then the district list from a web service, and shows the
 * districts as a searchable list whose entries open SelectFactory. onCreate reads the intent
 * extras and sets up the views, then starts GetSeasonTask when the network is available. Its reply
 * goes through setData to addRadioSeasonList, which stores the season in preferences and only then
 * starts GetFactoryListTask. That reply goes through setDistrict to addItemsInDistrictList. Both
 * tasks keep a progress dialog up for at least prefs.getShowTime() milliseconds, timed from
 * mLastClickTime, and turn error codes or "nodata" replies into toasts.
 */
package com.valtefen.kisaan2.net.add;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.DistrictAdapter;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.SimpleHttpClient;

import java.util.ArrayList;

public class SelectDistrict extends AppCompatActivity {

    private EditText searchFactory;
    private TextView tv_state_value;
    private ImageView home;
    /**
     * These defaults are replaced in getValues by the intent extras, so they become null when the
     * launching intent lacks the matching extra.
     */
    String stateName = "Uttar pradesh", checkactivity = "";
    TextView tv_head;
    String stateHName = "उत्तर प्रदेश" ;
    LinearLayout ll_district;
    private ListView factoryList;
    /**
     * Season reply split on '#'; the first entry is what gets saved to preferences.
     */
    private String[] entries;
    private ImageView back;
    private TextView header;
    private AppsPrefs prefs;
    /**
     * Dialog of GetSeasonTask only; GetFactoryListTask declares its own field of the same name,
     * which hides this one inside that task.
     */
    private ProgressDialog pd;
    /**
     * Set to the elapsed-realtime clock when a task shows its dialog, so onPostExecute can work
     * out how long the dialog has been visible.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_district);

        prefs = new AppsPrefs(getApplicationContext());
        ll_district =findViewById(R.id.ll_district);
        ll_district.setVisibility(View.GONE);
        // getValues must run before setValues, and initialize must run before it too, because
        // setValues writes stateName into the view that initialize looks up.
        getValues();
        initialize();
        setValues();


        // Without a network the season/district chain never starts, so the list stays empty and
        // only a toast appears.
        if (GlobalValues.isNetworkAvailable(SelectDistrict.this)) {
            new GetSeasonTask().execute();
        } else
            Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
    }

    /**
     * An empty or blank reply, including the "" that doInBackground returns after an exception, is
     * reported as the server not responding. Otherwise the reply is checked against the error
     * codes, and anything that is neither an error nor "nodata" is passed on unchanged.
     */
    private void setData(String response) {
        try {
            if (!TextUtils.isEmpty(response.trim())) {
                String html = response.replace("\n", "").trim();
                // Code 102 is matched on the text before the first '#', so "102#detail" counts as
                // that error. Every other code must match the whole trimmed reply exactly.
                String[] parts = html.split("#");
                if (html.equals("101")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                }
                if (parts.length > 0 && parts[0].equals("102")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.not_coonected_fact_db_first) + " " + getText(R.string.not_coonected_fact_db_second), Toast.LENGTH_SHORT).show();
                }
                if (html.equals("103")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.query_err), Toast.LENGTH_SHORT).show();
                }
                if (html.equals("104")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                }
                if (html.equals("105")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                }
                if (html.equals("106")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.not_coonected_fact_db_first) + " " + getText(R.string.not_coonected_fact_db_second), Toast.LENGTH_SHORT).show();
                }
                if (html.equals("nodata")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.data_unavailable), Toast.LENGTH_SHORT).show();
                } else if (!html.equals("nodata") && !html.equals("101") && !(parts.length > 0 && parts[0].equals("102")) && !html.equals("103") && !html.equals("104") && !html.equals("105") && !html.equals("106")) {
                    addRadioSeasonList(response);
                }
            } else {
                Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception error) {
            Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
        }
    }

    private void addRadioSeasonList(String response) {
        // The separator regex also drops spaces around each '#'. For example, "S1-X # S2-Y" gives
        // ["S1-X", "S2-Y"].
        entries = response.split("\\s*#\\s*");
        if (entries != null && entries.length > 0) {
            prefs.setCSeason(entries[0]);
        }
        // Only the part before the first '-' is stored as the season. With the example above,
        // setCSeason gets "S1-X" and setseason gets "S1".
        prefs.setseason(this.entries[0].split("-")[0]);
        // The district request is started only after the season has been stored, so both
        // preferences are set by the time districts load.
        new GetFactoryListTask().execute();
    }


    private class GetSeasonTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(SelectDistrict.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
            // This is the reference time for the minimum dialog display worked out in
            // onPostExecute.
            mLastClickTime = SystemClock.elapsedRealtime();
        }

        @Override
        protected String doInBackground(Void... params) {
            String html = "";

            try {
                html = SimpleHttpClient.executeHttpGet("https://mobile.agriservice.example/service1.svc/Fill_RadioSeason", prefs.getdefaultTime());

                // The non-greedy pattern removes every <...> tag, including tags that span lines,
                // so a reply wrapped in markup leaves only its text.
                html = html.replaceAll("<(.|\n)*?>", "");
            }
            catch (Exception error) {
                // doInBackground runs off the main thread, so the toast is posted to the UI
                // thread. html stays "", and setData then also reports no response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return html;

        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            // Keeps the dialog up for a minimum time. For example, with a show time of 1500 and
            // 400 ms elapsed, the dismissal and setData run after a further 1100 ms. If 1500 or
            // more has elapsed, they run at once.
            if(pd!=null && pd.isShowing())
            {
                final long elapsed = SystemClock.elapsedRealtime() - mLastClickTime;
                if(elapsed < Long.parseLong(prefs.getShowTime()))
                {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            setData(result);
                        }
                    }, Long.parseLong(prefs.getShowTime()) - elapsed);
                }
                else
                {
                    pd.dismiss();
                    setData(result);
                }
            }
            else
            {
                // If the dialog is already gone, the reply is handled straight away with no delay.
                setData(result);
            }



        }
    }


    // show the selected state name
    private void setValues() {
        // The view was made invisible in initialize, so this text is stored but not seen.
        tv_state_value.setText(stateName);
    }

    private void getValues() {
        stateName = getIntent().getStringExtra("state_name");
        stateHName = getIntent().getStringExtra("stateh_name");
        checkactivity = getIntent().getStringExtra("whichactivity");
    }

    /*For change language*/
    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale-wrapped context is applied only on Android N and above. Older versions keep
        // the unwrapped base context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleHelper.onAttach(newBase));
        } else
            super.attachBaseContext(newBase);
    }


    private void initialize() {
        searchFactory = findViewById(R.id.searchFactory);
        tv_state_value = findViewById(R.id.state_value);
        tv_head =findViewById(R.id.heading_text);
        // Heading and state label start hidden, and nothing in this class shows them again.
        tv_head.setVisibility(View.GONE);
        tv_state_value.setVisibility(View.INVISIBLE);
        searchFactory.setHint(getString(R.string.title_activity_select_district));
        initializeHeader();
    }

    private void initializeHeader() {
        header = findViewById(R.id.header_add);
        header.setText(getString(R.string.title_activity_select_district));
        home = findViewById(R.id.kisaan_pic);
        back = findViewById(R.id.back);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.equals(home)) {
                    Intent intent = new Intent(SelectDistrict.this, MainActivity.class);
                    // CLEAR_TOP returns to an existing MainActivity and removes the activities
                    // above it, and finish also closes this screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Same load pattern as GetSeasonTask, but against the district endpoint, with its own dialog
     * and a result handed to setDistrict.
     */
    private class GetFactoryListTask extends AsyncTask<Void, Void, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(SelectDistrict.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
            mLastClickTime = SystemClock.elapsedRealtime();
        }

        protected String doInBackground(Void... params) {

            String html = "";

            try {
                html = SimpleHttpClient.executeHttpGet("https://mobile.agriservice.example/service1.svc/Fill_District", prefs.getdefaultTime());
                html = html.replaceAll("<(.|\n)*?>", "");
            } catch (Exception error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return html;

        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // Unlike the season task, failures here are caught, for example a show-time value that
            // Long.parseLong rejects. The dialog is then closed and a generic error is shown.
            try {
                if (pd != null && pd.isShowing()) {
                    final long elapsed = SystemClock.elapsedRealtime() - mLastClickTime;
                    if (elapsed < Long.parseLong(prefs.getShowTime())) {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                setDistrict(result);
                            }
                        }, Long.parseLong(prefs.getShowTime()) - elapsed);
                    } else {
                        pd.dismiss();
                        setDistrict(result);
                    }
                } else
                    setDistrict(result);
            } catch (Exception error) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * split never returns an empty array here: an empty reply yields [""]. So parts[0] always
     * exists, and "" falls through to the list builder as an empty list.
     */
    private void setDistrict(String result) {
        String html = result.replace("\n", "").trim();
        String[] parts = html.split("#");

        // As in setData, 102 is matched by prefix, while 104 and "nodata" must match the whole
        // reply.
        if (parts[0].equals("102")) {
            Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
        }
        if (html.equals("104")) {
            Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
        }
        if (html.equals("nodata")) {
            Toast.makeText(getApplicationContext(), getText(R.string.data_unavailable), Toast.LENGTH_SHORT).show();
        } else if (!html.equals("nodata") && !parts[0].equals("102") && !html.equals("104")) {

            addItemsInDistrictList(html);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Builds two parallel lists from "code|name" entries. For example, "07|North # 09|South" gives
     * names [North, South] and codes [07, 09].
     */
    private void addItemsInDistrictList(String html) {
        String[] separated = html.split("\\s*#\\s*");
        final ArrayList<String> districtNames = new ArrayList<String>();
        final ArrayList<String> districtCodes = new ArrayList<String>();

        // each entry is "code|name"
        for (int i = 0; i < separated.length; i++) {
            String specificSeparated = separated[i];
            // Entries without '|' are skipped for both lists, so a name and its code always share
            // an index.
            if (specificSeparated.indexOf("|") < 0)
                continue;

            // Only the first '|' splits. "1|a|b" gives code "1" and name "a|b".
            districtNames.add(specificSeparated.substring(separated[i].indexOf("|") + 1, separated[i].length()));
            districtCodes.add(specificSeparated.substring(0, separated[i].indexOf("|")));
        }


        factoryList = findViewById(R.id.list_factory);
        // The adapter holds only the names; codes stay in districtCodes and are looked up by name
        // when an item is clicked.
        final DistrictAdapter<String> adapter = new DistrictAdapter<>(this, android.R.layout.simple_list_item_1, districtNames);


        factoryList.setAdapter(adapter);
        factoryList.setTextFilterEnabled(true);

        searchFactory.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Each edit re-filters the adapter, so list positions stop matching the original
                // order of districtNames.
                adapter.getFilter().filter(s);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });


        factoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                try {
                    // Reads the visible name at the clicked position and looks it up in the full
                    // list, which maps back to its code even after filtering. Duplicate names
                    // resolve to the first entry's code.
                    String district = factoryList.getItemAtPosition(position).toString();
                    int index = districtNames.indexOf(district);
                    // State names and the caller marker from the incoming intent are passed
                    // through unchanged, along with the chosen district's name and code.
                    Intent locality = new Intent(getApplicationContext(), SelectFactory.class);
                    locality.putExtra("state_name", stateName);
                    locality.putExtra("stateh_name", stateHName);
                    locality.putExtra("district_name", district);
                    locality.putExtra("district_code", districtCodes.get(index));
                    locality.putExtra("whichactivity", checkactivity);
                    startActivity(locality);
                    locality.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
