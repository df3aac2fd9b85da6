package com.valtefen.kisaan2.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtefen.kisaan2.net.database.DbHelper;
import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.view.BasicQuotaActivity;
import com.valtefen.kisaan2.net.view.CalendarActivity;
import com.valtefen.kisaan2.net.view.CaneSurvey;
import com.valtefen.kisaan2.net.view.Dashboard;
import com.valtefen.kisaan2.net.view.PaymentInformation;
import com.valtefen.kisaan2.net.view.PaymentLoan;
import com.valtefen.kisaan2.net.view.PaymentSupplyDetails;
import com.valtefen.kisaan2.net.view.PlotInformationActivity;
import com.valtefen.kisaan2.net.view.PreviousYearData;
import com.valtefen.kisaan2.net.view.Profile;
import com.valtefen.kisaan2.net.view.SugarcaneReceipt;
import com.valtefen.kisaan2.net.view.SupplyTicket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kisaan.stub.FactoryServer;

/** The grower's data screens: profile, cane survey, crop calendar, basic quota, plot information, previous year. */
public class DataScreensTest extends AppHarness {

    @Test
    public void profileAndCaneSurveyShowTheStoredGrower() {
        Activity dashboard = open(Dashboard.class, addGrower("5", "12", "NORTHWIND", "345", "678"));
        click(dashboard, R.id.dash_profile);
        Activity profile = follow(dashboard, Profile.class);
        assertEquals("RAM SINGH", text(profile, R.id.fname));
        assertEquals("SHYAM SINGH", text(profile, R.id.fatname));
        assertEquals("NORTHWIND SUGAR MILL", text(profile, R.id.factory));
        assertEquals("RAMPUR CENTRE", text(profile, R.id.centre));
        assertEquals("******3210", text(profile, R.id.mobile));
        assertEquals("1*3*5*7*9*1", text(profile, R.id.account));
        assertEquals("TROLLEY", text(profile, R.id.supply_mode));
        assertEquals("110.00", text(profile, R.id.basic_quota));
        assertEquals("350", text(profile, R.id.total_bonding));
        menu(profile, R.string.calendar);
        assertEquals("678", next(profile, CalendarActivity.class).getStringExtra("farmer_code"));
        menu(profile, R.string.supply_ticket);
        next(profile, SupplyTicket.class);
        menu(profile, R.string.sugarcane_receipt);
        next(profile, SugarcaneReceipt.class);
        menu(profile, R.string.payment);
        next(profile, PaymentInformation.class);
        menu(profile, R.string.cane_survey);
        Activity survey = follow(profile, CaneSurvey.class);
        assertEquals("  2", text(survey, R.id.no_of_plots));
        assertEquals("  0.820  hectare", text(survey, R.id.cane_area));
        assertEquals("P01 RAMPUR PLANT 0.500 hectare", plot(survey));
        click(survey, R.id.next);
        assertEquals("P02 SHIVPUR RATOON 0.320 hectare", plot(survey));
        click(survey, R.id.previous);
        assertEquals("P01 RAMPUR PLANT 0.500 hectare", plot(survey));
        menu(survey, R.string.act_bonding);
        next(survey, Profile.class);
        click(survey, R.id.back);
        next(survey, Dashboard.class);
        click(profile, R.id.back);
        next(profile, Dashboard.class);
    }

    private static String plot(Activity survey) {
        return text(survey, R.id.et_plotsrno) + " " + text(survey, R.id.et_vill) + " " + text(survey, R.id.et_plant)
                + " " + text(survey, R.id.et_area);
    }

    @Test
    public void calendarTotalsCountTicketsDeliveredAndOverweight() {
        Activity dashboard = open(Dashboard.class, addGrower("5", "12", "NORTHWIND", "345", "678"));
        click(dashboard, R.id.dash_display_calendar);
        Activity display = calendar(dashboard);
        assertEquals(View.GONE, display.findViewById(R.id.cal_spinner).getVisibility());
        assertEquals("8 3 4 | 3 3 2 1", totals(display));
        menu(display, R.string.cane_survey);
        next(display, CaneSurvey.class);
        click(display, R.id.back);
        next(display, Dashboard.class);
        click(dashboard, R.id.dash_additional_calendar);
        assertEquals("3 0 3 | 1 2 0 0", totals(calendar(dashboard)));
    }

