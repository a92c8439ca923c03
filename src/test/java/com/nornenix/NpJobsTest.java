package com.nornenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.nornenix.BeansLib.AppState;
import com.zallarex.AppTestCase;
import com.zallarex.HomePage;
import com.zallarex.standin.NpArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The NP module's jobs, from the home screen's live tiles, against the backend stand-in. The
 * screen is tall enough to show whole menus and lists.
 */
@Config(qualifiers = "w400dp-h1600dp")
public class NpJobsTest extends AppTestCase {

    /** Spinners select as on a device: after their layout, with the selected item's view. */
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void plainSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Before
    public void placeTheDevice() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(18.5204);
            here.setLongitude(73.8567);
            here.setAccuracy(12f);
            shadowOf(locations).setLastKnownLocation(provider, here);
        }
    }

    private NpArea np() {
        return NpArea.of(server.backend);
    }

    /** Logs in and opens the NP module's own menu from the home tile "AEPS" (no service type). */
    private NPHomePage npHome() {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "AEPS");
        settle();
        NPHomePage page = next(home, NPHomePage.class);
        settle();
        return page;
    }

    @Test
    public void aLiveTileOpensTheNpModuleWithANewSession() {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "Electricity Bill");
        settle();
        NPHomePage page = next(home, NPHomePage.class);
        settle();
        NpArea.NpSession session = np().sessions.get(0);
        assertEquals(session.id, AppState.sessionKey);
        assertEquals(session.key, AppState.accessKey);
        assertTrue(shows(page, "Utility"));
        NPUtilityCategory categories = next(page, NPUtilityCategory.class);
        settle();
        NPUtilityService services = next(categories, NPUtilityService.class);
        settle();
        services.onBackPressed();
        settle();
        assertTrue(services.isFinishing());
        assertFalse(session.open);
        assertEquals(null, shadowOf(services).getNextStartedActivity());
    }

    @Test
    public void npHomeShowsTheMenuOfItsRightsAndBackClosesTheSession() {
        NPHomePage page = npHome();
        assertTrue(shows(page, "Wallet"));
        assertTrue(shows(page, "Report"));
        page.onBackPressed();
        clickDialogButton("OK");
        settle();
        assertTrue(page.isFinishing());
        assertFalse(np().sessions.get(0).open);

        HomePage home = loginAs("customer1", "cust123");
        tap(home, "Electricity Bill");
        settle();
        page = next(home, NPHomePage.class);
        settle();
        assertTrue(shows(page, "Wallet") && !shows(page, "AEPS"));
    }

    @Test
    public void utilityMenuListsTheServiceTypesAndTheirServices() {
        NPUtilityCategory otherTypes = next(npHome(), NPUtilityCategory.class, "Other Utility");
        NPOtherUtilityService others = next(otherTypes, NPOtherUtilityService.class, "Broadband");
        assertTrue(shows(others, "ACT Fibernet"));
        NPHomePage page = back(back(others, NPUtilityCategory.class), NPHomePage.class);
        NPUtilityCategory categories = next(page, NPUtilityCategory.class, "Utility");
        assertTrue(shows(categories, "Gas") && !shows(categories, "Broadband"));
        tap(categories, "Electricity");
        NPUtilityService services = next(categories, NPUtilityService.class);
        settle();
        assertTrue(shows(services, "Tata Power Mumbai"));
        tap(services, "MSEDCL Maharashtra");
        NPUtilityDetails details = next(services, NPUtilityDetails.class);
        settle();
        assertTrue(details.findViewById(R.id.detail_container).findViewWithTag("FIELD1") != null);
    }

    /** Opens the bill form of a service from the live tile of its type. */
    private NPUtilityDetails billForm(String tile, String service) {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, tile);
        settle();
        NPHomePage page = next(home, NPHomePage.class);
        settle();
        NPUtilityCategory categories = next(page, NPUtilityCategory.class);
        settle();
        NPUtilityService services = next(categories, NPUtilityService.class);
        settle();
        tap(services, service);
        NPUtilityDetails details = next(services, NPUtilityDetails.class);
        settle();
        return details;
    }

    private static void field(NPUtilityDetails details, String tag, String text) {
        ((android.widget.TextView) details.findViewById(R.id.detail_container).findViewWithTag(tag)).setText(text);
    }

    @Test
    public void aFetchedBillIsPaidFromTheBalanceAndRecorded() {
        NPUtilityDetails details = billForm("Live Postpaid", "Airtel Postpaid");
        field(details, "FIELD1", "9890055667");
        click(details, R.id.npverify_btn);
        settle();
        assertTrue(dialogMessage().contains("Customer Name : Prakash Rao"));
        click(details, R.id.nprecharge_btn);
        settle();
        assertTrue(dialogMessage().startsWith("Bill payment of Rs 649.00 for consumer number 9890055667 is successful"));
        assertEquals(351.0, server.backend.members.get(0).balance, 0.001);
        com.zallarex.standin.Backend.Transaction paid = server.backend.transactions.get(server.backend.transactions.size() - 1);
        assertEquals("9890055667", paid.customerNo);
        assertEquals(5, paid.serviceId);
    }

    @Test
    public void aBillPaidInPartStaysDueForTheRest() {
        NPUtilityDetails details = billForm("Electricity Bill", "MSEDCL Maharashtra");
        field(details, "FIELD1", "170012349876");
        click(details, R.id.npverify_btn);
        settle();
        field(details, "FIELD2", "400");
        click(details, R.id.nprecharge_btn);
        settle();
        assertTrue(dialogMessage().startsWith("Bill payment of Rs 400.00 for consumer number 170012349876 is successful"));
        field(details, "FIELD1", "170012349876");
        click(details, R.id.npverify_btn);
        settle();
        assertTrue(dialogMessage().contains("BAMT : 840.00"));
        assertFalse(np().bills.get(0).paid);
    }

    @Test
    public void aBillWithAmountOptionsIsPaidAtTheAmountPicked() {
        server.backend.members.get(0).balance = 5000;
        NPUtilityDetails details = billForm("Insurance Premium", "LIC Premium");
        field(details, "FIELD1", "501234567");
        click(details, R.id.npverify_btn);
        settle();
        android.app.Dialog bill = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // a fee begun with its decimal point
        ((android.widget.TextView) bill.findViewById(R.id.etamountccf)).setText(".");
        tickSecondOption(bill);
        assertEquals("3560.0", ((android.widget.TextView) bill.findViewById(R.id.tvamountafterccf)).getText().toString());
        bill.findViewById(R.id.button4).performClick();
        assertTrue(dialogMessage().contains("Amount:3560.0"));
        clickDialogButton("Yes");
        settle();
        assertTrue(dialogMessage().startsWith("Bill payment of Rs 3560.00 for consumer number 501234567 is successful"));
        assertEquals(1440.0, server.backend.members.get(0).balance, 0.001);
    }

    private static void tickSecondOption(android.app.Dialog bill) {
        androidx.recyclerview.widget.RecyclerView options = bill.findViewById(R.id.rvchekbox);
        options.measure(0, 0);
        options.layout(0, 0, 400, 400);
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chkamt).performClick();
    }

    @Test
    public void anAmountTickedInAClosedBillDialogIsNotPaid() {
        server.backend.members.get(0).balance = 5000;
        NPUtilityDetails details = billForm("Insurance Premium", "LIC Premium");
        field(details, "FIELD1", "501234567");
        click(details, R.id.npverify_btn);
        settle();
        android.app.Dialog closed = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tickSecondOption(closed);
        closed.cancel();
        click(details, R.id.npverify_btn);
        settle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button4).performClick();
        clickDialogButton("Yes");
        settle();
        assertTrue(dialogMessage().startsWith("Bill payment of Rs 3500.00 for consumer number 501234567 is successful"));
    }

    @Test
    public void walletTransferIsSentWithTheOtpTheCustomerGot() {
        NPWallet wallet = next(npHome(), NPWallet.class, "Wallet");
        type(wallet, R.id.npet_walletmobile, "9898989898");
        type(wallet, R.id.npet_walletamount, "250");
        click(wallet, R.id.npaddmoney_btn);
        settle();
        android.app.Dialog otpDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String sms = server.backend.sent.get(server.backend.sent.size() - 1).text;
        ((android.widget.TextView) otpDialog.findViewById(R.id.npet_wallotp)).setText(sms.substring(4, 10));
        otpDialog.findViewById(R.id.npbtn_submit).performClick();
        assertTrue(dialogMessage().contains("Mobile No. : 9898989898"));
        clickDialogButton("Yes");
        settle();
        assertTrue(dialogMessage().startsWith("Rs 250.00 sent to wallet 9898989898"));
        assertEquals(750.0, server.backend.members.get(0).balance, 0.001);
        assertEquals("9898989898", np().payments.get(0).mobile);
    }

    /** Taps the tile with that title on the screen and returns the screen it opens. */
    private <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type, String title) {
        tap(from, title);
        T screen = next(from, type);
        settle();
        return screen;
    }

    /** Presses Back on the screen and returns the screen that opens. */
    private <T extends android.app.Activity> T back(android.app.Activity from, Class<T> type) {
        from.onBackPressed();
        T screen = next(from, type);
        settle();
        return screen;
    }

    private NpArea.Payment payment(String kind, double amount) {
        NpArea.Payment p = new NpArea.Payment();
        p.trnNo = "NP" + (7100 + np().payments.size());
        p.kind = kind;
        p.memberId = 1;
        p.amount = amount;
        p.mobile = "9811100000";
        p.name = "Asha Rao";
        p.email = "";
        p.card = "XXXXXXXXXXXX4321";
        p.bankName = "";
        p.ifsc = "VISA";
        p.rrn = "400000007001";
        p.status = "Success";
        p.message = "done";
        p.time = java.time.LocalDateTime.now().minusHours(1);
        np().payments.add(p);
        return p;
    }

    @Test
    public void reportMenuOpensTheWalletCardUpiAndSettlementReports() {
        NpArea.Payment wallet = payment("wallet", 120);
        NpArea.Payment card = payment("card", 999);
        NpArea.Payment upi = payment("upi", 10);
        NpArea.Settlement settled = new NpArea.Settlement();
        settled.id = "ST7001";
        settled.memberId = 1;
        settled.accountNo = "30012345678";
        settled.bankName = "State Bank of India";
        settled.ifsc = "SBIN0001234";
        settled.rrn = "600000007001";
        settled.mode = "IMPS";
        settled.status = "Success";
        settled.amount = 400;
        settled.charge = 5;
        settled.time = java.time.LocalDateTime.now();
        np().settlements.add(settled);
        NPHomePage page = npHome();
        NPReportList reports = next(page, NPReportList.class, "Report");
        assertTrue(shows(reports, "Utility Report") && shows(reports, "AEPS Report"));

        NPWalletReport walletReport = next(reports, NPWalletReport.class, "Wallet Report");
        click(walletReport, R.id.btn_walletreport);
        settle();
        NPWalletrptlist walletList = next(walletReport, NPWalletrptlist.class);
        assertTrue(shows(walletList, wallet.trnNo));
        reports = back(back(walletList, NPWalletReport.class), NPReportList.class);

        NP_IPCreditcardReport cardReport = next(reports, NP_IPCreditcardReport.class, "Credit Card Report");
        click(cardReport, R.id.btn_npcreditreport);
        settle();
        NPCreditReportList cardList = next(cardReport, NPCreditReportList.class);
        assertTrue(shows(cardList, card.trnNo));
        reports = back(back(cardList, NP_IPCreditcardReport.class), NPReportList.class);

        NPPaytmUPIReport upiReport = next(reports, NPPaytmUPIReport.class, "Paytm UPI Report");
        click(upiReport, R.id.btn_walletreport);
        settle();
        NPUPIPaytm_rptlist upiList = next(upiReport, NPUPIPaytm_rptlist.class);
        assertTrue(shows(upiList, upi.trnNo));
        reports = back(back(upiList, NPPaytmUPIReport.class), NPReportList.class);

        NPSettlementReport settlementReport = next(reports, NPSettlementReport.class, "Settlement Report");
        click(settlementReport, R.id.btn_walletreport);
        settle();
        assertTrue(shows(next(settlementReport, NPSettlementrptlist.class), "ST7001"));
    }

    /**
     * Answers the fingerprint device intents the screen started (the RD service chooser), as the
     * device's RD service app does: here the RD service stand-in the intent resolves to.
     */
    private static void fingerprintDevice(android.app.Activity screen) {
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(screen);
        android.content.Intent chooser;
        while ((chooser = shadow.peekNextStartedActivity()) != null && android.content.Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            shadow.getNextStartedActivity();
            shadow.getNextStartedActivityForResult();
            android.content.Intent asked = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
            android.content.pm.ResolveInfo app = screen.getPackageManager().resolveActivity(asked, 0);
            assertEquals(com.zallarex.rdservice.RdServiceStandIn.class.getName(), app.activityInfo.name);
            android.app.Activity device = org.robolectric.Robolectric.buildActivity(com.zallarex.rdservice.RdServiceStandIn.class, asked).setup().get();
            shadow.receiveResult(chooser, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
    }

    /** Opens AEPS from its live tile, the agent's 2FA authentication done today. */
    private NPAeps aepsScreen() {
        np().agents.get(0).authenticated = java.time.LocalDate.now();
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "Live AEPS");
        settle();
        NPHomePage page = next(home, NPHomePage.class);
        settle();
        NPAeps aeps = next(page, NPAeps.class);
        settle();
        return aeps;
    }

    /** Picks the spinner's item, as a tap on it does: the spinner is laid out and tells its listener. */
    private static void pick(android.app.Activity screen, int spinner, int position) {
        ((android.widget.Spinner) screen.findViewById(spinner)).setSelection(position);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Fills the customer, picks the stand-in device and opens the transaction form. */
    private void customer(NPAeps aeps, String aadhaar, String mobile) {
        type(aeps, R.id.npet_uid, aadhaar);
        type(aeps, R.id.npet_mobile, mobile);
        pick(aeps, R.id.npserviceOption, 7);
        click(aeps, R.id.npaepsaddmoney_btn);
        fingerprintDevice(aeps);
        android.widget.AutoCompleteTextView bank = aeps.findViewById(R.id.bankList);
        bank.setText("State Bank");
        com.zallarex.Await.until(() -> bank.getAdapter().getCount() > 0);
        bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    @Test
    public void aepsCashWithdrawalIsPaidFromTheCustomersAccountWithBothFingerprints() {
        NPAeps aeps = aepsScreen();
        customer(aeps, "234567890123", "9811122233");
        type(aeps, R.id.npet_walletamount, "500");
        click(aeps, R.id.buttonagtcap);
        fingerprintDevice(aeps);
        click(aeps, R.id.buttoncustcap);
        fingerprintDevice(aeps);
        click(aeps, R.id.buttonConfirm);
        assertTrue(dialogMessage().contains("Bank : State Bank of India"));
        clickDialogButton("OK");
        settle();
        assertTrue(dialogMessage().startsWith("Agent fingerprint verified"));
        clickDialogButton("Yes");
        settle();
        assertTrue(dialogMessage().startsWith("Cash withdrawal of Rs 500.00 successful. Account balance Rs 12000.00"));
        clickDialogButton("Yes");
        settle();
        assertEquals(12000.0, np().customers.get(0).balance, 0.001);
        assertEquals(3000.0, np().agents.get(0).balance, 0.001);
        assertEquals("2", np().aeps.get(0).type);
    }

    @Test
    public void aepsBalanceEnquiryAndMiniStatementNeedOnlyTheCustomersFingerprint() {
        NPAeps aeps = aepsScreen();
        customer(aeps, "234567890123", "9811122233");
        pick(aeps, R.id.sp_trntype, 1);
        click(aeps, R.id.buttoncustcap);
        fingerprintDevice(aeps);
        click(aeps, R.id.buttonConfirm);
        clickDialogButton("OK");
        settle();
        assertTrue(dialogMessage().startsWith("Balance enquiry successful. Account balance Rs 12500.00"));
        clickDialogButton("No");
        pick(aeps, R.id.sp_trntype, 2);
        click(aeps, R.id.buttoncustcap);
        fingerprintDevice(aeps);
        click(aeps, R.id.buttonConfirm);
        clickDialogButton("OK");
        settle();
        assertEquals(android.view.View.GONE, aeps.findViewById(R.id.llbank).getVisibility());
        assertEquals("4", np().aeps.get(1).type);
        assertEquals(12500.0, np().customers.get(0).balance, 0.001);
    }

    @Test
    public void aepsNeedsTheAgentsDailyFingerprintAuthenticationFirst() {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "Live AEPS");
        settle();
        NPHomePage page = next(home, NPHomePage.class);
        settle();
        NPAepsFAAuthentication auth = next(page, NPAepsFAAuthentication.class);
        assertEquals("Agent 2FA Authentication is pending", dialogMessage());
        assertEquals("456789012345", ((android.widget.TextView) auth.findViewById(R.id.npet_uid)).getText().toString());
        pick(auth, R.id.npserviceOption, 7);
        click(auth, R.id.buttonConfirm);
        fingerprintDevice(auth);
        clickDialogButton("OK");
        settle();
        assertEquals("Agent 2FA authentication successful", dialogMessage());
        assertEquals(java.time.LocalDate.now(), np().agents.get(0).authenticated);
        clickDialogButton("OK");
        next(auth, NPAeps.class);
    }

    @Test
    public void aadhaarPayTakesTheAmountFromTheCustomersAccount() {
        np().agents.get(0).authenticated = java.time.LocalDate.now();
        NPAdharpay pay = next(npHome(), NPAdharpay.class, "Aadhaar Pay");
        type(pay, R.id.npet_uid, "234567890123");
        type(pay, R.id.npet_mobile, "9811122233");
        pick(pay, R.id.npserviceOption, 7);
        click(pay, R.id.npaepsaddmoney_btn);
        fingerprintDevice(pay);
        click(pay, R.id.buttonConfirm);
        assertEquals("Please Select Bank", dialogMessage());
        android.widget.AutoCompleteTextView bank = pay.findViewById(R.id.bankList);
        bank.setText("State Bank");
        com.zallarex.Await.until(() -> bank.getAdapter().getCount() > 0);
        bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
        click(pay, R.id.buttonConfirm);
        assertEquals("Please enter correct amount", dialogMessage());
        type(pay, R.id.npet_walletamount, "1500");
        click(pay, R.id.buttonConfirm);
        fingerprintDevice(pay);
        clickDialogButton("OK");
        settle();
        assertTrue(dialogMessage().startsWith("Aadhaar Pay of Rs 1500.00 successful. Account balance Rs 11000.00"));
        clickDialogButton("Yes");
        settle();
        assertEquals("5", np().aeps.get(0).type);
        assertEquals(4000.0, np().agents.get(0).balance, 0.001);
    }

    private NpArea.AepsTrn aepsRecord(String type, double amount) {
        NpArea.AepsTrn t = new NpArea.AepsTrn();
        t.trnNo = "AE" + (7200 + np().aeps.size());
        t.type = type;
        t.aadhaar = "234567890123";
        t.mobile = "9811122233";
        t.bankName = "State Bank of India";
        t.rrn = "500000007201";
        t.status = "Success";
        t.memberId = 1;
        t.amount = amount;
        t.balanceAfter = 12000;
        t.time = java.time.LocalDateTime.now();
        np().aeps.add(t);
        return t;
    }

    @Test
    public void aepsAndAadhaarPayReportsListTheirTransactions() {
        NpArea.AepsTrn withdrawal = aepsRecord("2", 500);
        NpArea.AepsTrn aadhaarPay = aepsRecord("5", 1500);
        NPReportList reports = next(npHome(), NPReportList.class, "Report");
        NPAEPSReport aepsReport = next(reports, NPAEPSReport.class, "AEPS Report");
        click(aepsReport, R.id.btn_walletreport);
        settle();
        NPAepsrptlist aepsList = next(aepsReport, NPAepsrptlist.class);
        assertTrue(shows(aepsList, withdrawal.trnNo) && !shows(aepsList, aadhaarPay.trnNo));
        reports = back(back(aepsList, NPAEPSReport.class), NPReportList.class);
        NPAdharPayReport payReport = next(reports, NPAdharPayReport.class, "Aadhaar Pay Report");
        click(payReport, R.id.btn_walletreport);
        settle();
        NPAadharpayrptlist payList = next(payReport, NPAadharpayrptlist.class);
        assertTrue(shows(payList, aadhaarPay.trnNo) && !shows(payList, withdrawal.trnNo));
    }

    /** Fills the amount, the account and the IMPS mode of the settlement form and submits it. */
    private void submitSettlement(NPAepsFundsettlemnt settle, String amount) {
        type(settle, R.id.edt_npsettamt, amount);
        type(settle, R.id.edt_npaccountno, "30012345678");
        pick(settle, R.id.sp_nppaymentmode, 1);
        click(settle, R.id.btn_fundnpsettsumbit);
        settle();
    }

    @Test
    public void settlementPaysTheAepsBalanceToTheAgentsBankAfterTheChargeIsConfirmed() {
        NPAepsFundsettlemnt settle = next(npHome(), NPAepsFundsettlemnt.class, "Settlement");
        pick(settle, R.id.sp_npbanklist, 1);
        submitSettlement(settle, "1000");
        assertTrue(dialogMessage().contains("Charge : 5.00"));
        clickDialogButton("Yes");
        settle();
        assertEquals(1495.0, np().agents.get(0).balance, 0.001);
        assertEquals("30012345678", np().settlements.get(0).accountNo);
        assertEquals("", ((android.widget.TextView) settle.findViewById(R.id.edt_npsettamt)).getText().toString());

        // A confirmed settlement that the server refuses leaves the next one to be confirmed again.
        submitSettlement(settle, "400");
        assertTrue(dialogMessage().contains("Charge : 5.00"));
        np().agents.get(0).balance = 300;
        clickDialogButton("Yes");
        settle();
        assertTrue(dialogMessage().startsWith("Insufficient AEPS balance"));
        clickDialogButton("Ok");
        submitSettlement(settle, "100");
        assertTrue(dialogMessage().contains("Charge : 5.00"));
        assertEquals(1, np().settlements.size());
    }

    @Test
    public void agentAddsABankAccountForSettlements() {
        NPSelfBank bank = next(npHome(), NPSelfBank.class, "My Bank");
        assertTrue(shows(bank, "State Bank of India - 30012345678"));
        android.widget.AutoCompleteTextView name = bank.findViewById(R.id.np_edtbankList);
        name.setText("HDFC");
        com.zallarex.Await.until(() -> name.getAdapter().getCount() > 0);
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
        type(bank, R.id.edt_npaccountno, "50100123456789");
        type(bank, R.id.edt_npifsc, "HDFC0000123");
        click(bank, R.id.btn_npsumbit);
        settle();
        assertEquals("Bank account 50100123456789 at HDFC Bank added", dialogMessage());
        assertTrue(shows(bank, "HDFC Bank - 50100123456789"));

        // A bank name typed and not picked is no bank: the last one picked is not taken for it.
        name.setText("ICICI Bank");
        type(bank, R.id.edt_npaccountno, "000401234567");
        type(bank, R.id.edt_npifsc, "ICIC0000004");
        click(bank, R.id.btn_npsumbit);
        settle();
        assertEquals("Please Select Bank", dialogMessage());
        assertFalse(shows(bank, "HDFC Bank - 000401234567"));
    }

    @Test
    public void creditCardBillIsShownThenPaidFromTheBalance() {
        NPIPCreditCardActivity card = next(npHome(), NPIPCreditCardActivity.class, "Credit Card");
        type(card, R.id.np_etcreditcardno, "4111111111114321");
        type(card, R.id.np_etcredithname, "Asha Rao");
        type(card, R.id.np_etmobno, "9811100000");
        type(card, R.id.np_etamount, "300");
        click(card, R.id.npcreditsubmit_btn);
        settle();
        assertTrue(dialogMessage().startsWith("Card Info : VISA card ending 4321 of Asha Rao"));
        clickDialogButton("Yes");
        settle();
        assertTrue(dialogMessage().startsWith("Card bill of Rs 300.00 paid for card ending 4321"));
        assertEquals(700.0, server.backend.members.get(0).balance, 0.001);
        assertEquals(72, server.backend.transactions.get(server.backend.transactions.size() - 1).serviceId);
    }

    @Test
    public void paytmUpiLinkIsCreatedForTheCustomerAndCanBeShared() {
        NP_PaytmUPIActivity upi = next(npHome(), NP_PaytmUPIActivity.class, "Paytm UPI");
        type(upi, R.id.np_etcustname, "Asha Rao");
        type(upi, R.id.np_etcustmobno, "9811100000");
        click(upi, R.id.nppaytmupi_btn);
        settle();
        NpArea.Payment link = np().payments.get(0);
        assertTrue(dialogMessage().startsWith("UPI link activated for Asha Rao\nhttps://upi.example/pay/" + link.trnNo));
        clickDialogButton("Share");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.content.Intent share = shadowOf(upi).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(android.content.Intent.EXTRA_TEXT).contains(link.trnNo));
    }

    @Test
    public void liveKycTileShowsTheAgentsProfileAndSavesItsChanges() {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "Live KYC");
        settle();
        NPHomePage page = next(home, NPHomePage.class);
        settle();
        NPEditeProfile profile = next(page, NPEditeProfile.class);
        settle();
        assertEquals("KYC documents are not uploaded yet", dialogMessage());
        assertEquals("ABCPK1234F", ((android.widget.TextView) profile.findViewById(R.id.edt_nppancard)).getText().toString());
        type(profile, R.id.npeditpro_agentname, "Ravi K Kumar");
        type(profile, R.id.npeditpro_address1, "14 Market Road");
        click(profile, R.id.btn_npeditpro);
        settle();
        assertEquals("Profile updated", dialogMessage());
        NpArea.Agent agent = np().agents.get(0);
        assertEquals("Ravi K Kumar", agent.name);
        assertEquals("14 Market Road", agent.address);
        clickDialogButton("OK");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        next(profile, NPHomePage.class);
    }

    /** A bill of the seed paid earlier today: its transaction, recorded as the payment records it. */
    private com.zallarex.standin.Backend.Transaction paidBill(int bill) {
        NpArea.Bill b = np().bills.get(bill - 1);
        com.zallarex.standin.Backend.Transaction t = new com.zallarex.standin.Backend.Transaction();
        t.trnNo = "TR" + (100300 + bill);
        t.memberId = 1;
        t.serviceId = b.serviceId;
        t.customerNo = b.consumerNo;
        t.amount = b.amount;
        t.status = "Success";
        t.message = "Bill paid. ref BP" + bill;
        t.time = java.time.LocalDateTime.now().minusMinutes(5);
        server.backend.transactions.add(t);
        b.paid = true;
        b.trnNo = t.trnNo;
        return t;
    }

    @Test
    public void utilityReportListsBillPaymentsWithTheirReceiptAndComplaints() {
        com.zallarex.standin.Backend.Transaction paid = paidBill(2);
        // a bill paid today through the main app's bill form, not the NP service
        server.backend.transactions.get(1).time = java.time.LocalDateTime.now().minusMinutes(9);
        NPReportList reports = next(npHome(), NPReportList.class, "Report");
        NPUtilitytransactionReport report = next(reports, NPUtilitytransactionReport.class, "Utility Report");
        click(report, R.id.btn_walletreport);
        settle();
        NPSerreport list = next(report, NPSerreport.class);
        assertTrue(shows(list, paid.trnNo) && !shows(list, server.backend.transactions.get(1).trnNo));

        list.findViewById(R.id.npbtn_show).performClick();
        android.app.Dialog receipt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        receipt.findViewById(R.id.downlaod_btn).performClick();
        settle();
        assertEquals(null, dialogMessage());

        list.findViewById(R.id.img_confirm).performClick();
        settle();
        android.app.Dialog complaint = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.TextView) complaint.findViewById(R.id.et_tranrefid)).setText(paid.trnNo);
        ((android.widget.TextView) complaint.findViewById(R.id.et_details)).setText("Bill still shows unpaid");
        complaint.findViewById(R.id.btn_register).performClick();
        settle();
        com.zallarex.standin.Backend.Complaint registered = server.backend.complaints.get(server.backend.complaints.size() - 1);
        assertEquals(paid.trnNo, registered.trnNo);
        assertTrue(dialogMessage().contains("Complaint Id : " + registered.number));

        list.findViewById(R.id.img_confirm).performClick();
        settle();
        complaint = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        complaint.findViewById(R.id.complaint_rb).performClick();
        ((android.widget.TextView) complaint.findViewById(R.id.et_complaintid)).setText(registered.number);
        complaint.findViewById(R.id.btn_checkstatus).performClick();
        settle();
        assertTrue(dialogMessage().startsWith("Complaint status: Pending"));
    }

    @Test
    public void otherUtilityReportListsTheOtherServicesPayments() {
        com.zallarex.standin.Backend.Transaction broadband = paidBill(2);
        broadband.serviceId = 14;
        com.zallarex.standin.Backend.Transaction power = paidBill(1);
        NPReportList reports = next(npHome(), NPReportList.class, "Report");
        NPOtherUtilitytransactionReport report = next(reports, NPOtherUtilitytransactionReport.class, "Other Utility Report");
        click(report, R.id.btn_walletreport);
        settle();
        NPOtherSerreport list = next(report, NPOtherSerreport.class);
        assertTrue(shows(list, broadband.trnNo) && !shows(list, power.trnNo));
    }

    private static int cached(android.content.Context context, String table) {
        ServiceDatabaseHelper db = new ServiceDatabaseHelper(context, "NP" + AppState.getAppName(), null, AppState.getVersion());
        android.database.Cursor rows = db.queryTable(table);
        int count = rows == null ? 0 : rows.getCount();
        if (rows != null) rows.close();
        return count;
    }

    @Test
    public void settingsRefreshEmptiesTheCachedServiceLists() {
        NPUtilityCategory categories = next(npHome(), NPUtilityCategory.class, "Utility");
        assertTrue(cached(categories, "NPserType") > 0);
        NPHomePage page = back(categories, NPHomePage.class);
        NPSettingsList settings = next(page, NPSettingsList.class, "Settings");
        tap(settings, "Refresh");
        assertEquals("RefreshSuccessfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(0, cached(settings, "NPserType"));
        NPUtilityCategory again = next(back(settings, NPHomePage.class), NPUtilityCategory.class, "Utility");
        assertTrue(shows(again, "Electricity"));
    }

    @Test
    public void npSessionsAreIssuedToTheAgentAndAClosedSessionIsRefused() {
        HomePage home = loginAs("retailer1", "pass123");
        server.backend.members.get(0).smsPassword = "9999";
        tap(home, "Live AEPS");
        settle();
        assertEquals("Invalid mobile number or SMS password", dialogMessage());
        assertTrue(np().sessions.isEmpty());

        server.backend.members.get(0).smsPassword = "1234";
        NPHomePage page = npHome();
        page.onBackPressed();
        clickDialogButton("OK");
        settle();
        NPWallet wallet = start(NPWallet.class);
        type(wallet, R.id.npet_walletmobile, "9898989898");
        type(wallet, R.id.npet_walletamount, "250");
        click(wallet, R.id.npaddmoney_btn);
        settle();
        assertTrue(wallet.isFinishing());
        assertEquals("Your session has expired. Please open the service again.", shadowOf(wallet).getResultIntent().getStringExtra("msg"));
        assertTrue(server.backend.sent.isEmpty());
    }

    @Test
    public void billsAreRefusedForUnknownConsumersAndOverTheBalance() {
        NPUtilityDetails details = billForm("Electricity Bill", "MSEDCL Maharashtra");
        field(details, "FIELD1", "170099999999");
        click(details, R.id.npverify_btn);
        settle();
        assertEquals("No bill found for consumer number 170099999999 at MSEDCL Maharashtra", dialogMessage());
        field(details, "FIELD1", "170012349876");
        click(details, R.id.npverify_btn);
        settle();
        click(details, R.id.nprecharge_btn);
        settle();
        assertEquals("Insufficient balance. Your balance is 1000.00", dialogMessage());
        assertEquals(1000.0, server.backend.members.get(0).balance, 0.001);
        assertFalse(np().bills.get(0).paid);
    }

    @Test
    public void walletTransferIsRefusedWithAWrongOtpOrOverTheBalance() {
        NPWallet wallet = next(npHome(), NPWallet.class, "Wallet");
        type(wallet, R.id.npet_walletmobile, "9898989898");
        type(wallet, R.id.npet_walletamount, "1500");
        click(wallet, R.id.npaddmoney_btn);
        settle();
        assertEquals("Insufficient balance. Your balance is 1000.00", dialogMessage());
        type(wallet, R.id.npet_walletamount, "250");
        click(wallet, R.id.npaddmoney_btn);
        settle();
        android.app.Dialog otpDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.TextView) otpDialog.findViewById(R.id.npet_wallotp)).setText("000000");
        otpDialog.findViewById(R.id.npbtn_submit).performClick();
        clickDialogButton("Yes");
        settle();
        assertEquals("Invalid OTP", dialogMessage());
        assertEquals(1000.0, server.backend.members.get(0).balance, 0.001);
        assertTrue(np().payments.isEmpty());
    }

    @Test
    public void aepsIsRefusedForAccountsNotAtTheBankAndOverTheirBalance() {
        NPAeps aeps = aepsScreen();
        customer(aeps, "345678901234", "9822233344");
        pick(aeps, R.id.sp_trntype, 1);
        click(aeps, R.id.buttoncustcap);
        fingerprintDevice(aeps);
        click(aeps, R.id.buttonConfirm);
        clickDialogButton("OK");
        settle();
        assertEquals("No account of this Aadhaar number is linked at State Bank of India", dialogMessage());
        clickDialogButton("OK");

        pick(aeps, R.id.sp_trntype, 0);
        type(aeps, R.id.npet_uid, "234567890123");
        type(aeps, R.id.npet_walletamount, "20000");
        click(aeps, R.id.buttonagtcap);
        fingerprintDevice(aeps);
        click(aeps, R.id.buttoncustcap);
        fingerprintDevice(aeps);
        click(aeps, R.id.buttonConfirm);
        clickDialogButton("OK");
        settle();
        clickDialogButton("Yes");
        settle();
        assertEquals("Insufficient funds in the customer's account", dialogMessage());
        assertEquals(12500.0, np().customers.get(0).balance, 0.001);
        assertTrue(np().aeps.isEmpty());
    }

    @Test
    public void settlementIsRefusedOverTheAepsBalanceAndReportsKeepToTheirDatesAndStatus() {
        NPAepsFundsettlemnt settle = next(npHome(), NPAepsFundsettlemnt.class, "Settlement");
        pick(settle, R.id.sp_npbanklist, 1);
        submitSettlement(settle, "2500");
        assertEquals("Insufficient AEPS balance. Your AEPS balance is 2500.00", dialogMessage());

        NpArea.Payment old = payment("wallet", 80);
        old.time = old.time.minusDays(3);
        payment("wallet", 90).status = "Failed";
        NPWalletReport report = start(NPWalletReport.class);
        pick(report, R.id.wallet_status, 1);
        click(report, R.id.btn_walletreport);
        settle();
        assertEquals("No transaction found", dialogMessage());
    }
}
