/*
 * Walks the user from a factory's village list down to one farmer, then opens ConfirmFarmer with
 * that choice; a society-to-center pick is also recorded and passed along. onCreate reads the
 * caller's extras and starts VillageAsyncTask, whose reply passes through setVillage into
 * addItemsToVillageList, making village_edit open a searchable dialog. Picking a village starts
 * GrowerAsyncTask, whose reply goes through addFarmer into addItemsToGrowerList; picking a farmer
 * there starts ConfirmFarmer and finishes this screen. A society pick starts CenterAsyncTask,
 * which fills the center dialog. Each task shows a blocking progress dialog, and the reply
 * handlers share the parts array, the selection fields and the server status codes 101 to 106 and
 * "nodata".
 */
package com.valtefen.kisaan2.net.add;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.model.Searchmodel;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.SimpleHttpClient;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.util.ArrayList;

/**
 * Each list-loading step replaces the click listener of its field, so a field only becomes
 * selectable once its response has been parsed, and a later response for the same field replaces
 * the earlier list.
 */
public class LoginScreenByName extends Activity {

    /**
     * Raw entries from the last parsed response of each list, split on '#'. The society and center
     * handlers index back into these arrays with the dialog position, so they must stay in the
     * same order as the rows shown.
     */
    String[] society, center, villcode, growcode;
    private TextView society_edit, center_edit, village_edit, farmer_edit, fName, fCode;
    private ImageView society_dropdown, center_dropdown, village_dropdown, farmer_dropdown, back, home;
    /**
     * Values received from the caller plus the user's current selections; every selection starts
     * null until its dialog sets it.
     */
    private String facName = null, factory_code = null, village_code = null, district_code = null,
            societyName = null, centerName = null, villageName = null, societyCode = null, centreCode = null, district_name = null, season_code = null, tempName = null, checkactivity = "", currentseaon = "", valid_date = "";
    private TextView header;
    /**
     * Dialog position of the last society or center tap; position 0 is treated as a header row and
     * ignored.
     */
    int whichpos;
    /**
     * Result of splitting the latest trimmed response on '#'. setVillage, addFarmer and the center
     * task each overwrite it so they can test parts[0] for the 102 code.
     */
    private String parts[];
    /**
     * Default shared preferences; the tasks read "force_locale" from them and call the Hindi
     * endpoints when the value contains "hi".
     */
    private SharedPreferences force_pref;
    private String language;
    /**
     * Elapsed-realtime moment the village or grower progress dialog was shown, used to keep that
     * dialog visible for at least prefs.getShowTime() milliseconds. Both tasks write it, so
     * overlapping tasks share the later value; the center task leaves it unchanged.
     */
    private long mLastClickTime=0;
    /**
     * Supplies the second argument of every GET and the minimum dialog display time as a numeric
     * string.
     */
    AppsPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeHeader looks up its views.
        setContentView(R.layout.login_by_name);

        initializeHeader();
        fName = findViewById(R.id.factory_name_value_options);
        fCode = findViewById(R.id.factory_code_value_options);

