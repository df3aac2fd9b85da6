/*
 * Shows one farmer's stored profile for the factory, village, farmer and season codes passed in
 * the launching intent's extras. onCreate first wires the header buttons. It then reads the views,
 * the extras and the saved locale preference, and asks DbHelper for matching profiles. Each
 * profile string goes to createProfileEntries, which splits it on '#' and fills the text views by
 * fixed position. For most fields it picks the Hindi or the other column depending on whether the
 * locale contains "hi". The popup menu forwards the same five extras to each screen it opens, and
 * home, back and the system back key leave with FLAG_ACTIVITY_CLEAR_TOP and finish this activity.
 */
package com.valtefen.kisaan2.net.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;

import java.text.DecimalFormat;
import java.util.List;

public class Profile extends Activity {

    private DbHelper db;
    private TextView header, farmerName, factoryName, centreName, villageName, fatherName, supply_mode, mode_weight, cultivable_land, basic_quota, basic_bond;
    private TextView farmerCode, villageCode, mobile, societyName, gen_quota_value;
    private ImageView home, menu_action, back;
    /**
     * Set from profile entry 9 when that entry is not empty; Double.valueOf throws on non-numeric
     * text.
     */
    Double mode_weight_value = 0.0;
    private String farmer_data = null;
    private String factory_code = null, season_code = null, farmer_code = null, village_code = null;
    private String message = "";
    /**
     * Running sum of the parsed values of entries 34, 35 and 36, starting at 0.0 and growing
     * across every profile processed during this activity's life.
     */
    private Double add = 0.0;
    private TextView data;
    private TextView bank_name, account, total_bonding, sec_bond_value, lon_bond_value, add_value;
    /**
     * Value of the "force_locale" preference, or an empty string when unset, in which case every
     * language check picks the non-Hindi column.
     */
    private String language;


    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_profile);
        initializeHeader();
        initializeValues();
        // Must run after initializeValues, because db and the four codes it queries with are only
        // assigned there.
        checkProfile();

    }

    /**
     * Loads the profiles matching the four codes, strips newline characters, trims each one and
     * parses it. An empty result list shows nothing and raises no dialog, so the layout keeps its
     * default texts. Any exception, such as a null list or a null profile string, silently ends
     * the loop, and profiles already parsed stay on screen.
     */
    private void checkProfile()

    {
        try {
            List<FarmerData> profiles = db.getProfileData(factory_code, village_code, farmer_code, season_code);

            for (FarmerData profile : profiles) {

                String profile_data = profile.getProfile().replace("\n", "").trim();

                createProfileEntries(profile_data);
            }

        } catch (Exception e) {
            // missing profile data is ignored
        }


    }

    /**
     * From API 24 (N) up, the base context is wrapped by LocaleHelper.onAttach before the activity
     * uses it; on older versions the context is used unchanged.
     */
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleHelper.onAttach(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }


    private void initializeHeader() {
        header = findViewById(R.id.header_add);
        header.setText(getString(R.string.act_bonding));
        home = findViewById(R.id.kisaan_pic);
        menu_action = findViewById(R.id.menu_action);
        back = findViewById(R.id.back);
        home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.equals(home)) {
                    Intent intent = new Intent(Profile.this, MainActivity.class);
                    // CLEAR_TOP removes the activities above an existing MainActivity in the task,
                    // and finish() removes this screen even when no such instance exists.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        back.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (v.equals(back)) {
                    Intent intent = new Intent(Profile.this, Dashboard.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        menu_action.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The menu is rebuilt from menu_profile on every tap and anchored to the menu
                // icon.
                final PopupMenu menu = new PopupMenu(Profile.this, menu_action);
                menu.getMenuInflater().inflate(R.menu.menu_profile, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by comparing their title text, ignoring case, against
                        // localized string resources, so the menu titles must equal those strings
                        // in the active locale. The SMS item and any unmatched item do nothing,
                        // yet still return true as handled.
                        if ((item.toString().equalsIgnoreCase(getString((R.string.calendar)))))

                        {
                            //Cane Calendar

                            Intent intent = new Intent(getApplicationContext(), CalendarActivity.class);
                            // The extras are forwarded exactly as received, so each is null if the
                            // launching intent lacked it.
                            intent.putExtra("farmer_data", farmer_data);
                            intent.putExtra("factory_code", factory_code);
                            intent.putExtra("village_code", village_code);
                            intent.putExtra("farmer_code", farmer_code);
                            intent.putExtra("season_code", season_code);
                            startActivity(intent);
                        }

                        else if (item.toString().equalsIgnoreCase(getString((R.string.supply_ticket)))) {
                            //Supply Ticket

                            Intent intent = new Intent(getApplicationContext(), SupplyTicket.class);
                            intent.putExtra("farmer_data", farmer_data);
                            intent.putExtra("factory_code", factory_code);
                            intent.putExtra("village_code", village_code);
                            intent.putExtra("farmer_code", farmer_code);
                            intent.putExtra("season_code", season_code);
                            startActivity(intent);
                        } else if (item.toString().equalsIgnoreCase(getString((R.string.sugarcane_receipt)))) {
                            //Sugarcane Receipt

                            Intent intent = new Intent(getApplicationContext(), SugarcaneReceipt.class);
                            intent.putExtra("farmer_data", farmer_data);
                            intent.putExtra("factory_code", factory_code);
                            intent.putExtra("village_code", village_code);
                            intent.putExtra("farmer_code", farmer_code);
                            intent.putExtra("season_code", season_code);
                            startActivity(intent);
                        }
                         else if (item.toString().equalsIgnoreCase(getString((R.string.payment)))) {
                            //Payment Information

                            Intent intent = new Intent(getApplicationContext(), PaymentInformation.class);
                            intent.putExtra("farmer_data", farmer_data);
                            intent.putExtra("factory_code", factory_code);
                            intent.putExtra("village_code", village_code);
                            intent.putExtra("farmer_code", farmer_code);
                            intent.putExtra("season_code", season_code);
                            startActivity(intent);
                        }
                        else if (item.toString().equalsIgnoreCase(getString((R.string.sms)))) {
                            //SMS Notification: no action
                        } else if (item.toString().equalsIgnoreCase(getString((R.string.cane_survey)))) {
                            //Cane Survey

                            Intent intent = new Intent(getApplicationContext(), CaneSurvey.class);
                            intent.putExtra("farmer_data", farmer_data);
                            intent.putExtra("factory_code", factory_code);
                            intent.putExtra("village_code", village_code);
                            intent.putExtra("farmer_code", farmer_code);
                            intent.putExtra("season_code", season_code);
                            startActivity(intent);
                        }

                        return true;
                    }
                });

                menu.show();
            }
        });

    }

    /**
     * Binds every profile text view, creates the DbHelper and reads the extras, each of which is
     * null when absent. The raw farmer_data extra is shown as is in the data view.
     */
    private void initializeValues() {

        data = findViewById(R.id.farmerData);
        farmerName = findViewById(R.id.fname);
        farmerCode = findViewById(R.id.fcode);
        mobile = findViewById(R.id.mobile);

        villageName = findViewById(R.id.villname);
        villageCode = findViewById(R.id.villcode);
        fatherName = findViewById(R.id.fatname);
        factoryName = findViewById(R.id.factory);
        societyName = findViewById(R.id.society);
        centreName = findViewById(R.id.centre);
        bank_name = findViewById(R.id.bank_name);
        account = findViewById(R.id.account);
        supply_mode = findViewById(R.id.supply_mode);
        mode_weight = findViewById(R.id.mode_weight);
        cultivable_land = findViewById(R.id.cultivable_land);
        basic_quota = findViewById(R.id.basic_quota);
        total_bonding = findViewById(R.id.total_bonding);
        basic_bond = findViewById(R.id.basic_bond);
        sec_bond_value = findViewById(R.id.sec_bond_value);
        lon_bond_value = findViewById(R.id.lon_bond_value);
        gen_quota_value = findViewById(R.id.gen_quota_value);
        add_value = findViewById(R.id.add_value);


        db = new DbHelper(this);
        Intent intent = getIntent();
        farmer_data = intent.getStringExtra("farmer_data");
        factory_code = intent.getStringExtra("factory_code");
        season_code = intent.getStringExtra("season_code");
        farmer_code = intent.getStringExtra("farmer_code");
        village_code = intent.getStringExtra("village_code");

        data.setText(farmer_data);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        language = prefs.getString("force_locale", "");

    }

    /**
     * Splits on '#', so "A#B##D" becomes ["A","B","","D"]. String.split drops trailing empty
     * strings, so a profile whose last fields are empty yields fewer than 41 entries. In that case
     * the first read of entry 39 or 40 throws, the inner catch swallows it, and only the farmer
     * and village codes get set.
     */
    private void createProfileEntries(String profile) {
        String profile_data = profile.replace(System.getProperty("line.separator"),"");

        String[] profile_entry_array = profile_data.split("#");



        // An empty profile, the literal "nodata" or "103" shows a data-unavailable dialog whose OK
        // button dismisses it and finishes the activity. Because this runs once per profile,
        // several such profiles stack several dialogs.
        if (profile_data.equals("") || profile_data.equals("nodata") || profile_data.trim().equals("103")) {

            message = getString(R.string.data_unavailable);
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    Profile.this);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();

        } else {

            // These two are set before the try block, so they appear even when parsing the entries
            // fails.
            farmerCode.setText(farmer_code);
            villageCode.setText(village_code);

            try {


                // The pattern repeats for the name fields below. The NA text appears only when
                // both the English and Hindi columns are empty. Otherwise the column for the
                // current language is shown even if that one column is empty, which displays blank
                // text.
                if (profile_entry_array[39].equals("") && profile_entry_array[40].equals("")) {
                    factoryName.setText(getString(R.string.na));
                } else {
                    if (language.contains("hi")) {
                        factoryName.setText(profile_entry_array[40]);
                    } else {
                        factoryName.setText(profile_entry_array[39]);
                    }
                }
                if (profile_entry_array[0].equals("") && profile_entry_array[2].equals("")) {
                    farmerName.setText(getString(R.string.na));
                } else {
                    if (language.contains("hi")) {
                        farmerName.setText(profile_entry_array[2]);
                    } else {
                        farmerName.setText(profile_entry_array[0]);
                    }
                }
                if (profile_entry_array[10].equals("") && profile_entry_array[12].equals("")) {
                    fatherName.setText(getString(R.string.na));
                } else {
                    if (language.contains("hi")) {
                        fatherName.setText(profile_entry_array[12]);
                    } else {
                        fatherName.setText(profile_entry_array[10]);
                    }
                }

                if (profile_entry_array[3].equals("") && profile_entry_array[5].equals("")) {
                    villageName.setText(getString(R.string.na));
                } else {
                    if (language.contains("hi")) {
                        villageName.setText(profile_entry_array[5]);
                    } else {
                        villageName.setText(profile_entry_array[3]);
                    }

                }

                if (profile_entry_array[20].equals("")) {

                    mobile.setText(getString(R.string.na));
                } else {
                    if (profile_entry_array[20].equals("0")) {

                        mobile.setText(getString(R.string.na));
                    } else {
                        // Keeps only the last four characters, so "9876543210" shows as
                        // "******3210". A value shorter than four characters gives substring a
                        // negative index, and the resulting exception skips every field after this
                        // one.
                        mobile.setText("******" + profile_entry_array[20].substring(profile_entry_array[20].length() - 4));
                    }

                }


                // For society the column order is the other way round: the Hindi text is read from
                // entry 28 and the other from entry 29.
                if (profile_entry_array[29].equals("") && profile_entry_array[28].equals("")) {
                    societyName.setText(getString(R.string.na));
                } else {
                    if (language.contains("hi")) {
                        societyName.setText(profile_entry_array[28]);
                    } else {
                        societyName.setText(profile_entry_array[29]);
                    }
                }
                if (profile_entry_array[31].equals("") && profile_entry_array[33].equals("")) {
                    centreName.setText(getString(R.string.na));
                } else {
                    if (language.contains("hi")) {
                        centreName.setText(profile_entry_array[33]);
                    } else {
                        centreName.setText(profile_entry_array[31]);
                    }
                }

                if (profile_entry_array[13].equals("") && profile_entry_array[13].equals("")) {
                    gen_quota_value.setText(getString(R.string.na));
                } else {
                    gen_quota_value.setText(profile_entry_array[13]);
                }
                if (profile_entry_array[15].equals("") && profile_entry_array[15].equals("")) {
                    basic_bond.setText(getString(R.string.na));
                } else {
                    basic_bond.setText(profile_entry_array[15].trim());
                    // The label shows entry 15, but the sum adds entry 34. A value that fails to
                    // parse only prints a stack trace and leaves the sum unchanged, without
                    // aborting the other fields. For example, with 34="10.5", 35="2" and 36 empty,
                    // add grows by 12.5, because the empty entry 36 is never parsed.
                    try {
                        add = add + Double.parseDouble(profile_entry_array[34]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (profile_entry_array[35].equals("") && profile_entry_array[35].equals("")) {
                    lon_bond_value.setText(getString(R.string.na));
                } else {
                    lon_bond_value.setText(profile_entry_array[35]);
                    try {
                        add = add + Double.parseDouble(profile_entry_array[35]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (profile_entry_array[36].equals("") && profile_entry_array[36].equals("")) {
                    sec_bond_value.setText(getString(R.string.na));
                } else {
                    sec_bond_value.setText(profile_entry_array[36]);
                    try {
                        add = add + Double.parseDouble(profile_entry_array[36]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Shown raw with no NA fallback, so an empty entry 16 leaves the view blank.
                add_value.setText(profile_entry_array[16]);
                // Emptiness is checked only on entry 22, so in Hindi an empty entry 24 shows blank
                // text instead of NA.
                if (profile_entry_array[22].equals("")) {

                    bank_name.setText(getString(R.string.na));
                } else {
                    if (language.contains("hi")) {
                        bank_name.setText(profile_entry_array[24]);
                    } else {
                        bank_name.setText(profile_entry_array[22]);
                    }


                }

                if (profile_entry_array[18].equals("")) {
                    account.setText(getString(R.string.na));
                } else {
                    // The account number is displayed only after passing through
                    // GlobalValues.allStar.
                    account.setText(GlobalValues.allStar(profile_entry_array[18]));
                }

                // Supply mode prefers the column for the current language (8 for Hindi, 6
                // otherwise) and falls back to the other one when it is empty. There is no NA
                // case, so both empty gives blank text.
                if (language.contains("hi")) {
                    String code = profile_entry_array[8];
                    System.out.println(code);
                    if (profile_entry_array[8].equals("")) {
                        supply_mode.setText(profile_entry_array[6]);
                    } else {
                        supply_mode.setText(profile_entry_array[8]);
                    }
                } else {
                    if (profile_entry_array[6].equals("")) {

                        supply_mode.setText(profile_entry_array[8]);
                    } else {
                        supply_mode.setText(profile_entry_array[6]);
                    }

                }


                if (profile_entry_array[9].equals("")) {
                    mode_weight.setText(getString(R.string.na));
                } else {
                    // A non-numeric entry 9 throws here, and the outer catch then skips cultivable
                    // land, basic quota and total bonding.
                    mode_weight_value = Double.valueOf(profile_entry_array[9]);
                    mode_weight.setText(profile_entry_array[9]);
                }
                if (profile_entry_array[17].equals("")) {
                    cultivable_land.setText(getString(R.string.na));
                } else {
                    cultivable_land.setText(profile_entry_array[17]);
                }
                if (profile_entry_array[14].equals("")) {
                    basic_quota.setText(getString(R.string.na));
                } else {

                    basic_quota.setText(profile_entry_array[14]);
                }
                // Total bonding is entry 15 plus entry 16. Each is trimmed, and blank text counts
                // as "0". The sum is formatted with at most two decimals, so "10.5" + "2.25" shows
                // "12.75" and "10" + "" shows "10". A whitespace-only entry 15 passes this check
                // and counts as 0.
                if (profile_entry_array[15].equals("")) {
                    total_bonding.setText(getString(R.string.na));
                } else {
                    DecimalFormat df = new DecimalFormat("#.##");
                    String f1 = TextUtils.isEmpty(profile_entry_array[15].trim()) ? "0" : profile_entry_array[15].trim();
                    String f2 = TextUtils.isEmpty(profile_entry_array[16].trim()) ? "0" : profile_entry_array[16].trim();
                    String total_bond = String.valueOf(Double.parseDouble(f1) + Double.parseDouble(f2));
                    total_bonding.setText(df.format(Double.parseDouble(total_bond)));
                }
            } catch (Exception e) {
                // incomplete or malformed profile entries leave the remaining fields unset
            }

        }
    }

    /**
     * Back does not simply pop this screen: it opens Dashboard with CLEAR_TOP and finishes this
     * activity, matching the back icon.
     */
    public void onBackPressed() {
        Intent intent = new Intent(this, Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }



}
