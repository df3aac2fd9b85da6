/*
 * Lists a farmer's supply tickets, parsed from ticket text stored in the local database, and lets
 * the user filter them by category and open one in detail. initializeValues reads the farmer and
 * code extras, confirms the farmer through DbHelper, saves the codes to AppsPrefs and calls
 * checkSupplyTickets, which hands each stored ticket string to createTicketTable. That method
 * splits the string into tickets and '#'-separated fields, works out each ticket's labels, summary
 * text and status, and appends accepted rows to supplyItems, rebuilding the adapter through
 * setDataBottom after each one. The 'All' extra decides whether every dated ticket is listed or
 * only those matching the 'Supply' extra, with expiry judged against the server date kept in
 * AppsPrefs less an expiry-day count from the database. The category dialog re-filters the built
 * rows through onCategory, while the header buttons, popup menu and back key move to other screens
 * and cancel the one-time tip timer.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.CustomListSlotTicketAdapter;
import com.valtefen.kisaan2.net.utils.EnumSupply;
import com.valtefen.kisaan2.net.utils.GlobalValues;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.SupplyTicketRowItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Animation.AnimationListener so the activity itself can be registered on the blinking
 * category label in initializeHeader; the three callbacks are empty.
 */
public class SlotBooking extends Activity implements Animation.AnimationListener {

