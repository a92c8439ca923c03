package com.zallarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.BeansLib.Session;
import com.solritra.nppmoneytransfer.NPPAddRecipient;
import com.solritra.nppmoneytransfer.NPPMTReport;
import com.solritra.nppmoneytransfer.NPPMTSend;
import com.solritra.nppmoneytransfer.NPPRegistration;
import com.solritra.nppmoneytransfer.NPPSendMoney;
import com.solritra.nppmoneytransfer.NPPsenddetail;
import com.zallarex.standin.Backend;
import com.zallarex.standin.TransferArea;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransferJobsTest extends AppTestCase {

    private TransferArea.Recipient recipient(String name) {
        for (TransferArea.Recipient r : TransferArea.of(server.backend).recipients) {
            if (r.name.equals(name)) return r;
        }
        return null;
    }

    /** The OTP of the last SMS the server sent to that mobile, as the sender reads it. */
    private String otpSentTo(String mobile) {
        for (int i = server.backend.sent.size() - 1; i >= 0; i--) {
            Backend.Message sms = server.backend.sent.get(i);
            Matcher otp = Pattern.compile("\\d{6}").matcher(sms.text);
            if (sms.to.equals(mobile) && otp.find()) return otp.group();
        }
        throw new AssertionError("no OTP sent to " + mobile);
    }

    /** Types the OTP into the OTP dialog on screen and submits it. */
    private void submitOtp(String otp) {
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.benOTP) != null) dialog = shown;
        }
        ((TextView) dialog.findViewById(R.id.benOTP)).setText(otp);
        dialog.findViewById(R.id.bottomDialog_submit).performClick();
        settle();
    }

    private void ok() {
        clickDialogButton("OK");
        settle();
    }

    /** Logs in, taps the Money Transfer tile and types the sender's mobile number. */
    private NPPMTSend moneyTransfer(String senderMobile) {
        HomePage home = loginAs("retailer1", "pass123");
        settle();
        tap(home, "Money Transfer");
        NPPMTSend send = next(home, NPPMTSend.class);
        type(send, R.id.senderMob, senderMobile);
        settle();
        return send;
    }

    /** The sender's recipients, as the Send Money entry lists them. */
    private NPPSendMoney recipients(String senderMobile) {
        NPPMTSend send = moneyTransfer(senderMobile);
        click(send, R.id.llsendmoney);
        NPPSendMoney list = next(send, NPPSendMoney.class);
        Await.until(() -> rows(list).getChildCount() > 0);
        return list;
    }

    private static RecyclerView rows(Activity list) {
        return list.findViewById(R.id.recycler_view_recycler_view);
    }

    private static void clickInRow(RecyclerView rows, int row, int id) {
        rows.getChildAt(row).findViewById(id).performClick();
    }

    /** Hands the result of a finished screen back to the screen that started it for one. */
    private static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Types into the field and taps the first suggestion it shows. */
    private static void pick(AutoCompleteTextView field, String typed) throws Exception {
        field.setText(typed);
        Await.until(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        field.showDropDown();
        java.lang.reflect.Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListPopupWindow list = (ListPopupWindow) popup.get(field);
        Await.until(() -> list.getListView() != null && list.getListView().getChildCount() > 0);
        list.performItemClick(0);
    }

    @Test
    public void aNewSenderIsEnrolledAndVerifiedByTheOtpSentToIt() {
        NPPMTSend send = moneyTransfer("9811155555");
        NPPRegistration registration = next(send, NPPRegistration.class);
        type(registration, R.id.SenderFName, "Meena");
        type(registration, R.id.SenderLName, "Kale");
        type(registration, R.id.SenderPincode, "411002");
        click(registration, R.id.bottomDialog_register);
        settle();
        submitOtp(otpSentTo("9811155555"));
        assertEquals("Sender Meena Kale verified successfully", dialogMessage());
        ok();
        returnResult(send, registration);
        settle();
        assertEquals("Meena Kale", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
        assertEquals("25000.00", ((TextView) send.findViewById(R.id.sender_limit)).getText().toString());
    }

    @Test
    public void anUnverifiedSenderIsVerifiedOnlyByTheLastOtpSentToIt() {
        NPPMTSend send = moneyTransfer("9811100002");
        assertTrue(dialogMessage(), dialogMessage().contains("not verified"));
        String first = otpSentTo("9811100002");
        send.findViewById(R.id.resendOTPTxt).performClick();
        settle();
        type(send, R.id.senderOTP, first);
        type(send, R.id.senderMob, "9811100002");
        settle();
        assertEquals("Invalid OTP", dialogMessage());

        type(send, R.id.senderOTP, otpSentTo("9811100002"));
        type(send, R.id.senderMob, "9811100002");
        settle();
        assertEquals("Neha Joshi", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
    }

    @Test
    public void aRecipientIsAddedWithItsAccountVerifiedAndConfirmedByOtp() throws Exception {
        NPPMTSend send = moneyTransfer("9811100001");
        click(send, R.id.lladdbeneficiary);
        NPPAddRecipient add = next(send, NPPAddRecipient.class);
        settle();
        pick(add.findViewById(R.id.autoCompleteBank), "HDFC");
        type(add, R.id.acno, "50100123456789");
        click(add, R.id.btnVerify);
        settle();
        ok();
        assertEquals("MOHAN LAL VERMA", ((TextView) add.findViewById(R.id.rec_name)).getText().toString());
        assertEquals(997.0, server.backend.members.get(0).balance, 0.001);

        type(add, R.id.rec_mobno, "9822200009");
        click(add, R.id.btnSubmit);
        settle();
        submitOtp(otpSentTo("9811100001"));
        assertEquals("Beneficiary added successfully", dialogMessage());
        ok();
        returnResult(send, add);
        settle();
        NPPSendMoney list = next(send, NPPSendMoney.class);
        rows(list).scrollToPosition(3);
        Await.until(() -> shows(list, "MOHAN LAL VERMA"));
        assertTrue(recipient("MOHAN LAL VERMA").verified);
    }

    @Test
    public void aSearchedAccountFillsTheFormAndAWrongOtpAddsNoRecipient() {
        NPPMTSend send = moneyTransfer("9811100001");
        click(send, R.id.lladdbeneficiary);
        NPPAddRecipient add = next(send, NPPAddRecipient.class);
        settle();
        click(add, R.id.btnSearch);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.acno)).setText("60112233445");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        settle();
        RecyclerView found = ShadowDialog.getLatestDialog().findViewById(R.id.benlist_lv);
        Await.until(() -> found.getChildCount() > 0);
        found.getChildAt(0).performClick();
        assertEquals("Bank of Maharashtra", ((TextView) add.findViewById(R.id.autoCompleteBank)).getText().toString());
        assertEquals("PRAKASH JADHAV", ((TextView) add.findViewById(R.id.rec_name)).getText().toString());

        type(add, R.id.rec_mobno, "9822200004");
        click(add, R.id.btnSubmit);
        settle();
        submitOtp("000000");
        assertEquals("Invalid OTP", dialogMessage());
        TransferArea.Recipient added = null;
        for (TransferArea.Recipient r : TransferArea.of(server.backend).recipients) {
            if (r.senderMobile.equals("9811100001") && r.name.equals("PRAKASH JADHAV")) added = r;
        }
        assertFalse(added.verified);
    }

    @Test
    public void signOutOnTheMoneyTransferScreenLogsTheAgentOut() {
        HomePage home = loginAs("retailer1", "pass123");
        settle();
        tap(home, "Money Transfer");
        NPPMTSend send = next(home, NPPMTSend.class);
        send.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_signout));
        settle();
        assertTrue(send.isFinishing());
        next(home, LoginActivity.class);
        assertFalse(server.backend.members.get(0).loggedIn);
    }

    @Test
    public void aRecipientIsDeletedWithTheOtpSentToTheSender() {
        NPPSendMoney list = recipients("9811100001");
        clickInRow(rows(list), 0, R.id.deleteButton);
        assertEquals("Are you sure you want to delete ANITA DESAI?", dialogMessage());
        clickDialogButton("Yes");
        settle();
        submitOtp(otpSentTo("9811100001"));
        assertEquals("Beneficiary Deleted Successfully", dialogMessage());
        assertEquals(2, rows(list).getAdapter().getItemCount());
        assertNull(recipient("ANITA DESAI"));
        // The money transfer screen, which Back returns to, no longer lists it either.
        assertEquals(2, NPPMTSend.beneficiaryList.size());
    }

    @Test
    public void aRecipientNotConfirmedIsVerifiedWithTheRightOtpOnly() {
        NPPSendMoney list = recipients("9811100001");
        clickInRow(rows(list), 2, R.id.verifyButton);
        settle();
        submitOtp("000000");
        assertEquals("Invalid OTP", dialogMessage());
        assertFalse(recipient("RAHUL MORE").verified);
        submitOtp(otpSentTo("9811100001"));
        assertTrue(recipient("RAHUL MORE").verified);
    }

    /** Opens the send screen for the first recipient and asks to send the amount by IMPS. */
    private NPPsenddetail sendToFirstRecipient(String amount) {
        NPPSendMoney list = recipients("9811100001");
        clickInRow(rows(list), 0, R.id.sendButton);
        NPPsenddetail detail = next(list, NPPsenddetail.class);
        type(detail, R.id.send_amount, amount);
        type(detail, R.id.smsPin, "1234");
        click(detail, R.id.bottomDialog_send);
        settle();
        return detail;
    }

    @Test
    public void moneyIsSentWithItsChargeTakenFromTheBalance() {
        sendToFirstRecipient("500");
        assertTrue(dialogMessage(), dialogMessage().endsWith("Amount : 500\nTrnMode : IMPS\nCharge : 10.00"));
        clickDialogButton("Yes");
        settle();
        assertTrue(dialogMessage(), dialogMessage().startsWith("Rs 500.00 sent to ANITA DESAI by IMPS"));
        assertEquals(490.0, server.backend.members.get(0).balance, 0.001);
        assertEquals("490.00", Session.getBalance());
        Backend.Transaction recorded = server.backend.transactions.get(server.backend.transactions.size() - 1);
        assertEquals("30012345678", recorded.customerNo);
        assertEquals(500.0, recorded.amount, 0.001);
    }

    @Test
    public void transfersOverTheLimitOrTheBalanceAreRefused() {
        NPPsenddetail detail = sendToFirstRecipient("6000");
        assertEquals("The amount of a transfer must be between Rs 100.00 and Rs 5000.00", dialogMessage());

        type(detail, R.id.send_amount, "900");
        type(detail, R.id.smsPin, "1234");
        click(detail, R.id.bottomDialog_send);
        settle();
        server.backend.members.get(0).balance = 900;
        clickDialogButton("Yes");
        settle();
        assertEquals("Insufficient balance", dialogMessage());
        assertEquals(900.0, server.backend.members.get(0).balance, 0.001);
        assertEquals(2, TransferArea.of(server.backend).transfers.size());
    }

    private static void pickFromDate(NPPMTReport report, LocalDate day) {
        click(report, R.id.setTrnFromdate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Await.until(() -> !picker.isShowing());
    }

    @Test
    public void theReportListsTheTransfersOfTheDatesAndTheInquiryTellsTheirStatus() {
        // Nothing in the app opens the report (only the unused BannerFragment's menu does).
        loginAs("retailer1", "pass123");
        NPPMTReport report = start(NPPMTReport.class);
        // a from date after the to date (today) is refused
        pickFromDate(report, LocalDate.now().plusDays(1));
        click(report, R.id.btn_trnreport);
        assertEquals("Please enter proper date", dialogMessage());
        pickFromDate(report, LocalDate.now().minusDays(7));
        click(report, R.id.btn_trnreport);
        settle();
        ViewPager pager = report.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("TR100302", ((TextView) pager.getChildAt(0).findViewById(R.id.mt_trnid)).getText().toString());

        pager.getChildAt(0).findViewById(R.id.loading_btn).performClick();
        settle();
        assertTrue(dialogMessage(), dialogMessage().startsWith("Transaction TR100302 of Rs 1500.00 to SUNITA RAO is Failed"));
    }
}
