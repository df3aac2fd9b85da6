package com.valtefen.kisaan2.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtefen.kisaan2.net.utils.AppsPrefs;
import com.valtefen.kisaan2.net.view.CalendarActivity;
import com.valtefen.kisaan2.net.view.CaneSurvey;
import com.valtefen.kisaan2.net.view.Dashboard;
import com.valtefen.kisaan2.net.view.PaymentInformation;
import com.valtefen.kisaan2.net.view.PrintSupplyTicket;
import com.valtefen.kisaan2.net.view.Profile;
import com.valtefen.kisaan2.net.view.SlotBooking;
import com.valtefen.kisaan2.net.view.SlotBookingDetails;
import com.valtefen.kisaan2.net.view.SugarcaneReceipt;
import com.valtefen.kisaan2.net.view.SupplyTicket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import kisaan.stub.FactoryServer;

/**
 * Supply tickets and slot booking of grower 678, whose factory (12) keeps a dispatched ticket valid for 5 days:
 * 5001/5002/5008 weighed, 5003 dispatched 20 days ago (expired), 5004 dispatched yesterday, 5005 due in 2 days,
 * 5006 cancelled, 5007 not dispatched.
 */
public class SupplyTicketTest extends AppHarness {

    /** Adds grower 678, then starts the app again: the splash's version check stores the server's date. */
    private static Activity dashboard() {
        addGrower("5", "12", "NORTHWIND", "345", "678");
        new AppsPrefs(RuntimeEnvironment.getApplication()).setSupply_ticket(true);  // hints seen: no hint timer left
        return open(Dashboard.class, next(startApp(), Dashboard.class));
    }

