package com.valtefen.kisaan2.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.valtefen.kisaan2.net.view.CalendarActivity;
import com.valtefen.kisaan2.net.view.CaneSurvey;
import com.valtefen.kisaan2.net.view.Dashboard;
import com.valtefen.kisaan2.net.view.PaymentInformation;
import com.valtefen.kisaan2.net.view.PaymentLoan;
import com.valtefen.kisaan2.net.view.PaymentSupplyDetails;
import com.valtefen.kisaan2.net.view.Profile;
import com.valtefen.kisaan2.net.view.SugarcaneReceipt;
import com.valtefen.kisaan2.net.view.SupplyTicket;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Receipts, payments and loans of grower 678: receipts 9001 (General, 80.00 q, 28000.00), 9002 (Early, 60.00 q,
 * 21600.00), 9003 (Rejected, 47.60 q, 14280.00); sheet PS1 paid 9001 less 1000.00, PS2 paid 9002 less 500.00; loans
 * L1 5000.00/1000.00 and L2 2000.00/500.00.
 */
public class PaymentTest extends AppHarness {

    @Test
    public void receiptsShowTheListCategoryTotalsAndDetail() {
        Activity dashboard = open(Dashboard.class, addGrower("5", "12", "NORTHWIND", "345", "678"));
        click(dashboard, R.id.dash_receipts);
        Activity receipts = follow(dashboard, SugarcaneReceipt.class);
        assertEquals("9001 General 80.00 28,000.00, 9002 Early 60.00 21,600.00, 9003 Rejected 47.60 14,280.00 | "
                + "63,880.00", shown(receipts, R.id.receipt_list));
        category(receipts, 1);
        assertEquals("9002 Early 60.00 21,600.00 | 21,600.00", shown(receipts, R.id.receipt_list));
        tapRow(receipts, R.id.receipt_list, "9002");
        assertTrue(dialogText().startsWith("Receipt No. - 9002\n"));
        category(receipts, 2);
        assertEquals("9001 General 80.00 28,000.00 | 28,000.00", shown(receipts, R.id.receipt_list));
        category(receipts, 3);
        assertEquals("9003 Rejected 47.60 14,280.00 | 14,280.00", shown(receipts, R.id.receipt_list));
        category(receipts, 0);
        assertEquals(3, rows(receipts, R.id.receipt_list).size());
        assertEquals(" 63,880.00", text(receipts, R.id.amount_value));
        tapRow(receipts, R.id.receipt_list, "9003");
        String detail = dialogText();
        assertTrue(detail, detail.contains("Variety - Rejected Variety\nShift - A\nSupply Ticket No. - 5008\n"
                + "Mode - TROLLEY\nGross Weight - 60.00\nTare Weight - 12.00\nJoona Weight - 0.40\n"
                + "Net Weight - 47.60\nAmount - 14,280.00\nWeighment Centre - MILL GATE"));
        menu(receipts, R.string.calendar);
        next(receipts, CalendarActivity.class);
        menu(receipts, R.string.supply_ticket);
        next(receipts, SupplyTicket.class);
        menu(receipts, R.string.payment);
        next(receipts, PaymentInformation.class);
        menu(receipts, R.string.cane_survey);
        next(receipts, CaneSurvey.class);
        menu(receipts, R.string.act_bonding);
        next(receipts, Profile.class);
        click(receipts, R.id.back);
        next(receipts, Dashboard.class);

        click(dashboard, R.id.dash_receipts);
        Activity second = follow(dashboard, SugarcaneReceipt.class);
        click(second, R.id.kisaan_pic);
        next(second, MainActivity.class);
    }

    @Test
    public void paymentSheetsOpenTheirReceiptsWithTotalsAndLoansShowTheirTotals() {
        Activity dashboard = open(Dashboard.class, addGrower("5", "12", "NORTHWIND", "345", "678"));
        click(dashboard, R.id.dash_payments);
        Activity payments = follow(dashboard, PaymentInformation.class);
        assertEquals("PS1 27000.00, PS2 21100.00 | 48100.00", shown(payments, R.id.payment_list));
        tapRow(payments, R.id.payment_list, "PS1");
        Activity sheet = follow(payments, PaymentSupplyDetails.class);
        assertEquals("9001 80.00 28000.00 1000.00 27000.00", shown(sheet, R.id.payment_detail_list));
        assertEquals("1 80.00 28,000.00 1,000.00 27,000.00", text(sheet, R.id.total_pdate_value).trim() + " "
                + text(sheet, R.id.total_nweight_value).trim() + " " + text(sheet, R.id.total_pamt_value).trim() + " "
                + text(sheet, R.id.total_lamt_value).trim() + " " + text(sheet, R.id.total_paid_value).trim());
        click(sheet, R.id.back);
        assertTrue(sheet.isFinishing());
        tapRow(payments, R.id.payment_list, "PS2");
        assertEquals("9002 60.00 21600.00 500.00 21100.00",
                shown(follow(payments, PaymentSupplyDetails.class), R.id.payment_detail_list));
        menu(payments, R.string.calendar);
        next(payments, CalendarActivity.class);
        menu(payments, R.string.supply_ticket);
        next(payments, SupplyTicket.class);
        menu(payments, R.string.sugarcane_receipt);
        next(payments, SugarcaneReceipt.class);
        menu(payments, R.string.cane_survey);
        next(payments, CaneSurvey.class);
        menu(payments, R.string.act_bonding);
        next(payments, Profile.class);
        click(payments, R.id.back);
        next(payments, Dashboard.class);

        click(dashboard, R.id.dash_loans);
        Activity loans = follow(dashboard, PaymentLoan.class);
        assertEquals("L1 CROP LOAN 5000.00 1000.00, L2 FERTILIZER 2000.00 500.00",
                String.join(", ", rows(loans, R.id.payment_loan_list)).replace(" |", ""));
        assertEquals(" 7000.00 1500.00", text(loans, R.id.total_loanamt_value) + text(loans, R.id.total_loandeduc_value));
        click(loans, R.id.back);
        next(loans, Dashboard.class);
    }

    private static void category(Activity receipts, int item) {
        click(receipts, R.id.category);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The rows a list shows without their dates, then the screen's total where it has one. */
    private static String shown(Activity screen, int listId) {
        List<String> rows = new ArrayList<>();
        for (String row : rows(screen, listId)) {
            rows.add(row.replaceAll(" \\| \\d\\d \\w\\w\\w \\d\\d", "").replace(" |", ""));
        }
        String total = screen.findViewById(R.id.amount_value) == null ? "" : " |" + text(screen, R.id.amount_value);
        return String.join(", ", rows) + total;
    }
}