    @Test
    public void calendarCountsManyTicketsInACellAndOnlyOnceAfterAnotherScreen() {
        Intent grower = addGrower("5", "12", "NORTHWIND", "345", "678");
        new DbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("UPDATE entry SET calendar ="
                + " replace(calendar, '1#E#1*#1*#0#1#0#0#0#0#0#0#0#0#0#0#0#3', '1#E#12*#1*#0#1#0#0#0#0#0#0#0#0#0#0#0#14')");
        Activity dashboard = open(Dashboard.class, grower);
        click(dashboard, R.id.dash_display_calendar);
        ActivityController<CalendarActivity> screen = Robolectric.buildActivity(CalendarActivity.class,
                next(dashboard, CalendarActivity.class)).setup();
        Activity display = screen.get();
        waitFor(() -> !text(display, R.id.total_receipts).isEmpty());
        assertEquals("19 14 4 | 14 3 2 1", totals(display));
        menu(display, R.string.cane_survey);
        screen.pause().stop().restart().resume();
        ((TextView) display.findViewById(R.id.total_receipts)).setText("");
        waitFor(() -> !text(display, R.id.total_receipts).isEmpty());
        assertEquals("19 14 4 | 14 3 2 1", totals(display));
        assertEquals(3, ((ViewGroup) display.findViewById(R.id.content_table)).getChildCount());
    }

    @Test
    public void xBondCalendarTypesKeepTheCalendarAsked() {
        Activity dashboard = open(Dashboard.class, addGrower("6", "22", "GANGA", "501", "901"));
        assertEquals("901", new DbHelper(dashboard).getData("22", "501", "901", new AppsPrefs(dashboard).getseason()).getData());
        click(dashboard, R.id.dash_display_calendar);
        Activity display = calendar(dashboard);
        assertEquals("4 1 3 | 2 2 0 0", totals(display));
        assertEquals(View.VISIBLE, display.findViewById(R.id.cal_spinner).getVisibility());
        click(display, R.id.cal_spinner);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("4 0 4 | 1 2 1 0", totals(calendar(display)));
        click(dashboard, R.id.dash_additional_calendar);
        Activity additional = calendar(dashboard);
        assertEquals("2 0 2 | 1 1 0 0", totals(additional));
        click(additional, R.id.cal_spinner);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("2 0 2 | 1 1 0 0", totals(calendar(additional)));
    }

