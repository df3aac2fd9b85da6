/*
 * Shows one farmer's calendar as a grid of 18-column rows with a totals row and receipt and
 * category counters. onCreate sets the layout and shows a progress dialog, and onPostCreate binds
 * views, DbHelper, prefs and listeners through initializeHeader. onStart hands the drawing to the
 * UI thread through a worker thread. From there setCalender reads the intent extras into fields
 * and checks the farmer in the database. checkCalendar then picks a calendar source by the "which"
 * code and passes each record's chosen segment to createCalendarTable, which parses, draws and
 * totals it. Picking another calendar type restarts the activity with the same extras through
 * refresh.
 */
package com.valtefen.kisaan2.net.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This class displays calendar data of a farmer.
 */
public class CalendarActivity extends AppCompatActivity {

    /* Initialize variables */
    private int ecount;
    /**
     * Views without an underscore show values (category counts, overweight total). The
     * underscore-prefixed views and the three *_receipt views are captions that become visible
     * only once createCalendarTable has data to draw.
     */
    private TextView early, general, rejected, overweight, to_receipt, re_receipt, de_receipt, tv_cal, _early,
            _general, _rejected, _overweight;
    private ImageView home, menu_action, back;
    /**
     * Filled at the end of createCalendarTable: total is the summed result column, delivered is
     * the "*" sum, and remaining is total minus the "*" and "^" sums.
     */
    private TextView total_receipts;
    private TextView remaining_receipts;
    private TextView delivered_receipts;
    /**
     * Holds the view most recently built by one of the make... helpers; each call replaces it with
     * a new TextView, so it only refers to the last cell built.
     */
    private TextView recyclableTextView;
    /* These variables used to fetch the farmer details from db */
    private String farmer_data = null, factory_code = null, season_code = null, farmer_code = null, village_code = null, x_bond = null;
    /**
     * With no "which" extra the code stays "3", which draws the main calendar without setting
     * tv_cal. select_name is the dropdown label shown for codes "0" to "2".
     */
    private String select_which = "3", select_name = "";
    private TextView header_text;
    private TextView data;
    /**
     * Per-category sums of column 17: ecount for early rows, gcount for general rows, rcount for
     * rejected rows. checkCalendar resets them, so within one pass they add up over every record
     * drawn.
     */
    private int gcount = 0, rcount = 0;
    private TextView text_calender;
    /**
     * Comes from the "ss" extra; when it is null or empty, text_calender is hidden instead of
     * formatted.
     */
    private String calendar_title;
    private DbHelper db;
    /**
     * des_one and des_two stay hidden until setCalender runs. cal_spinner is shown only when the
     * farmer's x_bond value is "1".
     */
    private RelativeLayout des_one, des_two, cal_spinner;
    /**
     * Shown in onCreate with cancel disabled; setCalender dismisses it after both its success path
     * and its failure path.
     */
    protected ProgressDialog pd;
    /**
     * Pixel heights for data, header and totals rows, picked in createCalendarTable from the
     * screen density.
     */
    private int fixedRowHeight = 0;
    private int fixedHeaderHeight = 0;
    private int fixedSumRowHeight = 0;
    private LinearLayout parent;
    AppsPrefs prefs;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Only on API 24 and later is the base context passed through LocaleHelper.onAttach. Older
        // versions receive the context unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleHelper.onAttach(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* hide the window title */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /* hide the action bar */
        getSupportActionBar().hide();

        /* set layout */
        setContentView(R.layout.view_calendar);//set layout

        // Not cancelable, so the user cannot dismiss it before setCalender reaches its final
        // dismiss call.
        pd = new ProgressDialog(CalendarActivity.this);
        pd.setMessage("Please wait");
        pd.setCancelable(false);
        pd.show();
        // parent is made visible in onStart's posted runnable, right before the calendar is drawn.
        parent = findViewById(R.id.parent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Binds every view, the DbHelper and the prefs that setCalender later dereferences.
        initializeHeader();
    }

