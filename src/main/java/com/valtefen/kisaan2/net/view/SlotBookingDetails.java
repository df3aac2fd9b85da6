/*
 * Shows the open delivery slots for one ticket and books the one the user picks. onCreate reads
 * the farmer codes and ticket details from the launching intent and checks the farmer against the
 * local database. GetSlots then fetches a delimited text reply, setData parses it into one
 * TimeSlotModel per date, and setViews hands the list to TimeSlotDateAdpater. A tap on a slot
 * comes back through onClick, which stores the date and slot and runs BookSlots; a successful
 * reply opens Dashboard. Both tasks share one progress dialog, held open for a minimum time read
 * from AppsPrefs.
 */
package com.valtefen.kisaan2.net.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtefen.kisaan2.net.MainActivity;
import com.valtefen.kisaan2.net.R;
import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.database.FarmerData;
import com.valtefen.kisaan2.net.model.TimeSlotInnerModel;
import com.valtefen.kisaan2.net.model.TimeSlotModel;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.utils.EnumSupply;
import com.valtefen.kisaan2.net.utils.LocaleHelper;
import com.valtefen.kisaan2.net.utils.OnItemClick;
import com.valtefen.kisaan2.net.utils.SimpleHttpClient;
import com.valtefen.kisaan2.net.utils.TimeSlotDateAdpater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnItemClick so the slot adapter can report the chosen date and slot back through
 * onClick.
 */