    @Test
    public void installUpgradedFromVersion3ShowsTheXBondCalendar2() {
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase(DbHelper.DATABASE_NAME,
                Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE entry (_id INTEGER PRIMARY KEY AUTOINCREMENT,entryid TEXT,farmer_name TEXT,"
                + "father_name TEXT,hfarmer_name TEXT,hfather_name TEXT,farmer_code TEXT,village_code TEXT,"
                + "factory_code TEXT,state_name TEXT,state_hname TEXT,season_name TEXT,profile TEXT,plot_status TEXT,"
                + "survey TEXT,calendar TEXT,tickets TEXT,receipts TEXT,sms TEXT,payment_information TEXT,"
                + "payment_details TEXT,c_time TEXT,c_date TEXT,valid_date TEXT,payment_loan TEXT,next_due TEXT,"
                + "factory_name TEXT,village_name TEXT,village_hname TEXT,fact_email TEXT,pur_exp_date TEXT,"
                + "fact_qr_flag TEXT,fact_user_flag TEXT)");
        old.setVersion(3);
        old.close();
        next(startApp(), MainActivity.class);
        Activity dashboard = open(Dashboard.class, addGrower("6", "22", "GANGA", "501", "901"));
        click(dashboard, R.id.dash_display_calendar);
        Activity display = calendar(dashboard);
        click(display, R.id.cal_spinner);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("4 0 4 | 1 2 1 0", totals(calendar(display)));
    }

    @Test
    public void basicQuotaAnsweredAfterTheDashboardClosedOpensNothing() {
        Activity dashboard = open(Dashboard.class, addGrower("5", "12", "NORTHWIND", "345", "678"));
        new AppsPrefs(dashboard).setShowTime("60000");
        click(dashboard, R.id.dash_basic_quota);
        Dialog progress = ShadowDialog.getLatestDialog();
        dashboard.finish();
        waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void basicQuotaPlotAndPreviousYearShowWhatTheServerAnswers() {
        Activity dashboard = open(Dashboard.class, addGrower("5", "12", "NORTHWIND", "345", "678"));
        click(dashboard, R.id.dash_basic_quota);
        Activity quota = follow(dashboard, BasicQuotaActivity.class);
        assertEquals("115.00 110.00 103.00 110.00", text(quota, R.id.txt_two_yrs) + " " + text(quota, R.id.txt_three_yrs)
                + " " + text(quota, R.id.txt_five_yrs) + " " + text(quota, R.id.txt_basic));
        RecyclerView seasons = quota.findViewById(R.id.recycler_view);
        assertEquals(5, seasons.getAdapter().getItemCount());
        assertEquals("110.00", ((TextView) seasons.getChildAt(0).findViewById(R.id.text_value)).getText());
        click(quota, R.id.back);
        next(quota, Dashboard.class);

        click(dashboard, R.id.dash_plot_info);
        Activity asking = follow(dashboard, PlotInformationActivity.class);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION + " " + Manifest.permission.ACCESS_COARSE_LOCATION,
                String.join(" ", shadowOf(asking).getLastRequestedPermission().requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(dashboard, R.id.dash_plot_info);
        Activity plot = follow(dashboard, PlotInformationActivity.class);
        LocationManager locations = (LocationManager) plot.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(location(28.9845, 77.7064));
        menu(plot, R.string.dash_refresh);
        assertEquals("28.98450000 77.70640000", text(plot, R.id.tv_lati) + " " + text(plot, R.id.tv_longi));
        click(plot, R.id.btn_search);
        waitFor(() -> plot.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE);
        assertEquals("RAM SINGH - 678, SHYAM SINGH, RAMPUR - 345, RAMPUR - 345, 9876543210, PLANT, CO 0238 - EARLY - P01",
                String.join(", ", text(plot, R.id.tv_g_name), text(plot, R.id.tv_gf_name), text(plot, R.id.tv_plot_village),
                        text(plot, R.id.tv_g_village), text(plot, R.id.tv_g_ph), text(plot, R.id.tv_plantType),
                        text(plot, R.id.tv_varName)));
        assertEquals("0.500 hectare", text(plot, R.id.tv_area));
        shadowOf(locations).simulateLocation(location(28.5, 77.5));
        menu(plot, R.string.dash_refresh);
        assertEquals(View.GONE, plot.findViewById(R.id.ll_result).getVisibility());
        assertEquals("28.50000000", text(plot, R.id.tv_lati));
        click(plot, R.id.btn_search);
        waitForToast(plot.getString(R.string.data_unavailable));
        click(plot, R.id.back);
        next(plot, MainActivity.class);

        click(dashboard, R.id.dash_previous_year);
        Activity previous = follow(dashboard, PreviousYearData.class);
        waitFor(() -> !text(previous, R.id.treceipt).isEmpty());
        assertEquals("2 137.10 46018.00", text(previous, R.id.treceipt) + " " + text(previous, R.id.tsweight) + " "
                + text(previous, R.id.tamount));
        click(previous, R.id.treceipt);
        Activity receipts = follow(previous, SugarcaneReceipt.class);
        assertEquals(2, rows(receipts, R.id.receipt_list).size());
        assertTrue(rows(receipts, R.id.receipt_list).get(0).startsWith("8001 | "));
        assertEquals(" 46,018.00", text(receipts, R.id.amount_value));
        click(receipts, R.id.back);
        assertTrue(receipts.isFinishing());
        click(previous, R.id.back);
        next(previous, Dashboard.class);
    }

    @Test
    public void basicQuotaShowsASeasonWithoutSupplyAsZero() {
        Activity dashboard = open(Dashboard.class, addGrower("5", "12", "NORTHWIND", "345", "678"));
        String section = "AKSAmity@@@@@@@@@@Software";
        FactoryServer.answer("Fill_GROWER_BASIC_QUOTA", "2021-22#100.00#2022-23# #2023-24#110.00" + section + "55.00"
                + section + "70.00" + section + "42.00" + section + "70.00");
        click(dashboard, R.id.dash_basic_quota);
        RecyclerView seasons = follow(dashboard, BasicQuotaActivity.class).findViewById(R.id.recycler_view);
        assertEquals(3, seasons.getAdapter().getItemCount());
        assertEquals("2022-23 : 0.00", ((TextView) seasons.getChildAt(1).findViewById(R.id.text_heading)).getText() + " "
                + ((TextView) seasons.getChildAt(1).findViewById(R.id.text_value)).getText());
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void growerWithoutDataIsToldSoOnEachScreen() {
        Activity dashboard = open(Dashboard.class, addGrower("5", "12", "NORTHWIND", "346", "679"));
        String noData = dashboard.getString(R.string.data_unavailable);
        new AppsPrefs(dashboard).setSupply_ticket(true);  // hints seen: no hint timer outlives the test
        new AppsPrefs(dashboard).setSugar_cane_receipts(true);
        click(dashboard, R.id.dash_display_calendar);
        follow(dashboard, CalendarActivity.class);
        waitForToast(noData);
        unavailable(dashboard, R.id.dash_supply_all, SupplyTicket.class);
        unavailable(dashboard, R.id.dash_receipts, SugarcaneReceipt.class);
        unavailable(dashboard, R.id.dash_loans, PaymentLoan.class);
        Intent sheet = unavailable(dashboard, R.id.dash_payments, PaymentInformation.class);
        sheet.putExtra("sheet_no", "PS1");
        Activity details = open(PaymentSupplyDetails.class, sheet);
        assertEquals(noData, dialogText());
        clickInDialog(R.id.btn_ok);
        assertEquals("679", next(details, PaymentInformation.class).getStringExtra("farmer_code"));
        ShadowToast.reset();
        click(dashboard, R.id.dash_basic_quota);
        waitForToast(noData);
        click(dashboard, R.id.dash_previous_year);
        Activity previous = follow(dashboard, PreviousYearData.class);
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(previous.getString(R.string.txt_no_data_found),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(previous, Dashboard.class);
    }

    /** Opens a Dashboard entry that shows "data unavailable", whose OK returns to the Dashboard; the entry's intent. */
    private static Intent unavailable(Activity dashboard, int entry, Class<? extends Activity> screen) {
        click(dashboard, entry);
        Intent intent = next(dashboard, screen);
        Activity opened = open(screen, intent);
        assertEquals(opened.getString(R.string.data_unavailable), dialogText());
        clickInDialog(R.id.btn_ok);
        next(opened, Dashboard.class);
        return intent;
    }

    /** Opens the calendar the activity started, once it has drawn its table. */
    private static Activity calendar(Activity from) {
        Activity calendar = follow(from, CalendarActivity.class);
        waitFor(() -> !text(calendar, R.id.total_receipts).isEmpty());
        return calendar;
    }

    /** Receipts delivered remaining | early general rejected overweight. */
    private static String totals(Activity calendar) {
        return text(calendar, R.id.total_receipts) + " " + text(calendar, R.id.delivered_receipts) + " "
                + text(calendar, R.id.remaining_receipts) + " | " + text(calendar, R.id.early_value) + " "
                + text(calendar, R.id.general_value) + " " + text(calendar, R.id.rejected_value) + " "
                + text(calendar, R.id.overweight_value);
    }
}