    /**
     * header, data and total_tickets_value are filled from resources, extras and the ticket
     * counts; cat_dropdown is the blinking label that opens the category dialog.
     */
    private TextView header, data, total_tickets_value, cat_dropdown;
    /**
     * Per-ticket scratch values written while createTicketTable walks the tickets, so once parsing
     * ends each holds the last ticket's value; data1 also carries the text of the 'data
     * unavailable' dialog.
     */
    private String type = "", status = "", spl_desc = "", mode_value = "", dispatch_value = "", data1 = "", ticket_no = "";
    /**
     * Rows accepted from the ticket text, in the order the tickets appear, accumulated across
     * every stored string that checkSupplyTickets passes in; the category filter reads it but
     * builds new lists instead of changing it.
     */
    private List<SupplyTicketRowItem> supplyItems;
    /**
     * Reassigned for every row object built, both while parsing and while filtering.
     */
    private SupplyTicketRowItem supplyRowItems;
    private ListView listSupply;
    private CustomListSlotTicketAdapter ticket_Adapter;
    /**
     * First dispatch date accepted in the NEXT_DUE mode; once set, only tickets with that same
     * date are added, and it stays set across all stored strings.
     */
    private Date thisDate;
    private ImageView home,menu_action,back;
    /**
     * layout_weight is made invisible only in the modes chosen by the 'Supply' extra, never in
     * 'All' mode.
     */
    private LinearLayout relative, layout_weight;
    private DbHelper db;
    /**
     * Identity codes read from the launching intent; they key the database queries and are
     * forwarded unchanged to every screen this one starts.
     */
    private String ticket_data = "", type_fullname = "", farmer_data = null, factory_code = null, season_code = null, farmer_code = null,
            village_code = null;
    /**
     * Tickets after the split on the 'aks#stop' delimiter; the two arrays below hold the
     * '/'-separated parts of the dispatch and issue dates used to shorten the year.
     */
    private String[] title = null;
    private String[] dispatc_value_split = null;
    private String[] issue_date_split = null;
    /**
     * k is the last category index chosen; ttickets, tweight and tunweight are live counts that
     * the filters reset, while the _all copies keep the totals from the last setDataBottom so
     * choosing 'all' can restore the ticket total.
     */
    int k = 0, cat_flag = 0, sta_flag = 0, show_cat_summary = 0, show_sta_summary = 0,ttickets = 0, tweight = 0, tunweight = 0,ttickets_all = 0, tweight_all = 0, tunweight_all = 0;
    /**
     * Results of the category and status filters; each filter call replaces the list rather than
     * adding to it.
     */
    private List<SupplyTicketRowItem> filter_category_supplyItems,filter_status_supplyItems;
    /**
     * global_temp is the list shown after a category pick; global_temp1 is the source list the
     * category filter uses whenever sta_flag is not zero.
     */
    private List<SupplyTicketRowItem> global_temp,global_temp1;
    /**
     * Labels from resources shown in the dialogs; a picked label is matched against the supply_*
     * string resources, so both sets of text must agree.
     */
    private String[] supply_cat_array,supply_status_array;
    Animation animBlink;
    private boolean isShow;
    ArrayAdapter<String> categorySpinnerAdapter,statusSpinnerAdapter;
    /**
     * From the 'All' extra, defaulting to true: true lists every dated ticket, false keeps only
     * those of the mode named by the 'Supply' extra.
     */
    private Boolean isAll = true;
    /**
     * Summary texts (data1) collected alongside the rows: list_summary while parsing, the other
     * two rebuilt by onCategory and onStatus.
     */
    private ArrayList list_summary = null;
    private ArrayList list_summary_cat = null;
    private ArrayList list_summary_sta = null;
    /**
     * Toast and timer for the first-run tips, kept as fields so the navigation handlers can cancel
     * the delayed tip before leaving.
     */
    private Toast toast;
    private TimerTask task;
    private Timer timer;
    /**
     * Preference wrapper holding the first-run flag, the saved farmer codes and the server date
     * used for expiry checks.
     */
    AppsPrefs prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_ticket_booking);
        // prefs must be built before initializeHeader, which reads the first-run flag, and
        // initializeHeader must run before initializeValues, because parsing writes into the lists
        // and views it sets up.
        prefs = new AppsPrefs(getApplicationContext());
        initializeHeader();
        initializeValues();
    }

    /**
     * Feeds every stored ticket string for the current farmer and season into createTicketTable,
     * so rows from several database entries end up in one list.
     */
    private void checkSupplyTickets() {
        try {
            // The four codes come from the launching intent; each returned row carries one stored
            // ticket string.
            for (FarmerData cn : db.getSupplyTicketsData(factory_code, village_code, farmer_code, season_code)) {
                ticket_data = cn.getSupplyTickets();
                // Removes '\n' and surrounding blanks before parsing; createTicketTable separately
                // strips the platform line separator.
                ticket_data = ticket_data.replace("\n", "");
                ticket_data = ticket_data.trim();

                // supplyItems, the weight counts and thisDate carry over between calls, since
                // nothing resets them between stored strings.
                createTicketTable(ticket_data);

            }
        } catch (Exception e) {
            // Any exception that leaves createTicketTable lands here, such as a ticket with too
            // few fields or a non-numeric field 9, which ends the loop and shows the 'data
            // unavailable' toast instead.
            Toast.makeText(getApplicationContext(), getString(R.string.data_unavailable), Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * On Android N (API 24) and later the base context is first passed through
     * LocaleHelper.onAttach; earlier versions attach it unchanged.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newBase = LocaleHelper.onAttach(newBase);
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(newBase);
        }
    }
    /**
     * Binds the header views, creates the empty lists the parser and filters write into, starts
     * the blinking hint, shows first-run tips and registers the navigation, menu and category
     * handlers.
     */
    private void initializeHeader() {
        header = findViewById(R.id.header_add);
        home = findViewById(R.id.kisaan_pic);
        menu_action = findViewById(R.id.menu_action);
        back = findViewById(R.id.back);
        header.setText(getString(R.string.slot_book));
        total_tickets_value = findViewById(R.id.total_tickets_value);
        supplyItems = new ArrayList<>();
        relative = findViewById(R.id.relative);
        layout_weight = findViewById(R.id.layout_weight);
        cat_dropdown = findViewById(R.id.category);
        filter_category_supplyItems = new ArrayList<>();
        filter_status_supplyItems = new ArrayList<>();
        global_temp = new ArrayList<>();
        global_temp1 = new ArrayList<>();
        // Categories offered in the dialog; a chosen entry is compared with supply_all,
        // supply_early, supply_general and supply_rejected.
        supply_cat_array = getResources().getStringArray(R.array.category_array);
        supply_status_array = getResources().getStringArray(R.array.supply_status_array);
        list_summary = new ArrayList();
        list_summary_cat = new ArrayList();
        list_summary_sta = new ArrayList();
        // Blink animation on the category label, loaded once and started straight away.
        animBlink = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.blink);
        // The activity is the listener, which is why it implements the three empty
        // AnimationListener callbacks.
        animBlink.setAnimationListener(this);
        cat_dropdown.startAnimation(animBlink);
        // The flag is set before the tips are shown, so they appear only on the first visit; later
        // visits skip both toasts and leave task and timer null.
        if(!prefs.getSupply_ticket()){
            prefs.setSupply_ticket(true);
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.toast_module,
                    (ViewGroup) findViewById(R.id.toast_layout_root));

            toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();

            // Second tip, run by a java.util.Timer on the timer's own background thread.
            task = new TimerTask() {
                @Override
                public void run() {
                    // Inflating the view and showing the toast must happen on the main thread,
                    // hence the hop through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.toast_supply,
                                    (ViewGroup) findViewById(R.id.toast_layout_root));

                            toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(layout);
                            toast.show();
                        }
                    });
                }
            };
            timer = new Timer();
            // Fires once, 5000 ms later; no repeat period is given.
            timer.schedule(task, 5000);
        }
        // Home returns to MainActivity; cancelling task and timer first stops the delayed tip from
        // appearing over another screen.
        home.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(v.equals(home)){

                    // Both may be null when the tips were shown on an earlier visit, hence the
                    // null checks; Timer.cancel also discards any task still scheduled.
                    if(task != null)
                        task.cancel();
                    if(timer != null)
                        timer.cancel();

                    Intent myIntent = new Intent(SlotBooking.this, MainActivity.class);
                    // CLEAR_TOP clears the activities above an existing MainActivity in the task
                    // instead of stacking another one, and finish() drops this screen as well.
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(myIntent);
                    finish();
                }
            }
        });
        // The back arrow goes to Dashboard in the same way as the home button, including
        // cancelling the pending tip; onBackPressed repeats these steps.
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if(v.equals(back)){

                    if(task != null)
                        task.cancel();
                    if(timer != null)
                        timer.cancel();

                    Intent myIntent = new Intent(SlotBooking.this, Dashboard.class);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(myIntent);
                    finish();
                }
            }
        });
        // Builds a popup from menu_supply on each tap; choosing an entry opens the matching screen
        // with the same five extras this screen received, leaving this one on the stack.
        menu_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(SlotBooking.this, menu_action);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.menu_supply, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    // Entries are matched by comparing the item's text with localized strings,
                    // ignoring case, so the menu titles and these strings must stay identical in
                    // every language.
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        //handle menu item click

                        if (item.toString().equalsIgnoreCase(getString(R.string.calendar))) {
                            Intent myIntent = new Intent(getApplicationContext(), CalendarActivity.class);

                            // farmer_data and the four codes are passed on as received, so the
                            // target screen sees the same farmer and season.
                            myIntent.putExtra("farmer_data", farmer_data);
                            myIntent.putExtra("factory_code", factory_code);
                            myIntent.putExtra("village_code", village_code);
                            myIntent.putExtra("farmer_code", farmer_code);
                            myIntent.putExtra("season_code", season_code);

                            startActivity(myIntent);
                        } else if (item.toString().equalsIgnoreCase(getString(R.string.payment))) {
                            Intent myIntent = new Intent(getApplicationContext(), PaymentInformation.class);

                            myIntent.putExtra("farmer_data", farmer_data);
                            myIntent.putExtra("factory_code", factory_code);
                            myIntent.putExtra("village_code", village_code);
                            myIntent.putExtra("farmer_code", farmer_code);
                            myIntent.putExtra("season_code", season_code);

                            startActivity(myIntent);

                        } else if (item.toString().equalsIgnoreCase(getString(R.string.sugarcane_receipt))) {
                            Intent myIntent = new Intent(getApplicationContext(), SugarcaneReceipt.class);

                            myIntent.putExtra("farmer_data", farmer_data);
                            myIntent.putExtra("factory_code", factory_code);
                            myIntent.putExtra("village_code", village_code);
                            myIntent.putExtra("farmer_code", farmer_code);
                            myIntent.putExtra("season_code", season_code);

                            startActivity(myIntent);


                        } else if (item.toString().equalsIgnoreCase(getString(R.string.cane_survey))) {
                            Intent myIntent = new Intent(getApplicationContext(), CaneSurvey.class);

                            myIntent.putExtra("farmer_data", farmer_data);
                            myIntent.putExtra("factory_code", factory_code);
                            myIntent.putExtra("village_code", village_code);
                            myIntent.putExtra("farmer_code", farmer_code);
                            myIntent.putExtra("season_code", season_code);

                            startActivity(myIntent);


                        } else if (item.toString().equalsIgnoreCase(getString(R.string.act_bonding))) {
                            Intent myIntent = new Intent(getApplicationContext(), Profile.class);

                            myIntent.putExtra("farmer_data", farmer_data);
                            myIntent.putExtra("factory_code", factory_code);
                            myIntent.putExtra("village_code", village_code);
                            myIntent.putExtra("farmer_code", farmer_code);
                            myIntent.putExtra("season_code", season_code);
                            startActivity(myIntent);

                        }


                        // Returns true even when no label matched, so every click counts as
                        // handled.
                        return true;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });
        // Opens a list dialog of supply_cat_array; picking an entry shows a filtered copy without
        // touching supplyItems.
        cat_dropdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(SlotBooking.this);
                builder.setTitle(getString(R.string.receipt_title))
                        .setItems(supply_cat_array, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the index of the tapped entry in supply_cat_array, so
                                // the label is read back from the same array.
                                String str = supply_cat_array[which];
                                // Marks the category summary as the active one and the status
                                // summary as inactive, and records that a category filter has been
                                // applied.
                                show_cat_summary = 1;
                                show_sta_summary = 0;
                                cat_flag = 1;
                                // The 'which' argument contains the index position
                                // of the selected item

                                if (sta_flag == 0) {
                                    // With no status filter recorded (sta_flag 0), each category
                                    // is filtered from the full supplyItems list; a label that
                                    // matches none of the four strings leaves
                                    // filter_category_supplyItems as it was.
                                    if (str.equalsIgnoreCase(getString(R.string.supply_all))) {
                                        k = 0;
                                        // onCategory does not set the total for k 0, so the total
                                        // saved by the last setDataBottom is shown here.
                                        total_tickets_value.setText(" " + String.valueOf(ttickets_all));
                                        filter_category_supplyItems = onCategory(supplyItems, k);
                                    }
                                    if (str.equalsIgnoreCase(getString(R.string.supply_early))) {
                                        k = 1;
                                        filter_category_supplyItems = onCategory(supplyItems, k);
                                    }
                                    if (str.equalsIgnoreCase(getString(R.string.supply_general))) {
                                        k = 2;

                                        filter_category_supplyItems = onCategory(supplyItems, k);
                                    }

                                    if (str.equalsIgnoreCase(getString(R.string.supply_rejected))) {
                                        k = 3;
                                        filter_category_supplyItems = onCategory(supplyItems, k);
                                    }
                                } else {
                                    // With a status filter recorded, 'all' still goes back to the
                                    // full supplyItems, while the other categories filter
                                    // global_temp1.
                                    if (str.equalsIgnoreCase(getString(R.string.supply_all))) {
                                        k = 0;
                                        total_tickets_value.setText(" " + String.valueOf(ttickets_all));
                                        filter_category_supplyItems = onCategory(supplyItems, k);
                                    }
                                    if (str.equalsIgnoreCase(getString(R.string.supply_early))) {
                                        k = 1;
                                        filter_category_supplyItems = onCategory(global_temp1, k);
                                    }
                                    if (str.equalsIgnoreCase(getString(R.string.supply_general))) {
                                        k = 2;

                                        filter_category_supplyItems = onCategory(global_temp1, k);
                                    }

                                    if (str.equalsIgnoreCase(getString(R.string.supply_rejected))) {
                                        k = 3;
                                        filter_category_supplyItems = onCategory(global_temp1, k);
                                    }

                                }
                                // The filtered list becomes global_temp and gets a fresh adapter;
                                // replacing ticket_Adapter matters because the item click handler
                                // reads rows from it by position.
                                global_temp = filter_category_supplyItems;
                                // isShow is passed as the adapter flag here, where setDataBottom
                                // passes its key argument.
                                ticket_Adapter = new CustomListSlotTicketAdapter(SlotBooking.this, R.layout.supply_ticket_list_item,
                                        global_temp, isShow);
                                listSupply.setAdapter(ticket_Adapter);
                            }
                        });
                builder.show();

            }
        });
    }
    /**
     * Reads the farmer and its codes from the launching intent and either loads the tickets or,
     * for a farmer the database does not recognise, returns to MainActivity.
     */
    private void initializeValues() {
        data = findViewById(R.id.farmerData);
        listSupply = findViewById(R.id.supply_list);
        db = new DbHelper(this);

        // Every extra is read once here; a missing string extra leaves its field null.
        Intent myIntent = getIntent();
        farmer_data = myIntent.getStringExtra("farmer_data");
        factory_code = myIntent.getStringExtra("factory_code");
        season_code = myIntent.getStringExtra("season_code");
        farmer_code = myIntent.getStringExtra("farmer_code");
        village_code = myIntent.getStringExtra("village_code");
        // A missing 'All' extra counts as true, so a caller that passes nothing gets the full
        // list.
        isAll =  myIntent.getBooleanExtra("All", true);
        data.setText(farmer_data);
        // The four codes are wrapped in a FarmerData for the lookup; a code from a missing extra
        // goes in as null.
        if (db.checkFarmerStatus(new FarmerData(season_code, factory_code, village_code, farmer_code))) {
            // The codes are saved to prefs before parsing, and only for a recognised farmer.
            prefs.setseason(season_code);
            prefs.setfcode(factory_code);
            prefs.setvcode(village_code);
            prefs.setfarmerCode(farmer_code);

            checkSupplyTickets();

        } else {


            // Toast, then MainActivity with CLEAR_TOP, and finish() so back does not return to
            // this screen.
            Toast.makeText(getApplicationContext(), getString(R.string.check_addfarmer), Toast.LENGTH_SHORT).show();
            Intent slotintent = new Intent(getApplicationContext(), MainActivity.class);
            slotintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(slotintent);
            finish();

        }
    }


    /**
     * Parses one stored ticket string: tickets are separated by 'aks#stop' and fields within a
     * ticket by '#'. Field 0 is the ticket number, 1 the fortnight, 2 the issue date, 3 the
     * dispatch date, 4 the calendar flag, 5 and 10 the supply mode, 6 the status code, 7 the type
     * code and 9 the numeric category code; a row is added only when the display mode accepts the
     * ticket.
     */
    private void createTicketTable(String ticketData) {
        // Removes the platform line separator from the whole string so no ticket or field carries
        // a line break.
        ticketData = ticketData.replace(System.getProperty("line.separator"), "");
        // String.split drops trailing empty pieces, so a string that ends with the delimiter
        // yields no empty last ticket.
        title = ticketData.split("aks#stop");
        // An empty string, 'nodata' or '103' means there are no tickets: a dialog is shown and
        // nothing is parsed.
        if (ticketData.equals("") || ticketData.equals("nodata") || ticketData.trim().equals("103")) {
            data1 = getString(R.string.data_unavailable);
            GlobalValues.showCustomDialog(data1, SlotBooking.this);
        } else {
            for (int i = 0; i < title.length; i++) {

                // Starts as the number of tickets, but each accepted row resets it to the row
                // count.
                ttickets = title.length;
                // These reads sit outside the try below, so a ticket with fewer than ten '#'
                // fields throws out of this method into the catch in checkSupplyTickets, ending
                // the whole parse.
                String cal_type_code = title[i].split("#")[7];
                String cal_status_code = title[i].split("#")[6];
                String cal_dispatch = title[i].split("#")[3];
                String cal_forthnight = title[i].split("#")[1];
                String calendar_flag = title[i].split("#")[4];

                // Field 9 must be an integer; otherwise the NumberFormatException leaves the
                // method the same way.
                int type_code = Integer.parseInt(title[i].split("#")[9]);

                // Any exception inside, such as a date that fails to parse, skips only the current
                // ticket.
                try {

                    // 'NULL' is the empty marker in text fields; here it makes the fortnight
                    // blank.
                    if (cal_forthnight.equals("NULL")) {
                        cal_forthnight = "";
                    }

                    // short dispatch date shown in the list, the full one is kept for date checks
                    String cal_dispatch_short;
                    // dispatch_value becomes empty so the 1900 test below does not match, while
                    // cal_dispatch keeps 'NULL', which the date parse later rejects; such a ticket
                    // is skipped in every mode that parses the date.
                    if (cal_dispatch.equals("NULL")) {
                        dispatch_value = "";
                        cal_dispatch_short = "";
                    } else {
                        dispatch_value = cal_dispatch;
                        dispatc_value_split = dispatch_value.split("/");
                        // Shortens the year to two digits for display: '05/Jan/2024' keeps
                        // '05/Jan/' and adds '24' from the third part, giving '05/Jan/24', later
                        // shown as '05 Jan 24'; this relies on a two-digit day and a three-letter
                        // month.
                        cal_dispatch_short = dispatch_value.substring(0, 7) + dispatc_value_split[2].substring(2, 4);
                    }


                    // Maps the type code in field 7 to the special-description label; code '6' is
                    // also the cancelled type that the status logic below checks.
                    if (cal_type_code.equals("0")) {
                        spl_desc = getString(R.string.fullname_general);
                    } else if (cal_type_code.equals("1")||cal_type_code.equals("5")) {
                        spl_desc = getString(R.string.additional_weight_adjustment);
                    } else if (cal_type_code.equals("2")) {
                        spl_desc = getString(R.string.burnt);
                    } else if (cal_type_code.equals("3")) {
                        spl_desc = getString(R.string.crop_cutting);
                    } else if (cal_type_code.equals("6")){
                        spl_desc = getString(R.string.cancelled_ticket);
                    }else if(cal_type_code.equals("9")){
                        spl_desc = getString(R.string.loan_ticket);
                    }

                    // Initial status from field 6: '0' not weighed, '5' weighed, '6' cancelled;
                    // the display modes below may replace it with expired or cancelled.
                    if (cal_status_code.equals("0")) {
                        status = getString(R.string.supply_not_weighed);
                    } else if (cal_status_code.equals("5")) {
                        status = getString(R.string.supply_weighed);
                    }else if(cal_status_code.equals("6")){
                        status = getString(R.string.cancelled);
                    }

                    // Field 9 chooses the category by range: 11-20 early, 21-30 general, 31-40
                    // rejected, so 25 gives general; anything else leaves the category and full
                    // name blank.
                    if ((type_code >= 11) && (type_code <= 20)) {
                        type = getString(R.string.supply_early);
                    } else if ((type_code >= 21) && (type_code <= 30)) {
                        type = getString(R.string.supply_general);
                    } else if ((type_code >= 31) && (type_code <= 40)) {
                        type = getString(R.string.supply_rejected);
                    } else {
                        type = "";
                        type_fullname = "";
                    }
                    // Ticket number from field 0, blank when 'NULL'.
                    ticket_no = title[i].split("#")[0];
                    if (ticket_no.equals("NULL")) {
                        ticket_no = "";
                    }

                    // Issue date from field 2, shortened to a two-digit year the same way as the
                    // dispatch date.
                    String cal_issue = title[i].split("#")[2];
                    if (cal_issue.equals("NULL")) {
                        cal_issue = "";
                    } else {
                        issue_date_split = cal_issue.split("/");
                        cal_issue = cal_issue.substring(0, 7) + issue_date_split[2].substring(2, 4);
                    }


                    // The forced locale is read from the default shared preferences for every
                    // ticket; a value containing 'hi' takes the first branch.
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext().getApplicationContext());
                    String language = sp.getString("force_locale", "");

                    if (language.contains("hi")) {

                        // In this branch field 5 supplies the mode, and field 10 is used only when
                        // field 5 is 'NULL' or empty.
                        mode_value = title[i].split("#")[5];
                        if (mode_value.equals("NULL") || mode_value.equals("")) {
                            mode_value = title[i].split("#")[10];
                        }
                        // The short category label picks the full name shown in the summary; with
                        // a blank category the full name was set blank above.
                        if (type.equals(getString(R.string.supply_early))) {
                            type_fullname = getString(R.string.fullname_early);
                        }
                        if (type.equals(getString(R.string.supply_general))) {
                            type_fullname = getString(R.string.fullname_general);
                        }
                        if (type.equals(getString(R.string.supply_rejected))) {
                            type_fullname = getString(R.string.fullname_rejected);
                        }


                        // Builds the multi-line summary for this ticket, one 'label - value' line
                        // per item, with '/' in the dates replaced by spaces; a calendar flag of
                        // '0' shows the display calendar label, any other value the additional
                        // one.
                        data1 = getString(R.string.ticket_number) + " - " + ticket_no + "\n" +
                                getString(R.string.issued_type) + " - " + type_fullname + "\n" +
                                getString(R.string.fortnight) + " - " + cal_forthnight + "\n" +
                                getString(R.string.status) + " - " + status + "\n" +
                                getString(R.string.issue_date) + " - " + cal_issue.replace("/", " ") + "\n" +
                                getString(R.string.dispatch_date) + " - " + cal_dispatch_short.replace("/", " ") + "\n" +
                                getString(R.string.spl_desc) + " - " + spl_desc + "\n" +
                                getString(R.string.supply_mode) + " - " + mode_value + "\n" +
                                getString(R.string.type_txt) + " - " + ((calendar_flag.equalsIgnoreCase("0")) ? getString(R.string.display_calendar) : getString(R.string.additional_calendar));

                    } else {
                        // Outside that locale only field 10 is used, and 'NULL' or empty becomes
                        // blank.
                        mode_value = title[i].split("#")[10];
                        if (mode_value.equals("NULL") || mode_value.equals("")) {
                            mode_value = "";
                        }
                        if (type.equals(getString(R.string.supply_early))) {
                            type_fullname = getString(R.string.fullname_early);
                        }
                        if (type.equals(getString(R.string.supply_general))) {
                            type_fullname = getString(R.string.fullname_general);
                        }
                        if (type.equals(getString(R.string.supply_rejected))) {
                            type_fullname = getString(R.string.fullname_rejected);
                        }
                        // Same summary layout as the branch above; only the mode source differs.
                        data1 = getString(R.string.ticket_number) + " - " + ticket_no + "\n" +
                                getString(R.string.issued_type) + " - " + type_fullname + "\n" +
                                getString(R.string.fortnight) + " - " + cal_forthnight + "\n" +
                                getString(R.string.status) + " - " + status + "\n" +
                                getString(R.string.issue_date) + " - " + cal_issue.replace("/", " ") + "\n" +
                                getString(R.string.dispatch_date) + " - " + cal_dispatch_short.replace("/", " ") + "\n" +
                                getString(R.string.spl_desc) + " - " + spl_desc + "\n" +
                                getString(R.string.supply_mode) + " - " + mode_value + "\n" +
                                getString(R.string.type_txt) + " - " + ((calendar_flag.equalsIgnoreCase("0")) ? getString(R.string.display_calendar) : getString(R.string.additional_calendar));

                    }

                    // A dispatch date of exactly 01/Jan/1900 adds no row in any mode, and the
                    // modes below also reject any dispatch date containing '1900'.
                    if (dispatch_value.equalsIgnoreCase("01/Jan/1900")) {

                    } else {
                        // 'All' mode: every ticket whose dispatch date parses is added, with its
                        // status adjusted by expiry.
                        if (isAll) {
                                // Turns the month name into digits so the 'dd/MM/yyyy' pattern can
                                // parse it: '05/Jan/2024' becomes '05/01/2024'; only the first
                                // month name found is replaced.
                                if (cal_dispatch.contains("Jan")) {
                                    cal_dispatch = cal_dispatch.replace("Jan", "01");
                                } else if (cal_dispatch.contains("Feb")) {
                                    cal_dispatch = cal_dispatch.replace("Feb", "02");
                                } else if (cal_dispatch.contains("Mar")) {
                                    cal_dispatch = cal_dispatch.replace("Mar", "03");
                                } else if (cal_dispatch.contains("Apr")) {
                                    cal_dispatch = cal_dispatch.replace("Apr", "04");
                                } else if (cal_dispatch.contains("May")) {
                                    cal_dispatch = cal_dispatch.replace("May", "05");
                                } else if (cal_dispatch.contains("Jun")) {
                                    cal_dispatch = cal_dispatch.replace("Jun", "06");
                                } else if (cal_dispatch.contains("Jul")) {
                                    cal_dispatch = cal_dispatch.replace("Jul", "07");
                                } else if (cal_dispatch.contains("Aug")) {
                                    cal_dispatch = cal_dispatch.replace("Aug", "08");
                                } else if (cal_dispatch.contains("Sep")) {
                                    cal_dispatch = cal_dispatch.replace("Sep", "09");
                                } else if (cal_dispatch.contains("Oct")) {
                                    cal_dispatch = cal_dispatch.replace("Oct", "10");
                                } else if (cal_dispatch.contains("Nov")) {
                                    cal_dispatch = cal_dispatch.replace("Nov", "11");
                                } else if (cal_dispatch.contains("Dec")) {
                                    cal_dispatch = cal_dispatch.replace("Dec", "12");
                                }

                                // The pattern is day first, so the stored server date must also be
                                // written day/month/year.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                Date datetime = null;
                                // The server date stored in prefs is cut before '@' when present,
                                // otherwise before the first space; a value with neither makes
                                // substring throw and the ticket is skipped by the catch.
                                if (prefs.getServerDatetime().contains("@")){
                                    String datetimecurrentDateTimeString = prefs.getServerDatetime();

                                    String split[] = datetimecurrentDateTimeString.split("@");

                                    String sTime = split[0].trim();

                                    datetime = sdf.parse(sTime);
                                }else{

                                    String datetimecurrentDateTimeString = prefs.getServerDatetime();

                                    String sTime = datetimecurrentDateTimeString.substring(0, datetimecurrentDateTimeString.indexOf(" "));

                                    datetime = sdf.parse(sTime);
                                }



                                String finalDate = cal_dispatch;

                                Date date1 = null;

                                    // Throws a ParseException for 'NULL' or any date not in the
                                    // expected shape, skipping the ticket.
                                    date1 = sdf.parse(finalDate);



                                // Expiry days come from the last row returned by getExpiryDate;
                                // with no rows the value stays '0', and a non-numeric value throws
                                // and skips the ticket.
                                String exp_days = "0";
                                for (FarmerData fd : db.getExpiryDate(factory_code, village_code, farmer_code, season_code)) {
                                    exp_days = fd.getPurExpDate().trim();
                                }

                                int expiry_days = Integer.parseInt(exp_days);

                                // The cutoff is the server date moved back by the expiry days:
                                // server date 20/03/2024 with 10 days gives 10/03/2024, and 0 days
                                // leaves the server date itself.
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(datetime);
                                cal.add(Calendar.DATE, expiry_days * (-1));

                                Date dates = cal.getTime();

                                // A ticket expires when the cutoff is later than its dispatch date
                                // and it has neither type code '6' nor status '5': with cutoff
                                // 10/03/2024, dispatch 05/03/2024 expires and 12/03/2024 does not;
                                // expired tickets add to neither weight count.
                                if ((dates.compareTo(date1) > 0) && ((!cal_type_code.equals("6")) && (!cal_status_code.equals("5")))) {

                                    if (cal_status_code.equals("0")) {
                                        status = getString(R.string.expired);
                                    } else if (cal_status_code.equals("5")) {
                                        status = getString(R.string.expired);
                                    } else if (cal_status_code.equals("6")) {
                                        status = getString(R.string.cancelled);
                                    }

                                } else if (cal_status_code.equals("0") && (!cal_type_code.equals("6"))) {

                                    // Not expired, status '0' and not of the cancelled type:
                                    // counted as not weighed.
                                    status = getString(R.string.supply_not_weighed);
                                    tunweight++;

                                } else if (cal_status_code.equals("5")) {
                                    // Weighed tickets stay weighed whatever their date, and are
                                    // counted.
                                    status = getString(R.string.supply_weighed);
                                    tweight++;

                                } else if (cal_type_code.equals("6")) {
                                    // Cancelled-type tickets that reach here show as cancelled and
                                    // are not counted.
                                    status = getString(R.string.cancelled);
                                }

                            // Computed before the add, so it equals the row count after it: with 3
                            // rows already listed it becomes 4.
                            ttickets = supplyItems.size()+1;
                                // The row keeps the category label, the short dispatch date with
                                // spaces and the summary text; the category filters match on that
                                // label.
                                supplyRowItems = new SupplyTicketRowItem(ticket_no, type, cal_dispatch_short.replace("/", " "), status, data1);
                                supplyItems.add(supplyRowItems);
                                list_summary.add(data1);
                                // Rebuilds the adapter after every added ticket with the flag
                                // true, the only call that passes true.
                                setDataBottom(true);



                        } else {
                            // The other modes are chosen by the 'Supply' extra compared with the
                            // EnumSupply types; a missing extra reads as 0.
                            if (getIntent().getIntExtra("Supply", 0) == EnumSupply.ISSUED.getType()) {
                                // ISSUED lists only weighed tickets and parses no date, so a
                                // ticket whose dispatch date is 'NULL' is still accepted.
                                if (cal_status_code.equals("5")) {
                                    status = getString(R.string.supply_weighed);
                                    tweight++;
                                    ttickets = supplyItems.size()+1;
                                    supplyRowItems = new SupplyTicketRowItem(ticket_no, type, cal_dispatch_short.replace("/", " "), status, data1);
                                    supplyItems.add(supplyRowItems);
                                    list_summary.add(data1);
                                    setDataBottom(false);
                                    // Only the 'Supply' modes hide layout_weight; 'All' mode never
                                    // does.
                                    layout_weight.setVisibility(View.INVISIBLE);
                                }
                            } else if (getIntent().getIntExtra("Supply", 0) == EnumSupply.EXPIRED.getType()) {
                                // EXPIRED considers unweighed tickets that are not of the
                                // cancelled type and whose dispatch date has no '1900'; the date
                                // steps match the 'All' branch.
                                if (cal_status_code.equalsIgnoreCase("0") && (!cal_type_code.equals("6")) && !cal_dispatch.contains("1900")) {
                                    if (cal_dispatch.contains("Jan")) {
                                        cal_dispatch = cal_dispatch.replace("Jan", "01");
                                    } else if (cal_dispatch.contains("Feb")) {
                                        cal_dispatch = cal_dispatch.replace("Feb", "02");
                                    } else if (cal_dispatch.contains("Mar")) {
                                        cal_dispatch = cal_dispatch.replace("Mar", "03");
                                    } else if (cal_dispatch.contains("Apr")) {
                                        cal_dispatch = cal_dispatch.replace("Apr", "04");
                                    } else if (cal_dispatch.contains("May")) {
                                        cal_dispatch = cal_dispatch.replace("May", "05");
                                    } else if (cal_dispatch.contains("Jun")) {
                                        cal_dispatch = cal_dispatch.replace("Jun", "06");
                                    } else if (cal_dispatch.contains("Jul")) {
                                        cal_dispatch = cal_dispatch.replace("Jul", "07");
                                    } else if (cal_dispatch.contains("Aug")) {
                                        cal_dispatch = cal_dispatch.replace("Aug", "08");
                                    } else if (cal_dispatch.contains("Sep")) {
                                        cal_dispatch = cal_dispatch.replace("Sep", "09");
                                    } else if (cal_dispatch.contains("Oct")) {
                                        cal_dispatch = cal_dispatch.replace("Oct", "10");
                                    } else if (cal_dispatch.contains("Nov")) {
                                        cal_dispatch = cal_dispatch.replace("Nov", "11");
                                    } else if (cal_dispatch.contains("Dec")) {
                                        cal_dispatch = cal_dispatch.replace("Dec", "12");
                                    }

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                    Date datetime = null;
                                    if (prefs.getServerDatetime().contains("@")) {
                                        String datetimecurrentDateTimeString = prefs.getServerDatetime();

                                        String split[] = datetimecurrentDateTimeString.split("@");

                                        String sTime = split[0].trim();

                                        datetime = sdf.parse(sTime);
                                    } else {

                                        String datetimecurrentDateTimeString = prefs.getServerDatetime();

                                        String sTime = datetimecurrentDateTimeString.substring(0, datetimecurrentDateTimeString.indexOf(" "));

                                        datetime = sdf.parse(sTime);
                                    }

                                    Date date1 = sdf.parse(cal_dispatch);

                                    String exp_days = "0";
                                    for (FarmerData fd : db.getExpiryDate(factory_code, village_code, farmer_code, season_code)) {
                                        exp_days = fd.getPurExpDate().trim();
                                    }

                                    int expiry_days = Integer.parseInt(exp_days);

                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(datetime);
                                    cal.add(Calendar.DATE, expiry_days * (-1));

                                    Date dates = cal.getTime();

                                    // Only tickets whose dispatch date is before the cutoff are
                                    // listed, with the expired status, since every candidate here
                                    // has status code '0'.
                                    if (dates.compareTo(date1) > 0) {
                                        if (cal_status_code.equals("0")) {
                                            status = getString(R.string.expired);
                                        } else if (cal_status_code.equals("5")) {
                                            status = getString(R.string.expired);
                                        } else if (cal_status_code.equals("6")) {
                                            status = getString(R.string.cancelled);
                                        }
                                        ttickets = supplyItems.size()+1;
                                        supplyRowItems = new SupplyTicketRowItem(ticket_no, type, cal_dispatch_short.replace("/", " "), status, data1);
                                        supplyItems.add(supplyRowItems);
                                        list_summary.add(data1);
                                        setDataBottom(false);
                                    }
                                    layout_weight.setVisibility(View.INVISIBLE);
                                }
                            } else if (getIntent().getIntExtra("Supply", 0) == EnumSupply.CANCEL.getType()) {
                                // CANCEL lists unweighed tickets of the cancelled type, each added
                                // as cancelled once its dates parse.
                                if (cal_status_code.equalsIgnoreCase("0") && cal_type_code.equals("6") && !cal_dispatch.contains("1900")) {
                                    if (cal_dispatch.contains("Jan")) {
                                        cal_dispatch = cal_dispatch.replace("Jan", "01");
                                    } else if (cal_dispatch.contains("Feb")) {
                                        cal_dispatch = cal_dispatch.replace("Feb", "02");
                                    } else if (cal_dispatch.contains("Mar")) {
                                        cal_dispatch = cal_dispatch.replace("Mar", "03");
                                    } else if (cal_dispatch.contains("Apr")) {
                                        cal_dispatch = cal_dispatch.replace("Apr", "04");
                                    } else if (cal_dispatch.contains("May")) {
                                        cal_dispatch = cal_dispatch.replace("May", "05");
                                    } else if (cal_dispatch.contains("Jun")) {
                                        cal_dispatch = cal_dispatch.replace("Jun", "06");
                                    } else if (cal_dispatch.contains("Jul")) {
                                        cal_dispatch = cal_dispatch.replace("Jul", "07");
                                    } else if (cal_dispatch.contains("Aug")) {
                                        cal_dispatch = cal_dispatch.replace("Aug", "08");
                                    } else if (cal_dispatch.contains("Sep")) {
                                        cal_dispatch = cal_dispatch.replace("Sep", "09");
                                    } else if (cal_dispatch.contains("Oct")) {
                                        cal_dispatch = cal_dispatch.replace("Oct", "10");
                                    } else if (cal_dispatch.contains("Nov")) {
                                        cal_dispatch = cal_dispatch.replace("Nov", "11");
                                    } else if (cal_dispatch.contains("Dec")) {
                                        cal_dispatch = cal_dispatch.replace("Dec", "12");
                                    }

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                    Date datetime = null;
                                    if (prefs.getServerDatetime().contains("@")) {
                                        String datetimecurrentDateTimeString = prefs.getServerDatetime();

                                        String split[] = datetimecurrentDateTimeString.split("@");

                                        String sTime = split[0].trim();

                                        datetime = sdf.parse(sTime);
                                    } else {

                                        String datetimecurrentDateTimeString = prefs.getServerDatetime();

                                        String sTime = datetimecurrentDateTimeString.substring(0, datetimecurrentDateTimeString.indexOf(" "));

                                        datetime = sdf.parse(sTime);
                                    }

                                    // A dispatch date that fails to parse throws here and skips
                                    // the ticket.
                                    sdf.parse(cal_dispatch);

                                    String exp_days = "0";
                                    for (FarmerData fd : db.getExpiryDate(factory_code, village_code, farmer_code, season_code)) {
                                        exp_days = fd.getPurExpDate().trim();
                                    }

                                    int expiry_days = Integer.parseInt(exp_days);

                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(datetime);
                                    cal.add(Calendar.DATE, expiry_days * (-1));

                                    // Status is set to cancelled whatever label was chosen
                                    // earlier.
                                    status = getString(R.string.cancelled);
                                    ttickets = supplyItems.size()+1;
                                    supplyRowItems = new SupplyTicketRowItem(ticket_no, type, cal_dispatch_short.replace("/", " "), status, data1);
                                    supplyItems.add(supplyRowItems);
                                    list_summary.add(data1);
                                    setDataBottom(false);
                                    layout_weight.setVisibility(View.INVISIBLE);
                                }
                            } else if (getIntent().getIntExtra("Supply", 0) == EnumSupply.VALID_FOR_SUPPLY.getType()) {
                                // VALID_FOR_SUPPLY takes the same candidates as EXPIRED but keeps
                                // the other side of the cutoff.
                                if (cal_status_code.equalsIgnoreCase("0") && (!cal_type_code.equals("6")) && !cal_dispatch.contains("1900")) {
                                    if (cal_dispatch.contains("Jan")) {
                                        cal_dispatch = cal_dispatch.replace("Jan", "01");
                                    } else if (cal_dispatch.contains("Feb")) {
                                        cal_dispatch = cal_dispatch.replace("Feb", "02");
                                    } else if (cal_dispatch.contains("Mar")) {
                                        cal_dispatch = cal_dispatch.replace("Mar", "03");
                                    } else if (cal_dispatch.contains("Apr")) {
                                        cal_dispatch = cal_dispatch.replace("Apr", "04");
                                    } else if (cal_dispatch.contains("May")) {
                                        cal_dispatch = cal_dispatch.replace("May", "05");
                                    } else if (cal_dispatch.contains("Jun")) {
                                        cal_dispatch = cal_dispatch.replace("Jun", "06");
                                    } else if (cal_dispatch.contains("Jul")) {
                                        cal_dispatch = cal_dispatch.replace("Jul", "07");
                                    } else if (cal_dispatch.contains("Aug")) {
                                        cal_dispatch = cal_dispatch.replace("Aug", "08");
                                    } else if (cal_dispatch.contains("Sep")) {
                                        cal_dispatch = cal_dispatch.replace("Sep", "09");
                                    } else if (cal_dispatch.contains("Oct")) {
                                        cal_dispatch = cal_dispatch.replace("Oct", "10");
                                    } else if (cal_dispatch.contains("Nov")) {
                                        cal_dispatch = cal_dispatch.replace("Nov", "11");
                                    } else if (cal_dispatch.contains("Dec")) {
                                        cal_dispatch = cal_dispatch.replace("Dec", "12");
                                    }

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                    Date datetime = null;
                                    if (prefs.getServerDatetime().contains("@")) {
                                        String datetimecurrentDateTimeString = prefs.getServerDatetime();

                                        String split[] = datetimecurrentDateTimeString.split("@");

                                        String sTime = split[0].trim();

                                        datetime = sdf.parse(sTime);
                                    } else {

                                        String datetimecurrentDateTimeString = prefs.getServerDatetime();

                                        String sTime = datetimecurrentDateTimeString.substring(0, datetimecurrentDateTimeString.indexOf(" "));

                                        datetime = sdf.parse(sTime);
                                    }


                                    String finalDate = cal_dispatch;

                                    Date date1 = null;

                                    date1 = sdf.parse(finalDate);

                                    String exp_days = "0";
                                    for (FarmerData fd : db.getExpiryDate(factory_code, village_code, farmer_code, season_code)) {
                                        exp_days = fd.getPurExpDate().trim();
                                    }

                                    int expiry_days = Integer.parseInt(exp_days);

                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(datetime);
                                    cal.add(Calendar.DATE, expiry_days * (-1));

                                    Date dates = cal.getTime();

                                    // Kept when the cutoff is on or before the dispatch date: with
                                    // cutoff 10/03/2024, a dispatch of 10/03/2024 or later is
                                    // listed as not weighed and counted.
                                    if ((dates.compareTo(date1) <= 0) && cal_status_code.equals("0")) {
                                        status = getString(R.string.supply_not_weighed);
                                        tunweight++;
                                        ttickets = supplyItems.size()+1;
                                        supplyRowItems = new SupplyTicketRowItem(ticket_no, type, cal_dispatch_short.replace("/", " "), status, data1);
                                        supplyItems.add(supplyRowItems);
                                        list_summary.add(data1);
                                        setDataBottom(false);
                                        layout_weight.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else if (getIntent().getIntExtra("Supply", 0) == EnumSupply.NEXT_DUE.getType()) {


                                // NEXT_DUE takes the same candidates and lists only the tickets
                                // sharing one upcoming dispatch date.
                                if (cal_status_code.equalsIgnoreCase("0") && (!cal_type_code.equals("6")) && !cal_dispatch.contains("1900")) {
                                    if (cal_dispatch.contains("Jan")) {
                                        cal_dispatch = cal_dispatch.replace("Jan", "01");
                                    } else if (cal_dispatch.contains("Feb")) {
                                        cal_dispatch = cal_dispatch.replace("Feb", "02");
                                    } else if (cal_dispatch.contains("Mar")) {
                                        cal_dispatch = cal_dispatch.replace("Mar", "03");
                                    } else if (cal_dispatch.contains("Apr")) {
                                        cal_dispatch = cal_dispatch.replace("Apr", "04");
                                    } else if (cal_dispatch.contains("May")) {
                                        cal_dispatch = cal_dispatch.replace("May", "05");
                                    } else if (cal_dispatch.contains("Jun")) {
                                        cal_dispatch = cal_dispatch.replace("Jun", "06");
                                    } else if (cal_dispatch.contains("Jul")) {
                                        cal_dispatch = cal_dispatch.replace("Jul", "07");
                                    } else if (cal_dispatch.contains("Aug")) {
                                        cal_dispatch = cal_dispatch.replace("Aug", "08");
                                    } else if (cal_dispatch.contains("Sep")) {
                                        cal_dispatch = cal_dispatch.replace("Sep", "09");
                                    } else if (cal_dispatch.contains("Oct")) {
                                        cal_dispatch = cal_dispatch.replace("Oct", "10");
                                    } else if (cal_dispatch.contains("Nov")) {
                                        cal_dispatch = cal_dispatch.replace("Nov", "11");
                                    } else if (cal_dispatch.contains("Dec")) {
                                        cal_dispatch = cal_dispatch.replace("Dec", "12");
                                    }

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                    Date date1 = null;

                                    date1 = sdf.parse(cal_dispatch);

                                    // Compares against the device clock, not the server date kept
                                    // in prefs, and applies no expiry days.
                                    Date dateobj = Calendar.getInstance().getTime();

                                    // Passes when the dispatch date's midnight is at or after the
                                    // current moment, so in practice only dates after today pass.
                                    if (dateobj.compareTo(date1) <= 0) {
                                        // The first qualifying ticket in input order fixes
                                        // thisDate, which need not be the earliest qualifying
                                        // date; its status code is '0' here, so it is counted as
                                        // not weighed.
                                        if (thisDate == null) {
                                            thisDate = date1;
                                            if (cal_status_code.equals("0")) {
                                                status = getString(R.string.supply_not_weighed);
                                                tunweight++;
                                            } else if (cal_status_code.equals("5")) {
                                                status = getString(R.string.supply_weighed);
                                                tweight++;
                                            } else if (cal_status_code.equals("6")) {
                                                status = getString(R.string.cancelled);
                                            }
                                            ttickets = supplyItems.size()+1;
                                            supplyRowItems = new SupplyTicketRowItem(ticket_no, type, cal_dispatch_short.replace("/", " "), status, data1);
                                            supplyItems.add(supplyRowItems);
                                            list_summary.add(data1);
                                            setDataBottom(false);
                                            layout_weight.setVisibility(View.INVISIBLE);

                                        } else if (thisDate.compareTo(date1) == 0) {
                                            // Later tickets are added only when their dispatch
                                            // date equals thisDate; other upcoming dates are
                                            // dropped.
                                            if (cal_status_code.equals("0")) {
                                                status = getString(R.string.supply_not_weighed);
                                                tunweight++;
                                            } else if (cal_status_code.equals("5")) {
                                                status = getString(R.string.supply_weighed);
                                                tweight++;
                                            } else if (cal_status_code.equals("6")) {
                                                status = getString(R.string.cancelled);
                                            }
                                            ttickets = supplyItems.size()+1;
                                            supplyRowItems = new SupplyTicketRowItem(ticket_no, type, cal_dispatch_short.replace("/", " "), status, data1);
                                            supplyItems.add(supplyRowItems);
                                            list_summary.add(data1);
                                            setDataBottom(false);
                                            layout_weight.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // The ticket is skipped with only a stack trace printed, and the loop goes on
                    // with the next ticket.
                    e.printStackTrace();
                }

                // Registered again for each ticket; each registration replaces the one before, and
                // all behave the same.
                listSupply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Intent myIntent = new Intent(SlotBooking.this, SlotBookingDetails.class);
                        // Reads the row from whichever adapter was set last, by setDataBottom or
                        // the category dialog, so the position matches the list on screen.
                        SupplyTicketRowItem items = ticket_Adapter.getItem(position);


                        myIntent.putExtra("factory_code", factory_code);
                        // The detail screen receives the ticket number, the short dispatch date
                        // with spaces and the category label from the row, plus the farmer and
                        // codes.
                        myIntent.putExtra("supply_ticket", items.getTno());
                        myIntent.putExtra("dispatch", items.getDispatch_Date());
                        myIntent.putExtra("category", items.getCategory());
                        myIntent.putExtra("farmer_data", farmer_data);
                        myIntent.putExtra("village_code", village_code);
                        myIntent.putExtra("farmer_code", farmer_code);
                        myIntent.putExtra("season_code", season_code);

                        startActivity(myIntent);

                    }
                });
                // After the last ticket, an empty supplyItems shows the 'data unavailable' dialog;
                // rows added from earlier stored strings prevent it.
                if(i == title.length-1){
                    if(!(supplyItems.size()>0)){
                        data1 = getString(R.string.data_unavailable);
                        GlobalValues.showCustomDialog(data1, SlotBooking.this);
                    }
                }

            }

        }

    }

    /**
     * Shows ttickets as the total, copies the three counters for the 'all' category, and sets a
     * new adapter over the full supplyItems with key as its flag.
     */
    private void setDataBottom(boolean key) {


        total_tickets_value.setText(" " + String.valueOf(ttickets));
        // These copies are what the category dialog shows for 'all' after onCategory has reset the
        // live counters.
        ttickets_all = ttickets;
        tweight_all = tweight;
        tunweight_all = tunweight;

        // A new adapter on each call means the list is rebuilt once per accepted ticket.
        ticket_Adapter = new CustomListSlotTicketAdapter(SlotBooking.this, R.layout.supply_ticket_list_item,
                supplyItems, key);
        listSupply.setAdapter(ticket_Adapter);

    }

    /**
     * Required by AnimationListener; the blink needs no callbacks.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Returns a new list of new row objects for the rows of ary that match category index k: 0
     * keeps every row, 1 early, 2 general and 3 rejected, compared by label with case ignored. It
     * resets the live counters, counts matches into them and, for k 1 to 3, writes the total. For
     * rows early/weighed, early/not weighed and general/weighed, k 1 returns two rows with
     * ttickets 2, tweight 1 and tunweight 1.
     */
    private List<SupplyTicketRowItem> onCategory(List<SupplyTicketRowItem> ary, int k){
        List<SupplyTicketRowItem> temp = new ArrayList<SupplyTicketRowItem>();
        int temp_size = ary.size();
        // Both summary lists are cleared, so only the latest filter's summaries remain.
        list_summary_sta.clear();
        list_summary_cat.clear();
        ttickets = 0; tweight = 0; tunweight = 0;
        // k 0 copies all rows but counts nothing and leaves the total text alone; the caller sets
        // it from ttickets_all.
        if(k==0){
            for(int i=0;i<temp_size;i++){
                String tno = ary.get(i).getTno();
                String category = ary.get(i).getCategory();
                String dispatch_Date = ary.get(i).getDispatch_Date();
                String status = ary.get(i).getStatus();
                String data = ary.get(i).getData();
                supplyRowItems = new SupplyTicketRowItem(tno,category,dispatch_Date,status,data);
                temp.add(supplyRowItems);
                list_summary_cat.add(data);
            }
        }
        else if(k==1){
            for(int i=0;i<temp_size;i++){
                String tno = ary.get(i).getTno();
                String category = ary.get(i).getCategory();
                String dispatch_Date = ary.get(i).getDispatch_Date();
                String status = ary.get(i).getStatus();
                String data = ary.get(i).getData();

                // The category label stored on each row during parsing must equal the string
                // resource to match.
                if(category.equalsIgnoreCase(getString(R.string.supply_early))){
                    // Only the weighed and not-weighed labels are counted; expired and cancelled
                    // rows add to the total only.
                    if(status.equalsIgnoreCase(getString(R.string.supply_weighed)))
                        tweight++;

                    if(status.equalsIgnoreCase(getString(R.string.supply_not_weighed)))
                        tunweight++;

                    ttickets++;

                    supplyRowItems = new SupplyTicketRowItem(tno,category,dispatch_Date,status,data);
                    temp.add(supplyRowItems);
                    list_summary_cat.add(data);
                }
            }
            // The total shown is the count of matching rows, ' 2' in the example above.
            total_tickets_value.setText(" "+String.valueOf(ttickets));
        }
        else if(k==2){
            for(int i=0;i<temp_size;i++){
                String tno = ary.get(i).getTno();
                String category = ary.get(i).getCategory();
                String dispatch_Date = ary.get(i).getDispatch_Date();
                String status = ary.get(i).getStatus();
                String data = ary.get(i).getData();

                if(category.equalsIgnoreCase(getString(R.string.supply_general))){
                    if(status.equalsIgnoreCase(getString(R.string.supply_weighed)))
                        tweight++;

                    if(status.equalsIgnoreCase(getString(R.string.supply_not_weighed)))
                        tunweight++;

                    ttickets++;

                    supplyRowItems = new SupplyTicketRowItem(tno,category,dispatch_Date,status,data);
                    temp.add(supplyRowItems);
                    list_summary_cat.add(data);


                }
            }
            total_tickets_value.setText(" "+String.valueOf(ttickets));
        }
        else if(k==3){
            for(int i=0;i<temp_size;i++){
                String tno = ary.get(i).getTno();
                String category = ary.get(i).getCategory();
                String dispatch_Date = ary.get(i).getDispatch_Date();
                String status = ary.get(i).getStatus();
                String data = ary.get(i).getData();

                if(category.equalsIgnoreCase(getString(R.string.supply_rejected))){
                    if(status.equalsIgnoreCase(getString(R.string.supply_weighed)))
                        tweight++;

                    if(status.equalsIgnoreCase(getString(R.string.supply_not_weighed)))
                        tunweight++;

                    ttickets++;

                    supplyRowItems = new SupplyTicketRowItem(tno,category,dispatch_Date,status,data);
                    temp.add(supplyRowItems);
                    list_summary_cat.add(data);
                }
            }
            total_tickets_value.setText(" "+String.valueOf(ttickets));
        }
        // An index outside 0 to 3 returns an empty list with the counters at 0.
        return temp;
    }

    /**
     * Filters ary by status label instead of category: 0 keeps every row, 1 weighed, 2 not
     * weighed, 3 expired and 4 cancelled. Like onCategory it clears both summary lists, resets the
     * counters and returns new row objects, writing the total for k 1 to 4.
     */
    private List<SupplyTicketRowItem> onStatus(List<SupplyTicketRowItem> ary, int k){
        List<SupplyTicketRowItem> temp = new ArrayList<SupplyTicketRowItem>();
        int temp_size = ary.size();
        list_summary_cat.clear();
        list_summary_sta.clear();
        ttickets = 0; tweight = 0; tunweight = 0;
        if(k==0){
            for(int i=0;i<temp_size;i++){
                String tno = ary.get(i).getTno();
                String category = ary.get(i).getCategory();
                String dispatch_Date = ary.get(i).getDispatch_Date();
                String status = ary.get(i).getStatus();
                String data = ary.get(i).getData();
                supplyRowItems = new SupplyTicketRowItem(tno,category,dispatch_Date,status,data);
                temp.add(supplyRowItems);
                list_summary_sta.add(data);
            }
        }
        else if(k==1){
            for(int i=0;i<temp_size;i++){
                String tno = ary.get(i).getTno();
                String category = ary.get(i).getCategory();
                String dispatch_Date = ary.get(i).getDispatch_Date();
                String status = ary.get(i).getStatus();
                String data = ary.get(i).getData();

                if(status.equalsIgnoreCase(getString(R.string.supply_weighed))){
                    // tunweight is zeroed on each match, so for k 1 only tweight ends above zero:
                    // three weighed rows give ttickets 3, tweight 3 and tunweight 0.
                    ttickets++; tweight++;  tunweight = 0;
                    supplyRowItems = new SupplyTicketRowItem(tno,category,dispatch_Date,status,data);
                    temp.add(supplyRowItems);
                    list_summary_sta.add(data);
                }}
            total_tickets_value.setText(" "+String.valueOf(ttickets));
        }
        else if(k==2){
            for(int i=0;i<temp_size;i++){
                String tno = ary.get(i).getTno();
                String category = ary.get(i).getCategory();
                String dispatch_Date = ary.get(i).getDispatch_Date();
                String status = ary.get(i).getStatus();
                String data = ary.get(i).getData();

                if(status.equalsIgnoreCase(getString(R.string.supply_not_weighed))){
                    // Mirror of the weighed case: tweight is held at zero and tunweight counts the
                    // matches.
                    ttickets++; tweight = 0;   tunweight++;
                    supplyRowItems = new SupplyTicketRowItem(tno,category,dispatch_Date,status,data);
                    temp.add(supplyRowItems);
                    list_summary_sta.add(data);
                }}
            total_tickets_value.setText(" "+String.valueOf(ttickets));
        }
        else if(k==3){
            for(int i=0;i<temp_size;i++){
                String tno = ary.get(i).getTno();
                String category = ary.get(i).getCategory();
                String dispatch_Date = ary.get(i).getDispatch_Date();
                String status = ary.get(i).getStatus();
                String data = ary.get(i).getData();

                // Expired matches raise only the total, not the weight counters.
                if(status.equalsIgnoreCase(getString(R.string.expired))){
                    ttickets++;
                    supplyRowItems = new SupplyTicketRowItem(tno,category,dispatch_Date,status,data);
                    temp.add(supplyRowItems);
                    list_summary_sta.add(data);
                }}
            total_tickets_value.setText(" "+String.valueOf(ttickets));
        }
        else if(k==4){
            for(int i=0;i<temp_size;i++){
                String tno = ary.get(i).getTno();
                String category = ary.get(i).getCategory();
                String dispatch_Date = ary.get(i).getDispatch_Date();
                String status = ary.get(i).getStatus();
                String data = ary.get(i).getData();

                // Cancelled matches likewise raise only the total.
                if(status.equalsIgnoreCase(getString(R.string.cancelled))){
                    ttickets++;
                    supplyRowItems = new SupplyTicketRowItem(tno,category,dispatch_Date,status,data);
                    temp.add(supplyRowItems);
                    list_summary_sta.add(data);
                }}
            total_tickets_value.setText(" "+String.valueOf(ttickets));
        }
        return temp;
    }

    /**
     * The system back key follows the back arrow: cancel the pending tip, open Dashboard with
     * CLEAR_TOP and finish this screen.
     */
    @Override
    public void onBackPressed() {

        if(task != null)
            task.cancel();
        if(timer != null)
            timer.cancel();

        Intent myIntent = new Intent(SlotBooking.this, Dashboard.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        finish();
    }
}