public class SlotBookingDetails extends AppCompatActivity implements OnItemClick {
    TimeSlotDateAdpater adpater;
    private ImageView back;
    private TextView cat_dropdown;
    private ImageView menu_action;
    RecyclerView rv_slot_date;
    private String season_code = null;
    private String farmer_code = null;
    private String village_code = null;
    private String farmer_data = null;
    private ImageView home;
    TextView dispatch_date;
    private String category = null;
    private TextView header;
    private String dispatch = null;
    private LinearLayout relative, layout_weight;
    private DbHelper db;
    private TextView data;
    AppsPrefs prefs;
    private String factory_code = null;
    private String supply_ticket = null;
    /**
     * Uptime in milliseconds, recorded when GetSlots shows its dialog; both tasks measure how long
     * the dialog has been visible from this value.
     */
    private long mLastClickTime = 0;
    /**
     * Filled only by setData, which appends one entry per date that has at least one bookable
     * slot; nothing here clears it.
     */
    ArrayList<TimeSlotModel> slotModelArrayList = new ArrayList<>();
    /**
     * One dialog shared by GetSlots and BookSlots; each task replaces it in onPreExecute and
     * dismisses it in onPostExecute.
     */
    private ProgressDialog pd;
    private TextView total_tickets_value;
    TextView tv_category;
    TextView ticket_no;
    /**
     * Set by onClick just before BookSlots runs; BookSlots reads date and slot on its background
     * thread to build the request, so they must be assigned before execute.
     */
    String date = "";
    String slot = "";
    /**
     * The delayed hint toast and its timer, created only on the first visit and cancelled when
     * leaving through home, the back icon or the back key.
     */
    private TimerTask task;
    private Timer timer;
    private Toast toast;
    private LinearLayout linear_3;
    private TextView slot_booked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_booking_details);
        // prefs must exist before initializeHeader reads the hint flag, and initializeHeader must
        // run before initializeValues, which writes into the views it looks up.
        prefs = new AppsPrefs(getApplicationContext());
        initializeHeader();
        initializeValues();
        // The fetch uses factory_code and supply_ticket, which initializeValues has just read from
        // the intent.
        new GetSlots().execute();
    }

    @Override
    public void onClick(String date, String slot) {
        // Dashes are removed so the date fits one path segment of the booking URL, e.g. a
        // yyyy-MM-dd value becomes yyyyMMdd.
        this.date = date.replace("-", "");
        this.slot = slot;

        // Booking runs off the UI thread; its reply decides whether the user stays here or moves
        // to Dashboard.
        new BookSlots().execute();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // On API 24 and above the base context is first passed through LocaleHelper.onAttach;
        // older versions use the given context unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleHelper.onAttach(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    private void initializeHeader() {
        header = findViewById(R.id.header_add);
        header.setText(getString(R.string.slot_book));
        total_tickets_value = findViewById(R.id.total_tickets_value);
        relative = findViewById(R.id.relative);
        layout_weight = findViewById(R.id.layout_weight);
        cat_dropdown = findViewById(R.id.category);
        home = findViewById(R.id.kisaan_pic);
        menu_action = findViewById(R.id.menu_action);
        back = findViewById(R.id.back);
        dispatch_date = findViewById(R.id.dispatch_date);
        tv_category = findViewById(R.id.category);
        ticket_no = findViewById(R.id.ticket_no);
        rv_slot_date = findViewById(R.id.rv_slot_date);
        linear_3 = findViewById(R.id.linear_3);
        slot_booked = findViewById(R.id.slot_booked);



        // The flag is set true before the hints are shown, so this block runs only while the
        // stored flag is still false.
        if (!prefs.getSupply_ticket())

        {
            prefs.setSupply_ticket(true);
            LayoutInflater inflater = getLayoutInflater();
            // The first hint, from toast_module, appears at once as a centered custom toast.
            View layout = inflater.inflate(R.layout.toast_module,
                    (ViewGroup) findViewById(R.id.toast_layout_root));


            toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();

            // Shows the supply hint toast after a short delay
            task = new TimerTask() {
                @Override
                public void run() {
                    // Timer runs its task on its own background thread, so the second toast is
                    // built and shown through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.toast_supply, (ViewGroup) findViewById(R.id.toast_layout_root));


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
            // Fires once, 5000 ms after the first toast; it does not repeat.
            timer.schedule(task, 5000);


        }

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.equals(home)) {
                    // Cancelling both the task and the timer stops the delayed hint from appearing
                    // after this screen has been left.
                    if (task != null)
                        task.cancel();
                    if (timer != null)
                        timer.cancel();
                    Intent main = new Intent(SlotBookingDetails.this, MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP returns to a MainActivity already in the task and
                    // closes the activities above it, instead of stacking a new copy.
                    main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(main);
                    finish();

                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.equals(back)) {
                    if (task != null)
                        task.cancel();
                    if (timer != null)
                        timer.cancel();
                    // Reopens SlotBooking with the same extras as onBackPressed: the
                    // valid-for-supply type, All set to false and the five farmer values, so it
                    // can rebuild its list.
                    Intent slot = new Intent(SlotBookingDetails.this, SlotBooking.class);
                    slot.putExtra("Supply", EnumSupply.VALID_FOR_SUPPLY.getType());
                    slot.putExtra("All", false);
                    slot.putExtra("farmer_data", farmer_data);
                    slot.putExtra("factory_code", factory_code);
                    slot.putExtra("village_code", village_code);
                    slot.putExtra("farmer_code", farmer_code);
                    slot.putExtra("season_code", season_code);

                    startActivity(slot);
                    finish();

                }
            }
        });

        menu_action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Items are matched by their displayed title against localized strings, so a title
                // in menu_supply must come from the same string resource or its click does
                // nothing.
                PopupMenu popupMenu = new PopupMenu(SlotBookingDetails.this, menu_action);
                popupMenu.getMenuInflater().inflate(R.menu.menu_supply, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.toString().equalsIgnoreCase(getString(R.string.calendar))) {
                            Intent intent = new Intent(getApplicationContext(), CalendarActivity.class);
                            intent.putExtra("farmer_data", farmer_data);
                            intent.putExtra("factory_code", factory_code);
                            intent.putExtra("village_code", village_code);
                            intent.putExtra("farmer_code", farmer_code);
                            intent.putExtra("season_code", season_code);
                            // This activity is not finished here, so the back key on the opened
                            // screen returns to this slot list.
                            startActivity(intent);
                        } else if (item.toString().equalsIgnoreCase(getString(R.string.payment))) {
                            Intent intent = new Intent(getApplicationContext(), PaymentInformation.class);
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
                        } else if (item.toString().equalsIgnoreCase(getString(R.string.cane_survey))) {
                            Intent intent = new Intent(getApplicationContext(), CaneSurvey.class);
                            intent.putExtra("farmer_data", farmer_data);
                            intent.putExtra("factory_code", factory_code);
                            intent.putExtra("village_code", village_code);
                            intent.putExtra("farmer_code", farmer_code);
                            intent.putExtra("season_code", season_code);
                            startActivity(intent);
                        } else if (item.toString().equalsIgnoreCase(getString(R.string.act_bonding))) {
                            Intent intent = new Intent(getApplicationContext(), Profile.class);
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
                popupMenu.show();

            }
        });


    }

    private void initializeValues() {
        data = findViewById(R.id.farmerData);
        db = new DbHelper(SlotBookingDetails.this);

        Intent intent = getIntent();
        farmer_data = intent.getStringExtra("farmer_data");
        factory_code = intent.getStringExtra("factory_code");
        season_code = intent.getStringExtra("season_code");
        farmer_code = intent.getStringExtra("farmer_code");
        village_code = intent.getStringExtra("village_code");
        // supply_ticket and factory_code read here are later placed into both request URLs.
        supply_ticket = intent.getStringExtra("supply_ticket");
        dispatch = intent.getStringExtra("dispatch");
        category = intent.getStringExtra("category");

        tv_category.setText(category);
        ticket_no.setText(supply_ticket);
        dispatch_date.setText(dispatch);
        data.setText(farmer_data);

        // Only a farmer already saved in the local database is accepted; its four codes are then
        // stored in prefs as the current farmer.
        if (db.checkFarmerStatus(new FarmerData(season_code, factory_code, village_code, farmer_code))) {
            prefs.setseason(season_code);
            prefs.setfcode(factory_code);
            prefs.setvcode(village_code);

            prefs.setfarmerCode(farmer_code);
        } else {
            // Unknown farmer: the user is sent back to MainActivity and this screen closes.
            Toast.makeText(getApplicationContext(), getString(R.string.check_addfarmer), Toast.LENGTH_SHORT).show();
            Intent main = new Intent(getApplicationContext(), MainActivity.class);
            main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(main);
            finish();
        }
    }

    /**
     * Parses the GetSlots reply, testing in order: the text nodata; a reply without %% whose
     * message follows its first #; a %% reply whose second part contains 250#, read as a message;
     * otherwise a header before %% and a slot list after it. Any index or number error falls to
     * the catch, so an empty reply left by a failed request, which has no second # field, ends in
     * the server toast.
     */
    public void setData(String result) {
        try {
            String[] dates;
            String[] slots;
            if (result.equals("nodata")) {
                Toast.makeText(SlotBookingDetails.this, "No slots available", Toast.LENGTH_SHORT).show();

            } else if (!result.contains("%%")) {
                // For code#message this yields message; a reply with no # throws and lands in the
                // catch.
                String msg = result.split("#")[1];
                Toast.makeText(SlotBookingDetails.this, msg, Toast.LENGTH_SHORT).show();

            } else {
                // A 250# inside the slot part is shown as a message instead of being parsed as
                // slots.
                if (result.split("%%")[1].contains("250#")
                ) {
                    String m = result.split("%%")[1].split("#")[1];
                    Toast.makeText(SlotBookingDetails.this, m, Toast.LENGTH_SHORT).show();

                } else {
                    String msg[] = result.split("%%");
                    String msg1=msg[0];
                    // Header code 250 hides the booked-slot row; any other header is shown with
                    // each # turned into a space, so A#B reads A B.
                    if (msg1.split("#")[0].trim().equals("250")) {
                        linear_3.setVisibility(View.GONE);
                    }
                    else {
                        linear_3.setVisibility(View.VISIBLE);
                        slot_booked.setText(msg1.trim().replace("#"," "));
                    }

                    // Date groups are separated by @@; inside a group ## separates the date from
                    // each slot entry, and each entry holds three #-separated fields: slot id,
                    // time range and availability.
                    dates = msg[1].split("@@");
                    for (int i = 0; i < dates.length; i++) {
                        // Empty groups, such as the one after a trailing @@, are skipped.
                        if (TextUtils.isEmpty(dates[i].trim()))
                            continue;
                        slots = dates[i].split("##");
                        TimeSlotModel timeSlotModel = new TimeSlotModel();


                        // A group needs the date plus at least one slot entry to be considered.
                        if (slots.length > 1) {
                            timeSlotModel.setDate(slots[0]);
                            ArrayList<TimeSlotInnerModel> slot_time_arr = new ArrayList<>();
                            for (int j = 1; j < slots.length; j++) {
                                String slot[] = slots[j].split("#");
                                TimeSlotInnerModel timeSlotInnerModel = new TimeSlotInnerModel();
                                // Entries without exactly three fields, or whose third field is
                                // not exactly True, are dropped.
                                if (slot.length == 3) {
                                    if (slot[2].equals("True")) {
                                        // Today is formatted like the date field so the two
                                        // strings can be compared directly.
                                        String today=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                                        // For today, only keep slots whose end time is still ahead
                                        if(today.equals(slots[0]))
                                        {
                                            // The end of the range becomes an HHMM number: for
                                            // 10:00-12:30 the part after the dash is 12:30, giving
                                            // 1230.
                                            Integer time=Integer.parseInt(slot[1].split("-")[1].replace(":",""));
                                            Calendar cal=Calendar.getInstance();
                                            // Hours times 100 plus minutes puts the current time
                                            // on the same scale, so 11:45 gives 1145.
                                            Integer cal_time=cal.get(Calendar.HOUR_OF_DAY)*100+cal.get(Calendar.MINUTE);
                                            // 1230 is greater than 1145, so that slot stays; once
                                            // the clock passes 12:30 it is dropped.
                                            if(time>cal_time) {
                                                timeSlotInnerModel.setSlot(slot[0]);
                                                timeSlotInnerModel.setTime(slot[1]);
                                                slot_time_arr.add(timeSlotInnerModel);
                                            }

                                        }
                                        else {
                                            // Slots on any other date are kept regardless of the
                                            // hour.
                                            timeSlotInnerModel.setSlot(slot[0]);
                                            timeSlotInnerModel.setTime(slot[1]);
                                            slot_time_arr.add(timeSlotInnerModel);
                                        }
                                    }

                                }
                            }
                            // A date is listed only if at least one of its slots survived the
                            // filters.
                            if (slot_time_arr.size() > 0) {
                                timeSlotModel.setSlot_time_arr(slot_time_arr);
                                slotModelArrayList.add(timeSlotModel);
                            }
                        }

                    }

                    // With nothing collected, setViews shows the no slots toast instead of a list.
                    setViews();
                }
            }



        }
        catch (Exception e)
        {
            // Any parse failure, not only a network one, ends here with this message.
            Toast.makeText(SlotBookingDetails.this, "Unable to reach server", Toast.LENGTH_SHORT).show();

        }


    }

    private void setViews() {
        if (slotModelArrayList.size() > 0) {
            // The activity is passed as the click listener, so a tap on a slot reaches onClick.
            adpater = new TimeSlotDateAdpater(this, slotModelArrayList, this);
            rv_slot_date.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv_slot_date.setAdapter(adpater);
            // Draws a line between the date rows of the vertical list.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            rv_slot_date.addItemDecoration(dividerItemDecoration);
        } else {
            Toast.makeText(SlotBookingDetails.this, "No slots available", Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    public void onBackPressed() {

        // Same as the back icon: cancel the pending hint, reopen SlotBooking with the same extras,
        // then close.
        if (task != null)
            task.cancel();
        if (timer != null)
            timer.cancel();
        Intent slot = new Intent(SlotBookingDetails.this, SlotBooking.class);
        slot.putExtra("Supply", EnumSupply.VALID_FOR_SUPPLY.getType());
        slot.putExtra("All", false);
        slot.putExtra("farmer_data", farmer_data);
        slot.putExtra("factory_code", factory_code);
        slot.putExtra("village_code", village_code);
        slot.putExtra("farmer_code", farmer_code);
        slot.putExtra("season_code", season_code);
        startActivity(slot);
        finish();
    }



    /**
     * Fetches the slot list for factory_code and supply_ticket and hands it to setData on the UI
     * thread once the dialog has been shown long enough.
     */
    private class GetSlots extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(SlotBookingDetails.this);
            pd.setMessage(getString(R.string.please_wait));
            // Not cancelable, so the user cannot dismiss the dialog while the request runs.
            pd.setCancelable(false);
            pd.show();

            // Start point for the minimum display time checked in onPostExecute; BookSlots
            // measures from this same value.
            mLastClickTime = SystemClock.elapsedRealtime();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            String URL = "https://api.caneservice.example/service1.svc/Fill_Slots/" + factory_code + "/" + supply_ticket;
            String result = "";
            try {
                result = SimpleHttpClient.executeHttpGet(URL, prefs.getdefaultTime());

                // The reluctant pattern removes each tag on its own, so <string>x</string> leaves
                // x and setData sees only the delimited text.
                result = result.replaceAll("<(.|\n)*?>", "");

            } catch (final Exception e) {


                // doInBackground runs off the UI thread, so the error toast is posted through
                // runOnUiThread; result stays empty and is still returned.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                    }
                });

            }

            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (pd != null && pd.isShowing()) {
                long elapsedTime = SystemClock.elapsedRealtime() - mLastClickTime;
                // Keep the progress dialog visible for at least the configured show time
                if (elapsedTime < Long.parseLong(prefs.getShowTime())) {
                    // With a show time of 1000 and 300 ms elapsed, dismissal and parsing are
                    // delayed by 700 ms.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            pd.dismiss();
                            setData(result);

                        }
                    }, Long.parseLong(prefs.getShowTime()) - elapsedTime);
                } else {
                    // The request already outlasted the show time, so the dialog closes and
                    // parsing starts at once.
                    pd.dismiss();
                    setData(result);

                }

            } else {
                // With no dialog showing, the reply is parsed right away.
                setData(result);

            }

        }

    }





    /**
     * Sends the chosen date and slot for this ticket; nodata or a 250# reply keeps the user on
     * this list, and any other non-empty reply opens Dashboard.
     */
    private class BookSlots extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(SlotBookingDetails.this);
            pd.setMessage(getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            // date and slot come from onClick, with the dashes already removed from date.
            String URL = "https://api.caneservice.example/service1.svc/Book_Slots/" + factory_code + "/" + supply_ticket + "/" + date + "/" + slot;
            String result = "";
            try {
                result = SimpleHttpClient.executeHttpGet(URL, prefs.getdefaultTime());
                result = result.replaceAll("<(.|\n)*?>", "");

            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getText(R.string.exception_err), Toast.LENGTH_SHORT).show();
                    }
                });

            }

            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            if (pd != null && pd.isShowing()) {
                long elapsedTime = SystemClock.elapsedRealtime() - mLastClickTime;
                // Same minimum display as in GetSlots, with elapsed time counted from
                // mLastClickTime.
                if (elapsedTime < Long.parseLong(prefs.getShowTime())) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            pd.dismiss();
                            // nodata is tested before 250#, so a reply matching both is reported
                            // as no slots.
                            if (result.equals("nodata")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SlotBookingDetails.this, "No slots available", Toast.LENGTH_SHORT).show();
                                        adpater.notifyDataSetChanged();
                                    }
                                });

                            } else if (result.contains("250#")) {
                                // Takes the text between the first and second #, so 250#Slot full
                                // gives Slot full.
                                String msg = result.split("#")[1];
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SlotBookingDetails.this, msg, Toast.LENGTH_SHORT).show();
                                        adpater.notifyDataSetChanged();
                                    }
                                });

                            } else if (!result.isEmpty()) {
                                Toast.makeText(SlotBookingDetails.this, "Slot Booked", Toast.LENGTH_SHORT).show();
                                Intent dashboarad=new Intent(SlotBookingDetails.this,Dashboard.class);
                                // This activity is not finished, so it stays beneath Dashboard in
                                // the back stack.
                                startActivity(dashboarad);
                            }
                        }
                    }, Long.parseLong(prefs.getShowTime()) - elapsedTime);
                } else {
                    // Show time already passed: the same three-way handling runs without delay.
                    pd.dismiss();
                    if (result.equals("nodata")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SlotBookingDetails.this, "No slots available", Toast.LENGTH_SHORT).show();
                                adpater.notifyDataSetChanged();
                            }
                        });

                    } else if (result.contains("250#")) {
                        String msg = result.split("#")[1];
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SlotBookingDetails.this, msg, Toast.LENGTH_SHORT).show();
                                adpater.notifyDataSetChanged();
                            }
                        });

                    } else if (!result.isEmpty()) {
                        Toast.makeText(SlotBookingDetails.this, "Slot Booked", Toast.LENGTH_SHORT).show();
                        Intent dashboarad=new Intent(SlotBookingDetails.this,Dashboard.class);
                        startActivity(dashboarad);
                    }
                }

            } else {
                // With no dialog showing, the list is only redrawn and the reply is not inspected.
                adpater.notifyDataSetChanged();
            }

        }
    }


}
