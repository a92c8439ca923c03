package com.zallarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.payu.checkoutpro.PayUCheckoutPro;
import com.zallarex.standin.Backend;
import com.zallarex.standin.MoneyArea;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoneyJobsTest extends AppTestCase {

    private MoneyArea money() {
        return MoneyArea.of(server.backend);
    }

    private Backend.Member member(String userId) {
        for (Backend.Member m : server.backend.members) {
            if (m.userId.equals(userId)) return m;
        }
        throw new AssertionError(userId);
    }

    /** Picks the spinner entry and lets its selection listener run. */
    private static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        Await.until(() -> true);
    }

    /** A picture, as a camera or a gallery hands one over. */
    private static Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        return bitmap;
    }

    /** Taps the item of the choice dialog on screen (a platform or an AppCompat one). */
    private static void chooseItem(int position) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        items.performItemClick(null, position, position);
    }

    /** Answers the picker the screen opened last with that result. */
    private static void pickerAnswers(Activity activity, Intent result) {
        Await.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        Await.until(() -> true);
    }

    // ---------------------------------------------------------------- online top-up (PayU)

    @Test
    public void onlineTopupReportsTheGatewaysFailureToTheServerAndLeavesTheBalance() {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "Online Topup");
        PayUPGActivity topup = next(home, PayUPGActivity.class);
        settle();
        assertEquals(5, ((RecyclerView) topup.findViewById(R.id.list_chargedetails)).getAdapter().getItemCount());

        type(topup, R.id.amount_et, "500");
        click(topup, R.id.pay_now_button);
        clickDialogButton("CONFIRM");
        settle();
        MoneyArea.Payment payment = money().payments.get(0);
        assertEquals("Failed", payment.status);
        assertTrue(payment.statusMessage, payment.statusMessage.contains(PayUCheckoutPro.NOT_AVAILABLE));
        assertTrue(dialogMessage(), dialogMessage().contains(payment.number + " of Rs 500.00 failed"));
        assertEquals(1000.0, member("retailer1").balance, 0);
    }

    // ---------------------------------------------------------------- add money by UPI QR

    @Test
    public void addMoneyShowsTheQrAndOpensTheUpiAppAndTheShareSheet() throws Exception {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "Add Money");
        IcIcIUPI upi = next(home, IcIcIUPI.class);
        settle();
        Bitmap qr = ((BitmapDrawable) ((ImageView) upi.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String scanned = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(scanned, scanned.startsWith("upi://pay?pa=zallarex.m1001@icici&pn=Ravi%20Telecom&am=&cu=INR"));

        type(upi, R.id.et_amount, "250");
        click(upi, R.id.btnupipayment);
        Intent pay = shadowOf(upi).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertTrue(pay.getDataString(), pay.getDataString().startsWith("upi://pay?pa=zallarex.m1001@icici&pn="));
        assertTrue(pay.getDataString(), pay.getDataString().contains("&am=250&cu=INR"));

        click(upi, R.id.btnshare);
        Intent share = shadowOf(upi).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zallarex.provider", image.getAuthority());
    }

    // ---------------------------------------------------------------- add money via the UPI gateway page

    @Test
    public void addMoney2OpensTheGatewayPageAndRecordsItsErrorAsAFailedPayment() throws Exception {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "Add Money 2");
        ADDMoneyRoboticsActivity add = next(home, ADDMoneyRoboticsActivity.class);
        type(add, R.id.et_amount, "300");
        type(add, R.id.et_remarks, "Counter cash");
        click(add, R.id.upibtn);
        settle();
        UPIActivity page = next(add, UPIActivity.class);
        MoneyArea.Payment payment = money().payments.get(0);
        WebView web = page.findViewById(R.id.payment_webview);
        assertEquals(payment.url, shadowOf(web).getLastLoadedUrl());
        assertTrue(payment.url.startsWith(server.address() + "/"));
        try (InputStream in = new URL(payment.url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Interface.errorResponse()"));
        }

        ((UPIActivity.PaymentJsInterface) shadowOf(web).getJavascriptInterface("Interface")).errorResponse();
        settle();
        assertEquals("Failed", payment.status);
        assertTrue(dialogMessage(), dialogMessage().contains(payment.number + " of Rs 300.00 failed"));
        assertEquals(1000.0, member("retailer1").balance, 0);
    }

    // ---------------------------------------------------------------- top-up requests

    /** Asks the parent for a top-up paid by NEFT into its bank, with a picture of the receipt. */
    private TopupRequest askParentForTopup(boolean fromGallery) throws Exception {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "Topup Request");
        TopupRequest form = next(home, TopupRequest.class);
        settle();
        ((android.widget.RadioButton) form.findViewById(R.id.rd_parent)).setChecked(true);
        select(form, R.id.paymentOption, 3);
        settle();
        select(form, R.id.bankOption, 1);
        click(form, R.id.receipt_image);
        if (fromGallery) {
            receiptFromGallery(form);
        } else {
            chooseItem(0);
            pickerAnswers(form, new Intent().putExtra("data", picture()));
        }
        type(form, R.id.amount, "5000");
        type(form, R.id.remarks, "NEFT ref 88231");
        click(form, R.id.buttonSubmit);
        clickDialogButton("Confirm");
        settle();
        return form;
    }

    /** Chooses Gallery, picks a PNG in the cropper the form opens and crops it. */
    private static void receiptFromGallery(TopupRequest form) throws Exception {
        chooseItem(1);
        Await.until(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        com.theartofdev.edmodo.cropper.CropImageActivity cropper = org.robolectric.Robolectric.buildActivity(com.theartofdev.edmodo.cropper.CropImageActivity.class, crop).setup().get();
        File file = new File(form.getCacheDir(), "slip.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickerAnswers(cropper, new Intent().setData(Uri.fromFile(file)));
        tap(cropper, "Crop");
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Await.until(() -> true);
    }

    @Test
    public void topupRequestToTheParentIsRecordedWithItsBankAndReceipt() throws Exception {
        askParentForTopup(false);
        // the seeded pending request (seed-reportarea's) is the first
        MoneyArea.TopupRequest request = money().topupRequests.get(1);
        assertTrue(dialogMessage(), dialogMessage().endsWith("Request No: " + request.number));
        assertEquals(member("distributor1").id, request.toMemberId);
        assertEquals("NEFT / RTGS", request.paymentMode);
        assertEquals("ICICI Bank", request.bankName);
        assertEquals(5000.0, request.amount, 0);
        assertEquals("jpg", request.fileType);
        assertFalse(request.fileData.isEmpty());
    }

    @Test
    public void aReceiptFromTheGalleryGoesThroughTheCropper() throws Exception {
        askParentForTopup(true);
        assertEquals("png", money().topupRequests.get(1).fileType);
    }

    /** The parent logs in on its own phone (a fresh start of the app) and taps Topup Request List. */
    private HomePage parentTapsRequestList() {
        com.norvalia.AppConstants.serviceItems = null;
        com.norvalia.AppConstants.billServiceItems = null;
        HomePage home = loginAs("distributor1", "dist123");
        tap(home, "Topup Request List");
        settle();
        return home;
    }

    @Test
    public void aCashRequestAfterABankRequestIsSentWithoutTheBank() throws Exception {
        TopupRequest form = askParentForTopup(false);
        clickDialogButton("OK");
        select(form, R.id.paymentOption, 1);
        type(form, R.id.amount, "2000");
        type(form, R.id.remarks, "Cash at counter");
        click(form, R.id.buttonSubmit);
        clickDialogButton("Confirm");
        settle();
        MoneyArea.TopupRequest cash = money().topupRequests.get(2);
        assertEquals("Cash", cash.paymentMode);
        assertEquals("", cash.bankName);
    }

    @Test
    public void theParentListsTheRequestAndViewsItsReceipt() throws Exception {
        askParentForTopup(false);
        TopupRequestList list = next(parentTapsRequestList(), TopupRequestList.class);
        ExpandableListView requests = list.findViewById(R.id.list_topuprequest);
        // the seeded pending request, then the one sent
        assertEquals(2, requests.getExpandableListAdapter().getGroupCount());
        assertTrue(shows(list, "Ravi Telecom"));
        requests.expandGroup(1);
        Await.until(() -> true);
        android.view.View row = requests.getExpandableListAdapter().getChildView(1, 0, true, null, requests);
        assertEquals("NEFT ref 88231", ((android.widget.TextView) row.findViewById(R.id.text_remarks)).getText().toString());
        row.findViewById(R.id.download_receipt).performClick();
        settle();
        ImageView receipt = ShadowDialog.getLatestDialog().findViewById(com.norvalia.IdRes.imageview);
        assertNotNull(((BitmapDrawable) receipt.getDrawable()).getBitmap());
    }

    /** Opens the first request of the parent's list and presses the dialog's button (Accept or Reject). */
    private static void answerFirstRequest(TopupRequestList list, int button) {
        ((ExpandableListView) list.findViewById(R.id.list_topuprequest)).expandGroup(0);
        Await.until(() -> true);
        tap(list, "Topup");
        Await.until(() -> true);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** retailer1's Topup Received (a fresh start), which lists today's top-ups and requests. */
    private TopupReceiveList retailersTopupsReceived() {
        com.norvalia.AppConstants.serviceItems = null;
        com.norvalia.AppConstants.billServiceItems = null;
        return report("retailer1", "pass123", "Topup Received", TopupReceiveList.class);
    }

    @Test
    public void theParentRejectsTheSeededRequestAndAcceptsTheSentOne() throws Exception {
        askParentForTopup(false);
        TopupReceiveList received = retailersTopupsReceived();
        assertEquals(1, ((ListView) received.findViewById(R.id.topuprcvreport)).getAdapter().getCount());
        assertTrue(shows(received, "Pending"));

        TopupRequestList list = next(parentTapsRequestList(), TopupRequestList.class);
        answerFirstRequest(list, R.id.btn_reject);
        settle();
        assertTrue(dialogMessage(), dialogMessage().endsWith("TPR1001 of Ravi Telecom rejected"));
        clickDialogButton("OK");
        answerFirstRequest(list, R.id.btn_accept);
        settle();
        // the amount the dialog offers is the request's 5000.00 with the parent's 0.50% on it
        assertTrue(dialogMessage(), dialogMessage().endsWith("accepted: Rs 5025.00 is added to its balance"));
        assertEquals(25000 - 5025, member("distributor1").balance, 0.001);
        assertEquals(1000 + 5025, member("retailer1").balance, 0.001);
        assertEquals(0, ((ExpandableListView) list.findViewById(R.id.list_topuprequest)).getExpandableListAdapter().getGroupCount());

        HomePage home = parentTapsRequestList();
        assertEquals("No topup request found", dialogMessage());
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString(), String.valueOf(started.getComponent()).contains("TopupRequestList"));
        }

        received = retailersTopupsReceived();
        assertEquals(1, ((ListView) received.findViewById(R.id.topuprcvreport)).getAdapter().getCount());
        assertTrue(shows(received, "Accepted"));
        assertTrue(shows(received, "5025.00"));
    }

    // ---------------------------------------------------------------- KYC upload

    @Test
    public void kycUploadSendsTheNumbersAndThePickedPanImage() throws Exception {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "KYC Upload");
        KYCUpload kyc = next(home, KYCUpload.class);
        type(kyc, R.id.proof_pancard_no, "ABCDE1234F");
        type(kyc, R.id.proof_aadhaarcard_no, "123412341234");
        click(kyc, R.id.proof_pancard_image);
        chooseItem(1);
        File file = new File(kyc.getCacheDir(), "pan.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickerAnswers(kyc, new Intent().setData(Uri.fromFile(file)));
        click(kyc, R.id.submitBtn);
        settle();
        MoneyArea.KycUpload upload = money().kycUploads.get(0);
        assertTrue(dialogMessage(), dialogMessage().contains("Reference No: " + upload.number));
        assertEquals("ABCDE1234F", upload.pan);
        assertEquals("123412341234", upload.aadhaar);
        assertEquals(0x89, upload.images.get("PANI")[0] & 0xFF);

        // the cleared form holds no image of the sent upload
        type(kyc, R.id.proof_pancard_no, "ABCDE1234F");
        type(kyc, R.id.proof_aadhaarcard_no, "123412341234");
        click(kyc, R.id.submitBtn);
        assertEquals("Please Select Pan Card Image", dialogMessage());
    }

    // ---------------------------------------------------------------- support chat

    @Test
    public void supportChatSendsTheMessageAndShowsTheAcknowledgementAndTheSupportReply() {
        // Nothing in the app opens the chat: no tile list it builds holds the tile titled with the
        // support number, the only way in (ServiceMenuAdapter).
        loginAs("retailer1", "pass123");
        Chat_main_Activity chat = start(Chat_main_Activity.class);
        settle();

        type(chat, R.id.chat_edit_text1, "Status of TR100235 please");
        click(chat, R.id.enter_chat1);
        settle();
        ListView messages = chat.findViewById(R.id.chat_list_view);
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("Status of TR100235 please", money().chat.get(0).text);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        assertEquals(3, messages.getAdapter().getCount());
        assertTrue(shows(chat, "Transaction TR100235 of Rs 239.00 for 9898989898 is Pending: Awaiting operator response"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        assertEquals(3, messages.getAdapter().getCount());

        Chat_main_Activity reopened = start(Chat_main_Activity.class);
        assertTrue(shows(reopened, "Status of TR100235 please"));
        assertTrue(shows(reopened, "Transaction TR100235 of Rs 239.00 for 9898989898 is Pending: Awaiting operator response"));
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void amountsOutsideTheServersLimitsAreRefused() {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "Online Topup");
        PayUPGActivity topup = next(home, PayUPGActivity.class);
        settle();
        type(topup, R.id.amount_et, "50");
        click(topup, R.id.pay_now_button);
        clickDialogButton("CONFIRM");
        settle();
        assertEquals("Please enter an amount between 100.00 and 50000.00", dialogMessage());
        assertTrue(money().payments.isEmpty());

        IcIcIUPI upi = start(IcIcIUPI.class);
        settle();
        type(upi, R.id.et_amount, "5");
        click(upi, R.id.btnupipayment);
        assertEquals(upi.getString(R.string.plsentervalidamnt) + "10 and 100000", dialogMessage());
        assertEquals(null, shadowOf(upi).getNextStartedActivity());
    }

    @Test
    public void aSuccessTheGatewayPageReportsLeavesThePaymentUnpaid() {
        loginAs("retailer1", "pass123");
        ADDMoneyRoboticsActivity add = start(ADDMoneyRoboticsActivity.class);
        type(add, R.id.et_amount, "300");
        type(add, R.id.et_remarks, "Counter cash");
        click(add, R.id.upibtn);
        settle();
        UPIActivity page = next(add, UPIActivity.class);
        MoneyArea.Payment payment = money().payments.get(0);
        WebView web = page.findViewById(R.id.payment_webview);
        ((UPIActivity.PaymentJsInterface) shadowOf(web).getJavascriptInterface("Interface")).paymentResponse("success", payment.number);
        settle();
        assertTrue(dialogMessage(), dialogMessage().contains("not confirmed by the payment gateway"));
        assertEquals("Initiated", payment.status);
        assertEquals(1000.0, member("retailer1").balance, 0);
    }

    @Test
    public void aTopupRequestNeedsABank() {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "Topup Request");
        TopupRequest form = next(home, TopupRequest.class);
        settle();
        ((android.widget.RadioButton) form.findViewById(R.id.rd_parent)).setChecked(true);
        select(form, R.id.paymentOption, 3);
        settle();
        type(form, R.id.amount, "5000");
        type(form, R.id.remarks, "NEFT ref 88231");
        click(form, R.id.buttonSubmit);
        assertEquals("Please Select Bank", dialogMessage());
        assertEquals(1, money().topupRequests.size()); // the seeded one
    }

    @Test
    public void kycWithAnInvalidPanNumberIsRefused() throws Exception {
        loginAs("retailer1", "pass123");
        KYCUpload kyc = start(KYCUpload.class);
        type(kyc, R.id.proof_pancard_no, "ABC12");
        type(kyc, R.id.proof_driving_no, "MH1220190012345");
        click(kyc, R.id.proof_pancard_image);
        chooseItem(1);
        File file = new File(kyc.getCacheDir(), "pan.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pickerAnswers(kyc, new Intent().setData(Uri.fromFile(file)));
        click(kyc, R.id.submitBtn);
        settle();
        assertEquals("Please enter a valid PAN number", dialogMessage());
        assertTrue(money().kycUploads.isEmpty());
    }
}