    @Test
    public void ticketsShowTheirStatusTotalsAndDetailAndCaptureTheTicket() throws Exception {
        Activity dashboard = dashboard();
        click(dashboard, R.id.dash_supply_all);
        Activity tickets = follow(dashboard, SupplyTicket.class);
        assertEquals("5001 Weighed, 5002 Weighed, 5008 Weighed, 5003 Expired, 5004 Not Weighed, 5005 Not Weighed, "
                + "5006 Cancel", tickets(tickets));
        assertEquals("7 3 2", totals(tickets));
        tapRow(tickets, R.id.supply_list, "5001");
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_capture));
        tapRow(tickets, R.id.supply_list, "5004");
        assertTrue(dialogText().startsWith("Ticket Number - 5004\nIssued Type - Early Variety\nFortnight - 2\n"
                + "Status - Not Weighed\n"));
        clickInDialog(R.id.btn_capture);
        Activity print = follow(tickets, PrintSupplyTicket.class);
        assertEquals("5004 Not Weighed TROLLEY", text(print, R.id.tno_value).trim() + " "
                + text(print, R.id.value_status).trim() + " " + text(print, R.id.value_supplyMode).trim());
        menu(print, R.string.capture);
        String saved = dialogText();
        assertTrue(saved, saved.startsWith("Screenshot saved - (  "));
        File picture = new File(saved.substring(22, saved.length() - 2));
        assertTrue(picture.getPath(), picture.length() > 0);
        File folder = picture.getParentFile();
        assertTrue(picture.delete() && folder.delete() && folder.createNewFile());  // the pictures' folder can't be made
        menu(print, R.string.capture);
        assertEquals(print.getString(R.string.exception_err), dialogText());
        menu(tickets, R.string.calendar);
        next(tickets, CalendarActivity.class);
        menu(tickets, R.string.payment);
        next(tickets, PaymentInformation.class);
        menu(tickets, R.string.sugarcane_receipt);
        next(tickets, SugarcaneReceipt.class);
        menu(tickets, R.string.cane_survey);
        next(tickets, CaneSurvey.class);
        menu(tickets, R.string.act_bonding);
        next(tickets, Profile.class);
        click(tickets, R.id.back);
        next(tickets, Dashboard.class);
    }

    @Test
    public void filtersAndDashboardViewsFollowStatusCategoryAndExpiry() {
        Activity dashboard = dashboard();
        click(dashboard, R.id.dash_supply_all);
        Activity tickets = follow(dashboard, SupplyTicket.class);
        filter(tickets, R.id.status, 1);
        assertEquals("5001 Weighed, 5002 Weighed, 5008 Weighed | 3 3 0", tickets(tickets) + " | " + totals(tickets));
        filter(tickets, R.id.status, 2);
        assertEquals("5004 Not Weighed, 5005 Not Weighed | 2 0 2", tickets(tickets) + " | " + totals(tickets));
        filter(tickets, R.id.status, 3);
        assertEquals("5003 Expired", tickets(tickets));
        filter(tickets, R.id.status, 4);
        assertEquals("5006 Cancel", tickets(tickets));
        filter(tickets, R.id.status, 0);
        filter(tickets, R.id.category, 1);
        assertEquals("5002 Weighed, 5004 Not Weighed | 2 1 1", tickets(tickets) + " | " + totals(tickets));
        filter(tickets, R.id.category, 2);
        assertEquals("5001 Weighed, 5005 Not Weighed, 5006 Cancel | 3 1 1", tickets(tickets) + " | " + totals(tickets));
        filter(tickets, R.id.category, 3);
        assertEquals("5008 Weighed, 5003 Expired | 2 1 0", tickets(tickets) + " | " + totals(tickets));
        filter(tickets, R.id.status, 3);
        assertEquals("5003 Expired", tickets(tickets));

        assertEquals("5001 Weighed, 5002 Weighed, 5008 Weighed", view(dashboard, R.id.dash_issued));
        assertEquals("5004 Not Weighed, 5005 Not Weighed", view(dashboard, R.id.dash_valid_supply));
        assertEquals("5005 Not Weighed", view(dashboard, R.id.dash_next_due));
        assertEquals("5003 Expired", view(dashboard, R.id.dash_expired));
        assertEquals("5006 Cancel", view(dashboard, R.id.dash_cancelled));
    }

    @Test
    public void slotBookingBooksAFreeTimeAndShowsWhyTheServerRefusesATakenOne() {
        Activity dashboard = dashboard();
        click(dashboard, R.id.dash_supply_all);
        Activity tickets = follow(dashboard, SupplyTicket.class);
        menu(tickets, R.string.slot_book);
        Activity booking = follow(tickets, SlotBooking.class);
        assertTrue(tickets.isFinishing());
        assertEquals(2, rows(booking, R.id.supply_list).size());
        assertTrue(rows(booking, R.id.supply_list).get(0).startsWith("5004 | Early | "));
        assertTrue(rows(booking, R.id.supply_list).get(1).startsWith("5005 | General | "));
        ListView list = booking.findViewById(R.id.supply_list);
        View early = list.getAdapter().getView(0, null, list).findViewById(R.id.ll_slot_tick);
        assertEquals(0xFFB2FFB2, ((ColorDrawable) early.getBackground()).getColor());
        RuntimeEnvironment.setQualifiers("+h1000dp");  // a screen tall enough to show every date
        tapRow(booking, R.id.supply_list, "5004");
        Activity first = details(booking);
        tapRow(booking, R.id.supply_list, "5005");
        Activity second = details(booking);

        List<String> days = new ArrayList<>();
        if (LocalTime.now().isBefore(LocalTime.NOON)) {
            days.add(LocalDate.now() + " 06:00-12:00");  // today's slot, until it has ended
        }
        days.add(LocalDate.now().plusDays(1) + " 09:00-11:00 13:00-15:00");
        days.add(LocalDate.now().plusDays(2) + " 09:00-11:00 11:00-13:00");
        assertEquals(days, slots(first));
        assertEquals("5004", text(first, R.id.ticket_no));
        assertEquals(View.GONE, first.findViewById(R.id.linear_3).getVisibility());

        book(first, LocalDate.now().plusDays(1) + "", "09:00-11:00");
        waitForToast("Slot Booked");
        next(first, Dashboard.class);
        book(second, LocalDate.now().plusDays(1) + "", "09:00-11:00");
        waitForToast("Slot is already booked");
        FactoryServer.answer("Book_Slots", null);
        book(second, LocalDate.now().plusDays(1) + "", "09:00-11:00");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(second.getString(R.string.exception_err), toast());
        assertNull(shadowOf(second).peekNextStartedActivity());

        tapRow(booking, R.id.supply_list, "5004");
        Activity again = details(booking);
        assertEquals("5004 " + LocalDate.now().plusDays(1).format(java.time.format.DateTimeFormatter
                .ofPattern("dd/MM/yyyy")) + " 9:00-11:00", text(again, R.id.slot_booked));
        click(again, R.id.back);
        next(again, SlotBooking.class);
        filter(booking, R.id.category, 2);
        tapRow(booking, R.id.supply_list, "5005");
        assertEquals("5005", next(booking, SlotBookingDetails.class).getStringExtra("supply_ticket"));
        menu(booking, R.string.act_bonding);
        next(booking, Profile.class);
        click(booking, R.id.back);
        next(booking, Dashboard.class);
    }

    /** "number status" of each ticket the list shows. */
    private static String tickets(Activity screen) {
        List<String> tickets = new ArrayList<>();
        for (String row : rows(screen, R.id.supply_list)) {
            String[] cells = row.split(" \\| ");
            tickets.add(cells[0] + " " + cells[3]);
        }
        return String.join(", ", tickets);
    }

    /** Tickets, weighed, remaining. */
    private static String totals(Activity tickets) {
        return text(tickets, R.id.total_tickets_value).trim() + " " + text(tickets, R.id.total_weight_value).trim()
                + " " + text(tickets, R.id.total_remain_value).trim();
    }

    /** Picks an item of the category or status picker. */
    private static void filter(Activity tickets, int picker, int item) {
        click(tickets, picker);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The tickets of one of the Dashboard's ticket views. */
    private static String view(Activity dashboard, int entry) {
        click(dashboard, entry);
        return tickets(follow(dashboard, SupplyTicket.class));
    }

    private static Activity details(Activity booking) {
        Activity details = follow(booking, SlotBookingDetails.class);
        waitFor(() -> ((RecyclerView) details.findViewById(R.id.rv_slot_date)).getChildCount() > 0);
        return details;
    }

    /** "date time time..." of each date the slot screen offers. */
    private static List<String> slots(Activity details) {
        List<String> days = new ArrayList<>();
        RecyclerView dates = details.findViewById(R.id.rv_slot_date);
        for (int i = 0; i < dates.getChildCount(); i++) {
            View day = dates.getChildAt(i);
            String slots = ((TextView) day.findViewById(R.id.tv_slot_date)).getText().toString();
            RecyclerView times = day.findViewById(R.id.rv_slot_time);
            for (int j = 0; j < times.getChildCount(); j++) {
                slots += " " + ((TextView) times.getChildAt(j).findViewById(R.id.tv_slot_time)).getText();
            }
            days.add(slots);
        }
        return days;
    }

    /** Taps a time of a date. */
    private static void book(Activity details, String date, String time) {
        RecyclerView dates = details.findViewById(R.id.rv_slot_date);
        for (int i = 0; i < dates.getChildCount(); i++) {
            if (((TextView) dates.getChildAt(i).findViewById(R.id.tv_slot_date)).getText().toString().equals(date)) {
                RecyclerView times = dates.getChildAt(i).findViewById(R.id.rv_slot_time);
                for (int j = 0; j < times.getChildCount(); j++) {
                    TextView slot = times.getChildAt(j).findViewById(R.id.tv_slot_time);
                    if (slot.getText().toString().equals(time)) {
                        slot.performClick();
                    }
                }
            }
        }
    }
}