        force_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext().getApplicationContext());
        prefs = new AppsPrefs(LoginScreenByName.this);

        // Extras from the caller; getStringExtra yields null for any absent key. season_code must
        // parse as an integer for the season-range messages, otherwise those paths throw
        // NumberFormatException.
        Intent intent = getIntent();

        district_code = intent.getStringExtra("district_code");
        district_name = intent.getStringExtra("district_name");
        checkactivity = intent.getStringExtra("whichactivity");

        facName = intent.getStringExtra("factory_name");
        factory_code = intent.getStringExtra("factory_code");
        season_code = intent.getStringExtra("season_code");
        valid_date = intent.getStringExtra("app_allow");
        tempName = intent.getStringExtra("fact_name");
        currentseaon = intent.getStringExtra("cseason");

        fName.setText(facName);
        fCode.setText(factory_code);


        // Loading starts with the village list. Without a connection only a toast appears,
        // village_edit gets no listener and nothing retries the request.
        if (GlobalValues.isNetworkAvailable(LoginScreenByName.this)) {
            new VillageAsyncTask().execute(factory_code, season_code);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
        }
    }
    private void initializeHeader() {
        header = findViewById(R.id.header_add);
        header.setText(getString(R.string.search_by_name));
        home = findViewById(R.id.kisaan_pic);
        back = findViewById(R.id.back);

        society_dropdown = findViewById(R.id.society_dropdown);
        center_dropdown = findViewById(R.id.center_dropdown);
        village_dropdown = findViewById(R.id.village_dropdown);
        farmer_dropdown = findViewById(R.id.farmer_dropdown);

        society_edit = findViewById(R.id.society_edit);
        center_edit = findViewById(R.id.center_edit);
        village_edit = findViewById(R.id.village_edit);
        farmer_edit = findViewById(R.id.farmer_edit);


        // Placeholder listener that only warns while the field is empty. addItemsToGrowerList
        // replaces it once farmers are loaded, because a view keeps a single click listener.
        farmer_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String s = farmer_edit.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    GlobalValues.showAlertDialog(LoginScreenByName.this, getString(R.string.select));
                }
            }
        });

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.equals(home)) {
                    Intent intent = new Intent(LoginScreenByName.this, MainActivity.class);
                    // CLEAR_TOP removes the activities above an existing MainActivity in the task
                    // before it is shown; this screen then finishes.
                    intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.equals(back)) {
                    // Returns to the code-based login with the district, allow-date and
                    // factory-name extras; the factory code and season code are not forwarded.
                    Intent intent = new Intent(LoginScreenByName.this, LoginScreenByCode.class);
                    intent.putExtra("whichactivity",checkactivity);
                    intent.putExtra("district_code", district_code);
                    intent.putExtra("district_name", district_name);
                    intent.putExtra("app_allow",valid_date);
                    intent.putExtra("fact_name",tempName);
                    startActivity(intent);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // From API 24 on, the base context is wrapped by LocaleHelper.onAttach so this activity's
        // resources follow the chosen language; earlier versions keep the unwrapped context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleHelper.onAttach(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Routes the village response: a status code yields a toast, and anything else is handed to
     * addItemsToVillageList. Only code 102 is tested on the first '#' token, so "102#..." matches;
     * every other code must equal the whole trimmed response.
     */
    private void setVillage(String result) {
        //Remove line breaks and surrounding whitespace from the response
        result = result.replace("\n", "");
        // Trimming after removing newlines lets a reply such as " 103" plus a trailing newline
        // compare equal to "103".
        result = result.trim();
        parts = result.split("#");
        if (result.equals("101")) {
            Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
        } else if (parts[0].equals("102")) {
            // The season code is shown as a range, e.g. "19" gives "19-20"; codes 106 and nodata
            // build the same text.
            int temp_season = Integer.valueOf(season_code);
            String curr_seas= String.valueOf(temp_season)+"-"+String.valueOf(temp_season+1);
            Toast.makeText(getApplicationContext(), getText(R.string.not_coonected_fact_db_first)+" "+curr_seas+" "+getText(R.string.not_coonected_fact_db_second), Toast.LENGTH_SHORT).show();
       } else if (result.equals("103")) {
            Toast.makeText(getApplicationContext(), getText(R.string.query_err), Toast.LENGTH_SHORT).show();
        } else if (result.equals("104")) {
            Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
        } else if (result.equals("105")) {
            Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
        } else if (result.equals("106")) {
            int temp_season = Integer.valueOf(season_code);
            String curr_seas= String.valueOf(temp_season)+"-"+String.valueOf(temp_season+1);
            Toast.makeText(getApplicationContext(), getText(R.string.not_coonected_fact_db_first)+" "+curr_seas+" "+getText(R.string.not_coonected_fact_db_second), Toast.LENGTH_SHORT).show();
        } else if (result.equals("nodata")) {
            int temp_season = Integer.valueOf(season_code);
            String curr_seas= String.valueOf(temp_season)+"-"+String.valueOf(temp_season+1);
            Toast.makeText(getApplicationContext(), getText(R.string.not_coonected_fact_db_first)+" "+curr_seas+" "+getText(R.string.not_coonected_fact_db_second), Toast.LENGTH_SHORT).show();
        }

        // Repeats every tested code so only list payloads reach the parser. An empty response,
        // such as the one left after a failed request, passes this guard and is parsed into a
        // single empty entry.
        if (!result.equals("nodata") && !result.equals("101") && !parts[0].equals("102") && !result.equals("103") && !result.equals("104") && !result.equals("105") && !result.equals("106")) {
            addItemsToVillageList(result);
        }
    }

    /**
     * Handles the grower response with the same codes as setVillage, except that every no-data
     * case (102, 106, nodata) shows the farmer_data message without a season range. List payloads
     * go to addItemsToGrowerList.
     */
    private void addFarmer(String result) {
        //Remove line breaks and surrounding whitespace from the response
        result = result.replace("\n", "");
        result = result.trim();
        parts = result.split("#");
        if (result.equals("101")) {
            Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
        } else if (parts[0].equals("102")) {
            Toast.makeText(getApplicationContext(), getText(R.string.farmer_data), Toast.LENGTH_SHORT).show();
        } else if (result.equals("103")) {
            Toast.makeText(getApplicationContext(), getText(R.string.query_err), Toast.LENGTH_SHORT).show();
        } else if (result.equals("104")) {
            Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
        } else if (result.equals("105")) {
            Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
        } else if (result.equals("106")) {
            Toast.makeText(getApplicationContext(), getText(R.string.farmer_data), Toast.LENGTH_SHORT).show();
        } else if (result.equals("nodata")) {
            Toast.makeText(getApplicationContext(), getText(R.string.farmer_data), Toast.LENGTH_SHORT).show();
        }

        if (!result.equals("nodata") && !result.equals("101") && !parts[0].equals("102") && !result.equals("103") && !result.equals("104") && !result.equals("105") && !result.equals("106")) {
            addItemsToGrowerList(result);
        }
    }

    /**
     * Parses a society response of '#'-separated code|name entries and makes society_edit open a
     * plain list dialog. The split pattern drops whitespace around each '#'. The label shown is
     * the text after the first '|', so "12 |North" shows "North", and an entry without '|' is
     * shown whole.
     */
    public void addItemsToSocietyList(String societies) {
        try {
            society = societies.split("\\s*#\\s*");
            ArrayList<String> society_data = new ArrayList<String>();
            String soc, soc_sub;
            for (int i = 0; i < society.length; i++) {
                soc = society[i];
                if (soc.contains("|")) {
                    soc_sub = soc.substring(soc.indexOf("|") + 1);
                    society_data.add(soc_sub);
                } else {
                    society_data.add(soc);
                }
            }

            final String[] society_array = society_data.toArray(new String[society_data.size()]);
            society_edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    AlertDialog.Builder AlertInfoSetting = new AlertDialog.Builder(LoginScreenByName.this);
                    AlertInfoSetting.setItems(society_array, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            whichpos = which;
                            // Position 0 is skipped as the first row of the list.
                            if (whichpos > 0) {
                                try {
                                    String soc_data = society[which];

                                    society_edit.setText(society_array[which]);
                                    societyName = soc_data;
                                    // The code is the text before the first '|' with all spaces
                                    // removed, so "12 |North" yields "12". An entry without '|'
                                    // makes substring throw; the empty catch then leaves the label
                                    // and societyName set, with no center request sent.
                                    societyCode = soc_data.substring(0, soc_data.indexOf("|"));
                                    societyCode=societyCode.replaceAll(" ", "");



                                    if (GlobalValues.isNetworkAvailable(LoginScreenByName.this)) {
                                        // Selecting a society loads its centers; the reply arrives
                                        // through CenterAsyncTask.onPostExecute into
                                        // addItemsToCenterList.
                                        new CenterAsyncTask().execute(factory_code, societyCode, season_code);
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {

                                }

                            }
                        }
                    });
                    AlertInfoSetting.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes center_edit open a dialog of the raw center entries, shown as received with their code
     * prefix. The first row is the prompt that CenterAsyncTask prepends, which is why position 0
     * is skipped.
     */
    public void addItemsToCenterList(String centers) {
        try {
            center = centers.split("\\s*#\\s*");
            center_edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    AlertDialog.Builder AlertInfoSetting = new AlertDialog.Builder(LoginScreenByName.this);
                    AlertInfoSetting.setItems(center, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            whichpos = which;
                            if (whichpos > 0) {
                                try {
                                    String center_data = center[which];
                                    center_edit.setText(center_data);
                                    centerName = center_data;
                                    // Parsed like a society: the code is the text before the first
                                    // '|' with spaces removed, and a missing '|' throws and is
                                    // ignored after the text and centerName are set. A center
                                    // choice only records values and starts no request.
                                    centreCode = center_data.substring(0, center_data.indexOf("|"));
                                    centreCode=centreCode.replaceAll(" ", "");


                                    if (!GlobalValues.isNetworkAvailable(LoginScreenByName.this)) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {

                                }

                            }
                        }
                    });
                    AlertInfoSetting.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the village response and makes village_edit open a searchable dialog. Each
     * '#'-separated entry is wrapped in a Searchmodel with an empty second argument, and the
     * selection handler reads getTitle() back and expects code|name text.
     */
    public void addItemsToVillageList(String villages) {
        try {
            villcode = villages.split("\\s*#\\s*");
            ArrayList<Searchmodel> vil_data = new ArrayList<Searchmodel>();
            for (final String village : villcode) {
                Searchmodel nm = new Searchmodel(village,"");
                vil_data.add(nm);
            }

            village_edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new SimpleSearchDialogCompat(LoginScreenByName.this,getString(R.string.select_village),
                            getString(R.string.select_village), null, vil_data,
                            new SearchResultListener<Searchmodel>() {
                                @Override
                                public void onSelected(BaseSearchDialogCompat dialog, Searchmodel item, int position) {
                                    String villagename=item.getTitle();

                                    if (villagename.length() > 0) {
                                        try {

                                            village_edit.setText(villagename);
                                            villageName = villagename;
                                            // village_code is the text before the first '|' with
                                            // spaces removed, and it is sent to the grower
                                            // request. Without '|' substring throws after the text
                                            // and villageName are already set, and only a stack
                                            // trace is printed.
                                            village_code = villagename.substring(0, villagename.indexOf("|"));
                                            village_code=village_code.replaceAll(" ", "");

                                            if (GlobalValues.isNetworkAvailable(LoginScreenByName.this)) {
                                                // Choosing a village loads its growers; the reply
                                                // goes through addFarmer to addItemsToGrowerList.
                                                new GrowerAsyncTask().execute(factory_code, village_code, season_code);
                                            } else {
                                                Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                                            }



                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    }

                                    // The dialog is dismissed after every selection, including
                                    // empty or failed ones.
                                    dialog.dismiss();
                                }
                            }).show();

                }
            });
        } catch (Exception e) {
            Log.d("KP", e.toString());
        }
    }

    /**
     * Turns the '$'-separated grower records in the '#'-separated response into search items. The
     * label joins the text before the first digit with the digit run, and the raw record is passed
     * as the second argument for use on selection.
     */
    public void addItemsToGrowerList(String growers) {
        try {
            growcode = growers.split("\\s*#\\s*");
            ArrayList<Searchmodel> grw_data = new ArrayList<Searchmodel>();

            String grow_data, grow;
            int grow_start, grow_end;
            for (int i = 0; i < growcode.length; i++) {
                grow_data = growcode[i];
                // position of the first digit, or 0 if none is found
                for (grow_start = 0; grow_start < grow_data.length() - 1; grow_start++) {
                    // One character at a time is tested against [0-9].
                    String s = grow_data.substring(grow_start, grow_start + 1);
                    if (s.matches("[0-9]")) {
                        break;
                    }
                }
                // The start search never checks the last character, so a record whose only digit
                // is last is treated as having none; with no digit found the start falls back to
                // 0.
                if (grow_start >= grow_data.length() - 1) {
                    grow_start = 0;
                }
                // position of the last digit, or 0 if none is found
                for (grow_end = grow_data.length() - 1; grow_end >= 0; grow_end--) {
                    String s = grow_data.substring(grow_end, grow_end + 1);
                    if (s.matches("[0-9]")) {
                        break;
                    }
                }
                // With no digit the loop ends at -1; resetting to 0 keeps the later substring in
                // range.
                if (grow_end < 0) {
                    grow_end = 0;
                }
                // The label is the characters before the one that precedes the first digit, with
                // '$' removed, then '|', then the first-to-last digit span cut at its first '$'.
                // For "A$B$123$C": start 4, end 6, prefix "A$B" becomes "AB", span "123", label
                // "AB|123". The cut matters for "A$B$123$C9", whose span "123$C9" still gives
                // "123". With no digit, "AB$C" gives "|A".
                grow = grow_data.substring(0, Math.max(grow_start - 1, 0)).replace("$", "") + "|" + grow_data.substring(grow_start, grow_end + 1).split("\\$")[0];
                Searchmodel nm = new Searchmodel(grow,grow_data);
                grw_data.add(nm);
            }

            // Replaces the placeholder listener set in initializeHeader.
            farmer_edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    new SimpleSearchDialogCompat(LoginScreenByName.this, getString(R.string.sel_farmer),
                            getString(R.string.sel_farmer), null, grw_data,
                            new SearchResultListener<Searchmodel>() {
                                @Override
                                public void onSelected(BaseSearchDialogCompat dialog, Searchmodel item, int position) {
                                    // The raw record is read back through getDescription and split
                                    // on '$'. Fields 0, 1 and 3 form the displayed name, so
                                    // "A$B$123$C" gives "A B C". A record with fewer than four
                                    // fields throws, and the catch turns that into the farmer_data
                                    // toast with no navigation.
                                    String grower = item.getDescription();
                                    if (grower.length() > 0) {
                                        try {
                                            String farmer[] = grower.split("\\$");
                                            String farmer_name = farmer[0] +" "+ farmer[1]+" "+ farmer[3];
                                            farmer_edit.setText(farmer_name);


                                            // ConfirmFarmer receives the factory, the current
                                            // selections and the caller's extras; season_code
                                            // travels under the key "season_name". societyName and
                                            // centerName are null unless a society and a center
                                            // were picked.
                                            Intent intent = new Intent(getApplicationContext(), ConfirmFarmer.class);
                                            intent.putExtra("factory_name", facName);
                                            intent.putExtra("factory_code", factory_code);
                                            intent.putExtra("village_name", villageName);
                                            intent.putExtra("society_name", societyName);
                                            intent.putExtra("center_name", centerName);
                                            intent.putExtra("village_code", village_code);
                                            intent.putExtra("farmer_name", farmer_name);
                                            intent.putExtra("season_name", season_code);

                                            intent.putExtra("district_code", district_code);
                                            intent.putExtra("district_name", district_name);
                                            intent.putExtra("app_allow",valid_date);
                                            intent.putExtra("cseason", currentseaon);
                                            intent.putExtra("fact_name",tempName);

                                            intent.putExtra("whichactivity", checkactivity);
                                            startActivity(intent);
                                            intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            finish();

                                        } catch (Exception ex) {
                                            Toast.makeText(getApplicationContext(), getText(R.string.farmer_data), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            }).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The system back key takes the same route as the header back icon, returning to
     * LoginScreenByCode with the same extras.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(LoginScreenByName.this, LoginScreenByCode.class);
        intent.putExtra("whichactivity",checkactivity);
        intent.putExtra("district_code", district_code);
        intent.putExtra("district_name", district_name);
        intent.putExtra("app_allow",valid_date);
        intent.putExtra("fact_name",tempName);
        startActivity(intent);
        intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
    }

    /**
     * Fetches the village list for a factory and a season, passed as params in that order. It
     * hands the text to setVillage on the main thread once the progress dialog's minimum display
     * time has passed.
     */
    private class VillageAsyncTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            pd = new ProgressDialog(LoginScreenByName.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
            mLastClickTime = SystemClock.elapsedRealtime();

        }

        @Override
        protected String doInBackground(String... params) {

            String fac_code = params[0];
            String season = params[1];

            // The preference is read on each request, so a language change applies to the next
            // fetch.
            language= force_pref.getString("force_locale", "");
            String response = "";
            try {
                if (language.contains("hi")){
                    // The path order is factory, two fixed zeros, then season; the Hindi variant
                    // differs only in the method name. The second argument comes from
                    // prefs.getdefaultTime().
                    response = SimpleHttpClient.executeHttpGet("https://api.farmservice.example/service1.svc/Fill_Village_Hindi/" + fac_code + "/0/0/" + season,prefs.getdefaultTime());
                }else{
                    response = SimpleHttpClient.executeHttpGet("https://api.farmservice.example/service1.svc/Fill_Village/" + fac_code + "/0/0/" + season,prefs.getdefaultTime());
                }
                // Removes every <...> tag, including tags spanning newlines, so only the text
                // content is left for status-code and list parsing.
                response = response.replaceAll("<(.|\n)*?>", "");
            } catch (Exception e) {
                // doInBackground runs off the main thread, so the toast is posted to it. The
                // response stays empty and still reaches setVillage.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return response;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {
                if (pd != null && pd.isShowing()) {
                    // Keeps the dialog up for at least getShowTime() milliseconds. With a show
                    // time of "1500" and 400 ms elapsed, dismissal and parsing are delayed by 1100
                    // ms; at 1500 ms or more they happen at once.
                    long waitTime = SystemClock.elapsedRealtime() - mLastClickTime;

                    if(waitTime < Long.parseLong(prefs.getShowTime())){

                        // onPostExecute runs on the main thread, so this Handler binds to the main
                        // looper and setVillage still touches views on that thread.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                pd.dismiss();
                                setVillage(result);
                            }
                        }, Long.parseLong(prefs.getShowTime())-waitTime);

                    }else{
                        pd.dismiss();
                        setVillage(result);
                    }

                } else {
                    // If the dialog is no longer showing, the result is handled at once with no
                    // delay.
                    setVillage(result);
                }
            } catch (Exception e) {
                // Reached when getShowTime() is not a number or when setVillage throws on an
                // immediate path; a throw inside the delayed runnable happens outside this try.
                pd.dismiss();
                Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as VillageAsyncTask, but for one village's growers. Its params are factory,
     * village code and season, and the text goes to addFarmer.
     */
    private class GrowerAsyncTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(LoginScreenByName.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
            mLastClickTime = SystemClock.elapsedRealtime();

        }

        @Override
        protected String doInBackground(String... params) {
            String fac_code = params[0];
            String vill_code = params[1];
            String season = params[2];


            language= force_pref.getString("force_locale", "");
            String response = "";
            try {
                if (language.contains("hi")){
                    // The path order is factory, two fixed zeros, village code, then season.
                    response = SimpleHttpClient.executeHttpGet("https://api.farmservice.example/service1.svc/Fill_Grower_Hindi/" + fac_code + "/0/0/" + vill_code+"/"+ season,prefs.getdefaultTime());
                }else{
                    response = SimpleHttpClient.executeHttpGet("https://api.farmservice.example/service1.svc/Fill_Grower/" + fac_code + "/0/0/" + vill_code+"/"+ season,prefs.getdefaultTime());
                }
                response = response.replaceAll("<(.|\n)*?>", "");
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return response;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {
                if (pd != null && pd.isShowing()) {
                    long waitTime = SystemClock.elapsedRealtime() - mLastClickTime;

                    if(waitTime < Long.parseLong(prefs.getShowTime())){

                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            public void run() {
                                pd.dismiss();
                                addFarmer(result);
                            }
                        }, Long.parseLong(prefs.getShowTime())-waitTime);

                    }else{
                        pd.dismiss();
                        addFarmer(result);
                    }

                } else {
                    addFarmer(result);
                }
            } catch (Exception e) {
                pd.dismiss();
                Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches centers for a factory, a society code and a season. Unlike the other tasks it has no
     * minimum display time, and it parses the status codes inline instead of in a helper.
     */
    private class CenterAsyncTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(LoginScreenByName.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected String doInBackground(String... params) {

            String fac_code = params[0];
            String soc_code = params[1];
            String season = params[2];

            // A local copy of the default preferences shadows the field; both read the same store.
            SharedPreferences force_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext().getApplicationContext());
            language= force_pref.getString("force_locale", "");
            String response = "";
            try {
                if (language.contains("hi")){
                    response = SimpleHttpClient.executeHttpGet("https://api.farmservice.example/service1.svc/Fill_Center_Hindi/" + fac_code + "/" + soc_code+ "/" + season,prefs.getdefaultTime());
                }else{
                    response = SimpleHttpClient.executeHttpGet("https://api.farmservice.example/service1.svc/Fill_Center/" + fac_code + "/" + soc_code+ "/" + season,prefs.getdefaultTime());
                }
                response = response.replaceAll("<(.|\n)*?>", "");

            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return response;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {
                // Same status codes and messages as setVillage, including the season range for
                // 102, 106 and nodata.
                String response = result.replace("\n", "");
                response = response.trim();
                parts = response.split("#");
                if (response.equals("101")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                } else if (parts[0].equals("102")) {
                    int temp_season = Integer.valueOf(season_code);
                    String curr_seas= String.valueOf(temp_season)+"-"+String.valueOf(temp_season+1);
                    Toast.makeText(getApplicationContext(), getText(R.string.not_coonected_fact_db_first)+" "+curr_seas+" "+getText(R.string.not_coonected_fact_db_second), Toast.LENGTH_SHORT).show();
                } else if (response.equals("103")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.query_err), Toast.LENGTH_SHORT).show();
                } else if (response.equals("104")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                } else if (response.equals("105")) {
                    Toast.makeText(getApplicationContext(), getText(R.string.server_not_respond), Toast.LENGTH_SHORT).show();
                } else if (response.equals("106")) {
                    int temp_season = Integer.valueOf(season_code);
                    String curr_seas= String.valueOf(temp_season)+"-"+String.valueOf(temp_season+1);
                    Toast.makeText(getApplicationContext(), getText(R.string.not_coonected_fact_db_first)+" "+curr_seas+" "+getText(R.string.not_coonected_fact_db_second), Toast.LENGTH_SHORT).show();
                } else if (response.equals("nodata")) {
                    int temp_season = Integer.valueOf(season_code);
                    String curr_seas= String.valueOf(temp_season)+"-"+String.valueOf(temp_season+1);
                    Toast.makeText(getApplicationContext(), getText(R.string.not_coonected_fact_db_first)+" "+curr_seas+" "+getText(R.string.not_coonected_fact_db_second), Toast.LENGTH_SHORT).show();
                }
                if (!response.equals("nodata") && !response.equals("101") && !parts[0].equals("102") && !response.equals("103") && !response.equals("104") && !response.equals("105") && !response.equals("106")) {
                    // The localized prompt becomes entry 0, which the center dialog refuses to
                    // select. For example, "7|East#8|West" becomes three rows with the prompt
                    // first.
                    response = getText(R.string.select_centre_code) + "#" + response;
                    addItemsToCenterList(response);
                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getText(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
            }

            // The dialog is closed after parsing on every path, including after an exception.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        }


    }


}
