package com.zallarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BeansLib.LedgerBean;
import com.norvalia.BeansLib.Session;
import com.zallarex.standin.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

public class ReportJobsTest extends AppTestCase {

    private Backend.Member member(String userId) {
        for (Backend.Member m : server.backend.members) {
            if (m.userId.equals(userId)) return m;
        }
        throw new AssertionError(userId);
    }

    /** A date as the app's date pickers write it. */
    private static String daysAgo(int days) {
        LocalDate day = LocalDate.now().minusDays(days);
        return day.getDayOfMonth() + "/" + day.getMonthValue() + "/" + day.getYear();
    }

    /** Forgets the screens the activity started so far (a report's own first load). */
    private static void forgetStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** Picks the date range with the filter form's date pickers and clicks its button. */
    private void filter(Dialog form, int button, int fromDaysAgo, int toDaysAgo) {
        pickDate(form, R.id.setTrnFromdate, fromDaysAgo);
        pickDate(form, R.id.setTrnTodate, toDaysAgo);
        form.findViewById(button).performClick();
        settle();
    }

    /** Sets the picker that the date field opens to that many days ago and confirms it. */
    private static void pickDate(Dialog form, int field, int daysAgo) {
        form.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.now().minusDays(daysAgo);
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> true);
    }

    /** Picks the firm from the suggestions, as a tap on its suggestion does. */
    private static void pickFirm(AutoCompleteTextView box, String typed) {
        box.setText(typed);
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    /** The text the list's row shows in that view. */
    private static String shown(Activity activity, int listId, int row, int viewId) {
        ListView list = activity.findViewById(listId);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(viewId)).getText().toString();
    }

    private static int rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void myLedgerListsTheRecordedMovementsOfTheAskedDates() {
        MyLedger ledger = report("retailer1", "pass123", "My Ledger", MyLedger.class);
        click(ledger, R.id.fab_filter);
        filter(ShadowDialog.getLatestDialog(), R.id.btn_trnreport, 7, 0);
        ListView list = ledger.findViewById(R.id.listLedger);
        // 9 transactions (two failed ones with their refunds) and 2 top-ups received
        assertEquals(13, list.getAdapter().getCount());
        assertTrue(shown(ledger, R.id.listLedger, 0, R.id.ledger_particulars).startsWith("TR100231 AIRTEL"));
        assertEquals("1000.00", shown(ledger, R.id.listLedger, 12, R.id.ledger_balance));

        click(ledger, R.id.fab_filter);
        filter(ShadowDialog.getLatestDialog(), R.id.btn_trnreport, 30, 20);
        assertEquals("No ledger entry found in the selected dates", dialogMessage());

        click(ledger, R.id.fab_filter);
        filter(ShadowDialog.getLatestDialog(), R.id.btn_trnreport, 0, 7);
        assertEquals("Please enter proper date", dialogMessage());
    }

    @Test
    public void redeemMovesTheDiscountToTheBalanceAndTheLedger() {
        tap(loginAs("retailer1", "pass123"), "Redeem");
        settle();
        Dialog redeem = ShadowDialog.getLatestDialog();
        ((TextView) redeem.findViewById(R.id.redeem_amount)).setText("10");
        redeem.findViewById(R.id.btn_redeem).performClick();
        settle();
        assertEquals("Rs 10.00 of your discount is added to your balance", dialogMessage());
        assertEquals(13.67, member("retailer1").discount, 0.001);

        MyLedger ledger = report("retailer1", "pass123", "My Ledger", MyLedger.class);
        click(ledger, R.id.fab_filter);
        filter(ShadowDialog.getLatestDialog(), R.id.btn_trnreport, 0, 0);
        ListView list = ledger.findViewById(R.id.listLedger);
        LedgerBean last = (LedgerBean) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("Discount redeemed", last.getParticulars());
        assertEquals("1010.00", last.getBalance());
    }

    @Test
    public void memberLedgerShowsTheLedgerOfThePickedMember() {
        MemberLedger input = report("distributor1", "dist123", "Member Ledger", MemberLedger.class);
        ((TextView) input.findViewById(R.id.setLedgerFromdate)).setText(daysAgo(7));
        type(input, R.id.autoCompleteTextView1, "RAVI");
        click(input, R.id.btn);
        assertEquals("Firm name is not Valid", dialogMessage());

        pickFirm(input.findViewById(R.id.autoCompleteTextView1), "RAVI");
        click(input, R.id.btn);
        settle();
        MemberLedgerReport report = next(input, MemberLedgerReport.class);
        assertEquals(13, rows(report, R.id.listmLedger));
        assertTrue(shown(report, R.id.listmLedger, 0, R.id.ledger_particulars).startsWith("TR100231 AIRTEL"));
        assertEquals("1000.00", shown(report, R.id.listmLedger, 12, R.id.ledger_balance));
    }

    @Test
    public void memberDiscountLedgerListsTheDiscountEarned() {
        MemberDiscLedgerReportInput input = report("retailer1", "pass123", "Member Discount Ledger", MemberDiscLedgerReportInput.class);
        forgetStarted(input);
        click(input, R.id.fab_filter);
        filter(ShadowDialog.getLatestDialog(), R.id.btn, 7, 0);
        MemberDiscLedgerReport report = next(input, MemberDiscLedgerReport.class);
        // the four successful transactions; the balance ends on the member's discount
        assertEquals(4, rows(report, R.id.listmLedger));
        assertEquals("23.67", shown(report, R.id.listmLedger, 3, R.id.ledger_balance));
        assertEquals("2.97", shown(report, R.id.listmLedger, 0, R.id.ledger_credit));
    }

    @Test
    public void memberListShowsAndSearchesTheDownline() {
        MemberList members = report("distributor1", "dist123", "Member List", MemberList.class);
        assertEquals(1, rows(members, R.id.listMemberlist));
        type(members, R.id.edt_search, "Zeta Mobiles");
        assertEquals(0, rows(members, R.id.listMemberlist));
        type(members, R.id.edt_search, "Ravi");
        assertEquals(1, rows(members, R.id.listMemberlist));
    }

    @Test
    public void memberOutstandingIsTopupsLessVouchers() {
        MemberOutstanding outstanding = report("distributor1", "dist123", "Member Outstanding", MemberOutstanding.class);
        assertEquals("450.00", ((TextView) outstanding.findViewById(R.id.txt_ttloutstanding)).getText().toString());
        assertEquals(1, rows(outstanding, R.id.listMoutstanding));
    }

    @Test
    public void topupListShowsTheTopupsGivenInTheDates() {
        TopupList topups = report("distributor1", "dist123", "Topup List", TopupList.class);
        click(topups, R.id.fab_filter);
        Dialog form = ShadowDialog.getLatestDialog();
        pickFirm(form.findViewById(R.id.autoCompleteTextView1), "RAVI");
        filter(form, R.id.btn, 7, 0);
        assertEquals(2, rows(topups, R.id.topuprcvreport));
        assertEquals("1500.00", ((TextView) topups.findViewById(R.id.txt_outstanding)).getText().toString());
    }

    @Test
    public void topupReceivedListsTheTopupsOfTheChosenStatus() {
        TopupReceiveList received = report("retailer1", "pass123", "Topup Received", TopupReceiveList.class);
        click(received, R.id.fab_filter);
        filter(ShadowDialog.getLatestDialog(), R.id.btn_trnreport, 7, 0);
        assertEquals(4, rows(received, R.id.topuprcvreport));

        click(received, R.id.fab_filter);
        Dialog form = ShadowDialog.getLatestDialog();
        ((Spinner) form.findViewById(R.id.trn_status)).setSelection(3);
        filter(form, R.id.btn_trnreport, 7, 0);
        assertEquals(1, rows(received, R.id.topuprcvreport));
    }

    @Test
    public void transactionReportFiltersByStatusAndOperator() {
        TransactionReportInput report = report("retailer1", "pass123", "Transaction Report", TransactionReportInput.class);
        click(report, R.id.fab_filter);
        Dialog form = ShadowDialog.getLatestDialog();
        ((Spinner) form.findViewById(R.id.trn_status)).setSelection(1);
        filter(form, R.id.btn_trnreport, 7, 0);
        assertEquals(5, rows(report, R.id.trnreport));

        click(report, R.id.fab_filter);
        form = ShadowDialog.getLatestDialog();
        ((Spinner) form.findViewById(R.id.trn_status)).setSelection(1);
        ((Spinner) form.findViewById(R.id.trn_operator)).setSelection(1);
        filter(form, R.id.btn_trnreport, 7, 0);
        assertEquals(2, rows(report, R.id.trnreport));

        // a complaint on a listed transaction, its dialog recreated with the screen (a turn of the device)
        ListView list = report.findViewById(R.id.trnreport);
        list.getChildAt(0).findViewById(R.id.cmplnt_image).performClick();
        Await.until(() -> true);
        report.recreate();
        Await.until(() -> true);
        Dialog complaint = ShadowDialog.getLatestDialog();
        assertEquals("TR100236", ((TextView) complaint.findViewById(R.id.trnno)).getText().toString());
        ((Spinner) complaint.findViewById(R.id.number_spinner)).setSelection(2);
        complaint.findViewById(R.id.btnSubmit).performClick();
        // and turned again before the answer comes
        report.recreate();
        settle();
        assertEquals("Your complaint is registered. Complaint No: " + server.backend.complaints.get(server.backend.complaints.size() - 1).number,
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(server.backend.complaints.get(server.backend.complaints.size() - 1).remarks.endsWith("Trn No.: TR100236"));
    }

    @Test
    public void offlineServiceReportListsTheOfflineBills() {
        OSerRptInput report = report("retailer1", "pass123", "Offline Services", OSerRptInput.class);
        click(report, R.id.fab_filter);
        filter(ShadowDialog.getLatestDialog(), R.id.btn_trnreport, 7, 0);
        assertEquals(1, rows(report, R.id.trnreport));
        // the seeded bill is pending, so a filter on "Success" finds none and one on "Pending" finds it
        click(report, R.id.fab_filter);
        Dialog form = ShadowDialog.getLatestDialog();
        ((Spinner) form.findViewById(R.id.trn_status)).setSelection(1);
        filter(form, R.id.btn_trnreport, 7, 0);
        assertEquals("No offline transaction found in the selected dates", dialogMessage());
        click(report, R.id.fab_filter);
        form = ShadowDialog.getLatestDialog();
        ((Spinner) form.findViewById(R.id.trn_status)).setSelection(2);
        filter(form, R.id.btn_trnreport, 7, 0);
        assertEquals(1, rows(report, R.id.trnreport));
    }

    @Test
    public void offlineBillIsPaidFromTheBalanceAndReported() {
        loginAs("retailer1", "pass123");
        // nothing in the app starts this form; it is started as its caller would, with a service type
        OServicesInput bill = org.robolectric.Robolectric.buildActivity(OServicesInput.class,
                new Intent().putExtra("ServiceId", "15")).setup().get();
        ((Spinner) bill.findViewById(R.id.oService)).setSelection(1);
        type(bill, R.id.cust_id_no, "PTX-55120");
        type(bill, R.id.bill_no, "PT/3318");
        type(bill, R.id.name, "Asha Patil");
        type(bill, R.id.mobile, "9811122233");
        type(bill, R.id.amnt, "5000");
        type(bill, R.id.smspin, "1234");
        click(bill, R.id.btnoservices);
        settle();
        assertEquals("Insufficient balance. Your balance is 1000.00", dialogMessage());

        type(bill, R.id.amnt, "150");
        click(bill, R.id.btnoservices);
        settle();
        assertTrue(dialogMessage(), dialogMessage().startsWith("Bill of Rs 150.00 for Property Tax (offline) accepted"));
        assertEquals(850.0, member("retailer1").balance, 0.001);

        OSerRptInput report = start(OSerRptInput.class);
        settle();
        assertEquals(1, rows(report, R.id.trnreport));
    }

    @Test
    public void discountMatrixShowsTheRetailersOwnPattern() {
        DiscountMatrix matrix = report("retailer1", "pass123", "Discount Matrix", DiscountMatrix.class);
        ListView list = matrix.findViewById(R.id.list_report);
        assertEquals(server.backend.services.size(), list.getAdapter().getCount());
        assertEquals("3.00", ((DiscountMatrix.DiscountMatrixRow) list.getAdapter().getItem(0)).getDiscountPercent());
        // Its Back only closes it, so the list stays under it.
        matrix.onBackPressed();
        assertTrue(matrix.isFinishing());
        assertFalse(reports.isFinishing());
    }

    @Test
    public void discountMatrixOfADistributorFollowsThePickedPattern() {
        DiscountMatrix matrix = report("distributor1", "dist123", "Discount Matrix", DiscountMatrix.class);
        Spinner patterns = matrix.findViewById(R.id.patternList);
        assertEquals(3, patterns.getAdapter().getCount());
        patterns.setSelection(1);
        settle();
        ListView list = matrix.findViewById(R.id.list_report);
        assertEquals("3.50", ((DiscountMatrix.DiscountMatrixRow) list.getAdapter().getItem(0)).getDiscountPercent());
    }

    @Test
    public void editProfileChangesTheMemberWithTheDownloadedStates() {
        HomePage home = loginAs("retailer1", "pass123");
        drawer(home, "Setting");
        settingList settings = next(home, settingList.class);
        ListView list = settings.findViewById(R.id.list_setting);
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        MyProfile profile = next(settings, MyProfile.class);
        settle();
        click(profile, R.id.btn_editprofile);
        EditProfile edit = next(profile, EditProfile.class);
        Spinner states = edit.findViewById(R.id.sState);
        assertEquals(36, states.getAdapter().getCount());

        type(edit, R.id.editpro_fname, "");
        click(edit, R.id.btn_editpro);
        assertEquals(edit.getString(R.string.plsenterfname), dialogMessage());

        type(edit, R.id.editpro_fname, "Ravindra");
        type(edit, R.id.pancard, "ABC");
        click(edit, R.id.btn_editpro);
        settle();
        assertEquals("Invalid PAN number ABC", dialogMessage());

        type(edit, R.id.pancard, "ABCDE1234F");
        states.setSelection(0);
        click(edit, R.id.btn_editpro);
        settle();
        assertEquals("Profile updated successfully", dialogMessage());
        assertEquals("Ravindra", member("retailer1").firstName);
        assertEquals(1, member("retailer1").stateId);
        assertEquals("Ravindra", Session.getFirstName());

        loginAs("retailer1", "pass123");
        assertEquals("ABCDE1234F", Session.getPanNo());
        assertEquals("411001", Session.getPincode());
    }

    @Test
    public void dthActivationRegistersTheCustomerOnce() {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "DTH Activation");
        DTHActivation_connection connection = next(home, DTHActivation_connection.class);
        click(connection, R.id.btn_next);
        DTHActivation_customer customer = next(connection, DTHActivation_customer.class);
        type(customer, R.id.fname, "Meena");
        type(customer, R.id.lname, "Shah");
        type(customer, R.id.mobile, "9822334455");
        type(customer, R.id.pincode, "411001");
        type(customer, R.id.address, "7 Hill Road");
        type(customer, R.id.city, "Pune");
        ((Spinner) customer.findViewById(R.id.state)).setSelection(21);
        click(customer, R.id.btn_submit);
        settle();
        assertTrue(dialogMessage(), dialogMessage().startsWith("DTH activation request DA1001 for Meena Shah is registered"));

        click(customer, R.id.btn_submit);
        settle();
        assertEquals("An activation request DA1001 for 9822334455 is already pending", dialogMessage());
    }

    @Test
    public void voucherSummaryDeletesTheConfirmedVoucher() {
        HomePage home = loginAs("distributor1", "dist123");
        tap(home, "Voucher Summary");
        VoucherReportsInput vouchers = next(home, VoucherReportsInput.class);
        type(vouchers, R.id.setFromdate, daysAgo(7));
        click(vouchers, R.id.btn_search);
        settle();
        ListView list = vouchers.findViewById(R.id.list_voucher);
        assertEquals(2, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.cancel_voucher).performClick();
        clickDialogButton("CONFIRM");
        settle();
        assertEquals(1, list.getAdapter().getCount());
        click(vouchers, R.id.btn_search);
        settle();
        assertEquals(1, ((ListView) vouchers.findViewById(R.id.list_voucher)).getAdapter().getCount());
    }

    @Test
    public void topupTransferMovesBalanceToTheMemberAndIntoBothLedgers() {
        HomePage home = loginAs("distributor1", "dist123");
        settle();
        tap(home, "Topup");
        TopupTransfer transfer = next(home, TopupTransfer.class);
        type(transfer, R.id.edt_amount, "30000");
        type(transfer, R.id.edt_smspin, "4321");
        click(transfer, R.id.btn_submit);
        settle();
        assertEquals("Insufficient balance. Your balance is 25000.00", dialogMessage());

        type(transfer, R.id.edt_amount, "300");
        type(transfer, R.id.edt_remarks, "Festival stock");
        type(transfer, R.id.edt_smspin, "4321");
        click(transfer, R.id.btn_submit);
        settle();
        assertEquals("Topup of Rs 300.00 to Ravi Telecom is successful", dialogMessage());
        assertEquals(24700.0, member("distributor1").balance, 0.001);
        assertEquals(1300.0, member("retailer1").balance, 0.001);
        assertEquals("24700.00", Session.getBalance());

        MyLedger ledger = start(MyLedger.class);
        settle();
        ListView list = ledger.findViewById(R.id.listLedger);
        LedgerBean today = (LedgerBean) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("Topup to Ravi Telecom (Festival stock)", today.getParticulars());
        assertEquals("300.00", today.getDebitAmount());
        assertEquals("24700.00", today.getBalance());
    }

    @Test
    public void memberDebitTakesBalanceBackFromTheMember() {
        HomePage home = loginAs("distributor1", "dist123");
        settle();
        tap(home, "Member Debit");
        memberdebit debit = next(home, memberdebit.class);
        type(debit, R.id.edt_amount, "5000");
        type(debit, R.id.edt_smspin, "4321");
        click(debit, R.id.btn_submit);
        settle();
        assertEquals("Insufficient balance of Ravi Telecom. Member balance is 1000.00", dialogMessage());

        type(debit, R.id.edt_amount, "200");
        type(debit, R.id.edt_smspin, "4321");
        click(debit, R.id.btn_submit);
        settle();
        assertEquals("Rs 200.00 debited from Ravi Telecom successfully", dialogMessage());
        assertEquals(800.0, member("retailer1").balance, 0.001);
        assertEquals(25200.0, member("distributor1").balance, 0.001);
    }
}