    /**
     * This method will set the layout of calendar and display calendar data in
     * tabular format.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The worker thread only sleeps and posts back, and all view work happens in the runnable
        // on the UI thread. onStart runs again whenever the activity returns to the foreground, so
        // the calendar is drawn again each time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the sleep is interrupted, the stack trace is printed and setCalender is
                    // not called for this start.
                    Thread.sleep(35);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // onPostCreate follows onStart in the lifecycle, so the posted
                            // runnable is what lets initializeHeader bind parent and the other
                            // views before they are used here.
                            parent.setVisibility(View.VISIBLE);
                            setCalender();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void setCalender() {
        // calender_txt is a format string, and calendar_title fills its placeholder.
        if (!TextUtils.isEmpty(calendar_title))
            text_calender.setText(String.format(getString(R.string.calender_txt), calendar_title));
        else text_calender.setVisibility(View.GONE);
        // Reveals the description blocks that initializeHeader hid.
        des_one.setVisibility(View.VISIBLE);
        des_two.setVisibility(View.VISIBLE);
        /* fetches data from previous intent and display on text view */
        Bundle b = getIntent().getExtras();
        // Any exception is only printed; pd.dismiss sits after the catch, so the dialog closes
        // either way.
        try {
            // Each extra overwrites its field only when present. A missing key keeps the field's
            // earlier value, for example select_which stays "3".
            if (b != null) {
                if (b.getString("farmer_data") != null) {
                    farmer_data = b.getString("farmer_data");
                    data.setText(farmer_data);
                }// farmer_data

                if (b.getString("factory_code") != null) {
                    factory_code = b.getString("factory_code");
                }// factory_code

                if (b.getString("season_code") != null) {
                    season_code = b.getString("season_code");

                }// season_code

                if (b.getString("farmer_code") != null) {
                    farmer_code = b.getString("farmer_code");
                }// farmer_code

                if (b.getString("village_code") != null) {
                    village_code = b.getString("village_code");
                }// village_code

                if (b.getString("which") != null) {
                    select_which = b.getString("which");
                }// which

                if (b.getString("name") != null) {
                    select_name = b.getString("name");
                }// name

            }// if_loop

            // Only a farmer that passes checkFarmerStatus for these four codes gets a calendar.
            // Otherwise a toast shows, MainActivity is brought up with CLEAR_TOP, and this
            // activity finishes.
            if (db.checkFarmerStatus(new FarmerData(season_code, factory_code, village_code, farmer_code))) {
                /* fetches data from db and display in tabular format */
                prefs.setseason(season_code);
                // The four codes are saved to AppsPrefs only after the farmer check passes.
                prefs.setfcode(factory_code);
                prefs.setvcode(village_code);
                prefs.setfarmerCode(farmer_code);

                // A blank x_bond leaves cal_spinner as it is, which is hidden from
                // initializeHeader. Any non-blank value other than "1" hides it explicitly.
                x_bond = db.getXBOND(factory_code, village_code, farmer_code, season_code);
                if (!GlobalValues.isNullOrBlank(x_bond)) {
                    if (x_bond.equals("1")) {
                        cal_spinner.setVisibility(View.VISIBLE);
                    } else {
                        cal_spinner.setVisibility(View.GONE);
                    }// if_loop
                }// if_loop

                // Uses the code from the extras, or "3" by default.
                checkCalendar(select_which);

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.check_addfarmer), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }// if_loop_else_loop
        } catch (Exception e) {
            e.printStackTrace();
        }// try_catch
        // Reached after the success branch, the redirect branch and any caught exception.
        pd.dismiss();
    }//setCalender

    /**
     * Maps the which code to a calendar source. "0" and "3" both read getCalendarData; only "0"
     * also shows the dropdown label in tv_cal. "1" and "2" read the cal1 and cal2 texts. Any other
     * code draws nothing. An exception, such as a record lacking the requested segment, is printed
     * and stops the remaining records, but tables already added stay on screen.
     */
    private void checkCalendar(String select_which) {
        try {
            /* onStart draws the tables again: start from empty tables and counts */
            ecount = gcount = rcount = 0;
            ((TableLayout) findViewById(R.id.header_table)).removeAllViews();
            ((TableLayout) findViewById(R.id.content_table)).removeAllViews();
            ((TableLayout) findViewById(R.id.sum_content_table)).removeAllViews();
            /* fetch data from db and display in tabular format */
            if (select_which.equals("0")) {

                // Shows the name of the dropdown item that produced this code.
                tv_cal.setText(select_name);

                List<FarmerData> cal_list = db.getCalendarData(factory_code, village_code, farmer_code, season_code);

                for (FarmerData calendar_data : cal_list) {
                    // Newlines are removed before splitting so that rows and fields parse as one
                    // continuous string.
                    String calendar = calendar_data.getCalendar().replace("\n", "").trim();
                    int pos = 0;
                    // The boolean "btn_name" extra picks the second segment after the "@@@AKS"
                    // split instead of the first. A record with no marker has only segment 0, so
                    // pos 1 throws and is caught below.
                    if (getIntent().getBooleanExtra("btn_name", false)) {
                        pos = 1;
                    }
                    createCalendarTable(calendar.split("@@@AKS")[pos]);
                }// for_each_loop

            } else if (select_which.equals("1")) {

                tv_cal.setText(select_name);

                // Same flow as code "0", using getCalendar1Data and each record's cal1 text.
                List<FarmerData> cal_list = db.getCalendar1Data(factory_code, village_code, farmer_code, season_code);

                for (FarmerData calendar_data : cal_list) {
                    String calendar = calendar_data.getCal1().replace("\n", "").trim();
                    int pos = 0;
                    if (getIntent().getBooleanExtra("btn_name", false)) {
                        pos = 1;
                    }
                    createCalendarTable(calendar.split("@@@AKS")[pos]);
                }// for_each_loop

            } else if (select_which.equals("2")) {

                tv_cal.setText(select_name);

                // Same flow again, using getCalendar2Data and each record's cal2 text.
                List<FarmerData> cal_list = db.getCalendar2Data(factory_code, village_code, farmer_code, season_code);

                for (FarmerData calendar_data : cal_list) {
                    String calendar = calendar_data.getCal2().replace("\n", "").trim();
                    int pos = 0;
                    if (getIntent().getBooleanExtra("btn_name", false)) {
                        pos = 1;
                    }
                    createCalendarTable(calendar.split("@@@AKS")[pos]);
                }// for_each_loop

            } else if (select_which.equals("3")) {
                // Default code: same source as "0", but tv_cal keeps whatever text the layout
                // gives it.
                List<FarmerData> cal_list = db.getCalendarData(factory_code, village_code, farmer_code, season_code);

                for (FarmerData calendar_data : cal_list) {
                    String calendar = calendar_data.getCalendar().replace("\n", "").trim();
                    int pos = 0;
                    if (getIntent().getBooleanExtra("btn_name", false)) {
                        pos = 1;
                    }
                    createCalendarTable(calendar.split("@@@AKS")[pos]);
                }// for_each_loop

            }// if_loop
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//checkCalendar

    /**
     * This method will initialize xml field to object.
     */
    private void initializeHeader() {
        /* id generation for all view */
        data = findViewById(R.id.farmerData);
        // prefs and db are created here, so setCalender depends on this method having run first.
        prefs = new AppsPrefs(getApplicationContext());
        total_receipts = findViewById(R.id.total_receipts);
        remaining_receipts = findViewById(R.id.remaining_receipts);
        delivered_receipts = findViewById(R.id.delivered_receipts);
        db = new DbHelper(CalendarActivity.this);
        header_text = findViewById(R.id.header_add);
        early = findViewById(R.id.early_value);
        general = findViewById(R.id.general_value);
        rejected = findViewById(R.id.rejected_value);
        des_one = findViewById(R.id.des_one);
        des_two = findViewById(R.id.des_two);
        // Hidden until setCalender reveals them after loading.
        des_one.setVisibility(View.GONE);
        des_two.setVisibility(View.GONE);
        overweight = findViewById(R.id.overweight_value);
        text_calender = findViewById(R.id.text_calender);
        // Read once here and passed on by refresh as "ss" so the restarted activity keeps the same
        // title.
        calendar_title = getIntent().getStringExtra("ss");
        tv_cal = findViewById(R.id.tv_cal);
        cal_spinner = findViewById(R.id.cal_spinner);
        // Stays hidden unless setCalender finds x_bond equal to "1".
        cal_spinner.setVisibility(View.GONE);
        to_receipt = findViewById(R.id.to_receipt);
        re_receipt = findViewById(R.id.re_receipt);
        de_receipt = findViewById(R.id.de_receipt);
        _early = findViewById(R.id.early);
        _general = findViewById(R.id.general);
        _rejected = findViewById(R.id.reject);
        _overweight = findViewById(R.id.overweight);
        header_text.setText(getString(R.string.calendar));
        home = findViewById(R.id.kisaan_pic);
        menu_action = findViewById(R.id.menu_action);
        back = findViewById(R.id.back);

        // The chosen item's index becomes the which code in refresh, so position 0 maps to code
        // "0", position 1 to "1", and so on.
        cal_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommonDropdown(getString(R.string.calendar_type), getResources().getStringArray(R.array.cal_spinner));
            }
        });

        // Returns to MainActivity with CLEAR_TOP and finishes this screen.
        home.setOnClickListener(new View.OnClickListener() {

            /* call next activity on click of button */
            public void onClick(View v) {
                if (v.equals(home)) {
                    Intent intent = new Intent(CalendarActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }// if_loop
            }// onclick_loop
        });

        // The back icon goes to Dashboard with CLEAR_TOP rather than simply popping this activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.equals(back)) {
                    Intent intent = new Intent(CalendarActivity.this, Dashboard.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }// if_loop
            }// onClick
        });

        menu_action.setOnClickListener(new View.OnClickListener() {

            /**
             * display options for select and call next activity
             */
            @Override
            public void onClick(View v) {

                // Popup anchored on the menu icon, filled from menu_calendar.
                PopupMenu popup = new PopupMenu(CalendarActivity.this, menu_action);
                popup.getMenuInflater().inflate(R.menu.menu_calendar, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by their displayed title against localized strings,
                        // ignoring case. Each target screen receives the same five farmer extras.
                        // The sms item matches but starts nothing.
                        if (item.toString().equalsIgnoreCase(getString(R.string.cane_survey))) {
                            Intent intent = new Intent(getApplicationContext(), CaneSurvey.class);
                            intent.putExtra("farmer_data", farmer_data);
                            intent.putExtra("factory_code", factory_code);
                            intent.putExtra("village_code", village_code);
                            intent.putExtra("farmer_code", farmer_code);
                            intent.putExtra("season_code", season_code);
                            startActivity(intent);
                        } else if (item.toString().equalsIgnoreCase(getString(R.string.supply_ticket))) {
                            Intent intent = new Intent(getApplicationContext(), SupplyTicket.class);
                            intent.putExtra("farmer_data", farmer_data);
                            intent.putExtra("factory_code", factory_code);
                            intent.putExtra("village_code", village_code);
                            intent.putExtra("farmer_code", farmer_code);
                            intent.putExtra("season_code", season_code);
                            startActivity(intent);
                        } else if (item.toString().equalsIgnoreCase(getString(R.string.sugarcane_receipt))) {

                            Intent intent = new Intent(getApplicationContext(), SugarcaneReceipt.class);
                            intent.putExtra("farmer_data", farmer_data);
                            intent.putExtra("factory_code", factory_code);
                            intent.putExtra("village_code", village_code);
                            intent.putExtra("farmer_code", farmer_code);
                            intent.putExtra("season_code", season_code);
                            startActivity(intent);

                        } else if (item.toString().equalsIgnoreCase(getString(R.string.payment))) {

                            Intent intent = new Intent(getApplicationContext(), PaymentInformation.class);
                            intent.putExtra("farmer_data", farmer_data);
                            intent.putExtra("factory_code", factory_code);
                            intent.putExtra("village_code", village_code);
                            intent.putExtra("farmer_code", farmer_code);
                            intent.putExtra("season_code", season_code);
                            startActivity(intent);

                        } else if (item.toString().equalsIgnoreCase(getString(R.string.sms))) {

                        } else if (item.toString().equalsIgnoreCase(getString(R.string.act_bonding))) {

                            Intent intent = new Intent(getApplicationContext(), Profile.class);
                            intent.putExtra("farmer_data", farmer_data);
                            intent.putExtra("factory_code", factory_code);
                            intent.putExtra("village_code", village_code);
                            intent.putExtra("farmer_code", farmer_code);
                            intent.putExtra("season_code", season_code);
                            startActivity(intent);

                        }// if_else_loop

                        // Returns true for every item, including unmatched ones, so the click is
                        // always treated as handled.
                        return true;
                    }// onMenuItemClick
                });// setOnMenuItemClickListener

                popup.show();

            }// onclick
        });//menu_action
    }//initializeHeader

    /**
     * This method will create a dynamic table and display calendar details.
     */
    private void createCalendarTable(String cal) {
        // An empty segment, a trimmed "103" or "nodata" only shows a toast. Tables, captions and
        // counters keep whatever they held before.
        if (cal.equals("") || cal.trim().equals("103") || cal.equals("nodata")) {
            Toast.makeText(getApplicationContext(), getText(R.string.data_unavailable), Toast.LENGTH_SHORT).show();
        } else {
            _early.setVisibility(View.VISIBLE);
            _general.setVisibility(View.VISIBLE);
            _rejected.setVisibility(View.VISIBLE);
            _overweight.setVisibility(View.VISIBLE);
            to_receipt.setVisibility(View.VISIBLE);
            re_receipt.setVisibility(View.VISIBLE);
            de_receipt.setVisibility(View.VISIBLE);
            try {
                // Strips the platform line separator, then splits on "-" into rows. Each row is
                // later split on "#" into at least 18 fields.
                String cal_row[] = cal.replace(System.getProperty("line.separator"), "").split("-");
                TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

                // Width units are all 10. Through the make... helpers each cell is 10 ×
                // widthPixels / 180 wide, for example 60 px on a 1080 px wide screen.
                int smalllist[] = new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};
                int bigList[] = new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};

                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                // Density factor times 160 gives a dpi figure. For example, density 3.0 gives 480,
                // which is above 400, so rows are 90 px and the header and totals are 60 px.
                int dens = (int) (getResources().getDisplayMetrics().density * 160.0f);

                int height = displaymetrics.heightPixels;
                int width = displaymetrics.widthPixels;
                int density = displaymetrics.densityDpi;
                float xdpi = displaymetrics.xdpi;
                float ydpi = displaymetrics.ydpi;

                Log.i("", "widthPixels  = " + width);
                Log.i("", "heightPixels = " + height);
                Log.i("", "densityDpi   = " + density);
                Log.i("", "xdpi         = " + xdpi);
                Log.i("", "ydpi         = " + ydpi);

                // Screens at most 480 px wide get smaller text on the summary captions and values.
                if (width <= 480) {
                    /* smaller text for the summary values on narrow screens */
                    to_receipt.setTextSize(14);
                    re_receipt.setTextSize(14);
                    de_receipt.setTextSize(14);

                    total_receipts.setTextSize(13);
                    remaining_receipts.setTextSize(13);
                    delivered_receipts.setTextSize(13);

                    _early.setTextSize(14);
                    _general.setTextSize(14);
                    _rejected.setTextSize(14);
                    _overweight.setTextSize(14);

                    early.setTextSize(13);
                    general.setTextSize(13);
                    rejected.setTextSize(13);
                    overweight.setTextSize(13);
                }// if_loop

                if (dens > 400) {
                    fixedRowHeight = 90;
                    fixedHeaderHeight = 60;
                    fixedSumRowHeight = 60;
                } else {
                    fixedRowHeight = 40;
                    fixedHeaderHeight = 50;
                    fixedSumRowHeight = 50;
                }// if_else_loop

                /* content with header */
                TableLayout header_table = findViewById(R.id.header_table);
                TableLayout content_table = findViewById(R.id.content_table);
                TableLayout sum_content_table = findViewById(R.id.sum_content_table);
                // The header has 18 cells to match the data rows: serial number, type, the numbers
                // 1 to 15 (widths smalllist[2..16]) and result at index 17.
                TableRow tableRow = new TableRow(this);

                tableRow.setLayoutParams(tableRowParams);
                tableRow.setGravity(Gravity.CENTER);
                tableRow.setBackgroundColor(

                        Color.parseColor("#8C886C"));
                tableRow.addView(makeTableHeaderRowWithText(getString(R.string.serial_number), smalllist[0], fixedHeaderHeight));
                tableRow.addView(makeTableHeaderRowWithText(getString(R.string.type), smalllist[1], fixedHeaderHeight));

                for (int index = 1; index < 16; index++) {
                    tableRow.addView(makeTableHeaderRowWithNumber(index, smalllist[index + 1], fixedHeaderHeight));
                }// for_loop
                tableRow.addView(makeTableHeaderRowWithText(getString(R.string.result), smalllist[17], fixedHeaderHeight));

                header_table.addView(tableRow);
                // table Content
                int column = 0, supplied = 0, overth = 0;

                // Row colour and label cycle by i % 3: 0 is early (green), 1 is general (yellow),
                // 2 is rejected (red). The data is therefore read as triples in that order.
                for (int i = 0; i < cal_row.length; i++) {

                    TableRow tableRow2 = new TableRow(this);

                    for (int j = 0; j < 18; j++) {

                        View vline1 = new View(this);
                        /* fill TextView with appropriate content */
                        TextView TextView1 = new TextView(this);
                        if (i % 3 == 0) {
                            TextView1.setTypeface(Typeface.DEFAULT_BOLD);
                            TextView1.setBackgroundColor(Color.parseColor("#b2ffb2"));
                        } else if (i % 3 == 1) {
                            TextView1.setTypeface(Typeface.DEFAULT_BOLD);
                            TextView1.setBackgroundColor(Color.parseColor("#FFFF8C"));
                        } else {
                            TextView1.setTypeface(Typeface.DEFAULT_BOLD);
                            TextView1.setBackgroundColor(Color.parseColor("#FFADA9"));
                        }// if_else

                        // Column 1 always shows the category label; field 1 of the row text is
                        // never displayed.
                        if (i % 3 == 0 && j == 1) {
                            TextView1.setText(getResources().getString(R.string.early));
                            TextView1.setWidth(130);
                        } else if (i % 3 == 1 && j == 1) {
                            TextView1.setText(getResources().getString(R.string.general));
                            TextView1.setWidth(130);
                        } else if (i % 3 == 2 && j == 1) {
                            TextView1.setText(getResources().getString(R.string.rejected));
                            TextView1.setWidth(130);
                        }

                        // Field 0 is the serial number. Fields 2 to 17 are copied as they are.
                        if (j == 0) {
                            TextView1.setText(cal_row[i].split("#")[j]);
                        } else if (j > 1) {

                            TextView1.setText(cal_row[i].split("#")[j]);

                            // Field 17 is the row's result count, added both to its category
                            // counter and to column. A non-numeric value throws and skips the
                            // summary below.
                            if (j == 17) {
                                if (i % 3 == 0) {

                                    ecount += Integer.parseInt(TextView1.getText().toString());
                                } else if (i % 3 == 1) {
                                    gcount += Integer.parseInt(TextView1.getText().toString());
                                } else {
                                    rcount += Integer.parseInt(TextView1.getText().toString());
                                }
                                column = column + Integer.parseInt(TextView1.getText().toString());
                            }

                            // For a cell longer than one character, its digits are gathered in
                            // order. With "*" they are added to supplied, and with "^" to overth.
                            // For example, "*12" adds 12 to supplied.
                            char ch;
                            String s1;
                            StringBuilder sb = null;
                            s1 = TextView1.getText().toString();

                            int l = s1.length();
                            if (l > 1) {
                                char[] ca = s1.toCharArray();
                                ArrayList<String> listofoccurence = new ArrayList<String>();

                                if (s1.contains("*")) {

                                    for (int k = 0; k < l; k++) {
                                        ch = ca[k];
                                        if (ch >= 48 && ch <= 57) {
                                            listofoccurence.add(new Character(
                                                    ch).toString());
                                        }
                                    }

                                    sb = new StringBuilder();
                                    for (String str1 : listofoccurence) {
                                        sb.append(str1);
                                    }
                                    supplied = supplied
                                            + Integer.parseInt(sb.toString());
                                }
                                if (s1.contains("^")) {

                                    for (int k = 0; k < l; k++) {
                                        ch = ca[k];
                                        if (ch >= 48 && ch <= 57) {
                                            listofoccurence.add(new Character(
                                                    ch).toString());
                                        }
                                    }

                                    sb = new StringBuilder();
                                    for (String str1 : listofoccurence) {
                                        sb.append(str1);
                                    }
                                    overth = overth + Integer.parseInt(sb.toString());
                                }
                            }// if_loop_char

                            TextView1.setWidth(50);

                        }// else_loop

                        // A 1 px wide divider precedes each cell, so every data row holds 36 child
                        // views.
                        vline1.setLayoutParams(new TableRow.LayoutParams(
                                1, TableRow.LayoutParams.MATCH_PARENT));

                        vline1.setBackgroundColor(0xFFC2BEBF);
                        tableRow2.addView(vline1);
                        tableRow2.setLayoutParams(tableRowParams);
                        tableRow2.setGravity(Gravity.CENTER);
                        tableRow2.setBackgroundColor(Color.WHITE);
                        // The sized cell copies the text and the category background from the
                        // temporary TextView1.
                        tableRow2.addView(makeTableRowWithText(TextView1.getText().toString(), bigList[0], fixedRowHeight, TextView1.getBackground()));

                    }// for_loop_inner

                    content_table.addView(tableRow2);

                }// for_loop_outer

                // One totals row: "Total" in cell 0, the result sum in cell 17, and empty cells
                // between.
                TableRow tableSummationRow = new TableRow(this);

                for (int summation = 0; summation < 18; summation++) {
                    TextView tvSummationCol = new TextView(this);
                    if (summation == 0) {
                        tvSummationCol.setText(Html.fromHtml("<b>" + getString(R.string.Total) + "</b>"));

                    } else if (summation == 17) {

                        /* check string length for better alignment on table */
                        if (String.valueOf(column).length() < 2) {
                            // A single-digit total gets two leading spaces to line up with wider
                            // values.
                            tvSummationCol.setText("  " + String.valueOf(column).trim());
                        } else {
                            tvSummationCol.setText(String.valueOf(column).trim());
                        }
                    } else {
                        tvSummationCol.setText("");
                    }// if_else_loop

                    tableSummationRow.setLayoutParams(tableRowParams);
                    tableSummationRow.setGravity(Gravity.END);
                    tableSummationRow.setBackgroundColor(

                            Color.parseColor("#c3bf97"));
                    tableSummationRow.addView(makeTableRowWithText(tvSummationCol.getText().toString(), bigList[0], fixedSumRowHeight, tvSummationCol.getBackground()));
                }// for_loop_summation

                sum_content_table.addView(tableSummationRow);

                // Example: column 30, supplied 12 and overth 3 give total 30, remaining 15 and
                // delivered 12.
                total_receipts.setText(String.valueOf(column).trim());
                remaining_receipts.setText(String.valueOf(column - supplied - overth));
                delivered_receipts.setText(String.valueOf(supplied));

                // These counters include rows from earlier records in the same checkCalendar pass,
                // because only checkCalendar resets them.
                early.setText(String.valueOf(ecount));
                general.setText(String.valueOf(gcount));
                rejected.setText(String.valueOf(rcount));

                overweight.setText(String.valueOf(overth));
            } catch (Exception e) {
                // On a parse or index error the partly built tables stay, and the summary views
                // keep their previous text.
                Log.e("", e.toString());
            }// try_catch
        }// if_loop
    }//createCalendarTable

    /**
     * This method will return TextView with appropriate content.
     */
    public TextView makeTableHeaderRowWithText(String remarks, int mywidth, int fixedHeight) {
        // Width = mywidth × screen width in pixels / 180, using integer division. For example, 10
        // on a 720 px screen gives 40 px. Height is fixedHeight in pixels, and text is 16 sp.
        int pixel = getResources().getDisplayMetrics().widthPixels;
        int answer = 0;
        this.recyclableTextView = new TextView(this);
        this.recyclableTextView.setText(remarks);
        this.recyclableTextView.setGravity(Gravity.CENTER);
        this.recyclableTextView.setTextColor(Color.parseColor("#000000"));
        this.recyclableTextView.setTextSize(16);
        answer = (mywidth * pixel) / 180;
        // fix the row width
        this.recyclableTextView.setWidth(answer);
        this.recyclableTextView.setHeight(fixedHeight);
        return this.recyclableTextView;
    }

    /**
     * This method will return TextView with appropriate content.
     */
    public TextView makeTableHeaderRowWithNumber(int i, int mywidth, int fixedHeight) {
        // Same sizing as the text header cell; the label is the column number i.
        int pixel = getResources().getDisplayMetrics().widthPixels;
        int answer = 0;
        this.recyclableTextView = new TextView(this);
        this.recyclableTextView.setGravity(Gravity.CENTER);
        this.recyclableTextView.setText(Integer.toString(i));
        this.recyclableTextView.setTextColor(Color.parseColor("#000000"));
        this.recyclableTextView.setTextSize(16);
        answer = (mywidth * pixel) / 180;
        // fix the row width
        this.recyclableTextView.setWidth(answer);
        this.recyclableTextView.setHeight(fixedHeight);
        return this.recyclableTextView;
    }

    /**
     * This method will return TextView with appropriate content.
     */
    public TextView makeTableRowWithText(String remarks, int mywidth, int fixedHeight, Drawable drawable) {
        // Same width formula as the headers. The background comes from the passed drawable so the
        // cell keeps its row colour, and text is 14 sp.
        int pixel = getResources().getDisplayMetrics().widthPixels;
        int answer = 0;
        this.recyclableTextView = new TextView(this);
        this.recyclableTextView.setGravity(Gravity.CENTER);
        this.recyclableTextView.setBackgroundDrawable(drawable);
        this.recyclableTextView.setText(remarks);
        this.recyclableTextView.setTextColor(Color.parseColor("#000000"));
        this.recyclableTextView.setTextSize(14);
        answer = (mywidth * pixel) / 180;
        // fix the row width
        this.recyclableTextView.setWidth(answer);
        this.recyclableTextView.setHeight(fixedHeight);

        return this.recyclableTextView;
    }

    /**
     * Lists items in a dialog titled name. A tap passes the item's index as a string, plus its
     * text, to refresh.
     */
    public void showCommonDropdown(String name, final String[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(name);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                refresh(String.valueOf(pos), items[pos]);
            }
        });
        builder.show();
    }

    /**
     * Restarts this activity with the current farmer extras, the new which code and name, and the
     * unchanged "btn_name" and "ss" extras, then finishes the current instance. The new instance
     * reloads everything from those extras.
     */
    private void refresh(String select_which, String select_name) {
        this.select_which = select_which;
        this.select_name = select_name;

        Intent intent = new Intent(getApplicationContext(), CalendarActivity.class);
        intent.putExtra("farmer_data", farmer_data);
        intent.putExtra("factory_code", factory_code);
        intent.putExtra("village_code", village_code);
        intent.putExtra("farmer_code", farmer_code);
        intent.putExtra("season_code", season_code);
        intent.putExtra("which", this.select_which);
        intent.putExtra("name", this.select_name);
        intent.putExtra("btn_name", getIntent().getBooleanExtra("btn_name", false));
        intent.putExtra("ss", calendar_title);
        startActivity(intent);
        finish();
    }// refresh

    @Override
    public void onBackPressed() {
        // Back goes to Dashboard with CLEAR_TOP, the same as the back icon.
        Intent i = new Intent(this, Dashboard.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
