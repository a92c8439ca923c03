package com.zallarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BeansLib.OnlineDetailBean;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.OSerDynamicDetail;
import com.zallarex.standin.Backend;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RechargeJobsTest extends AppTestCase {

    private Backend.Member retailer() {
        return server.backend.members.get(0);
    }

    private Backend.Transaction lastTransaction() {
        return server.backend.transactions.get(server.backend.transactions.size() - 1);
    }

    /** Picks row n of the list in the dialog on screen. */
    private static void pickRow(int listId, int n) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
    }

    /** Types the text key by key, as a person does (the screens watch each keystroke). */
    private static void typeKeys(Activity screen, int id, String text) {
        for (char c : text.toCharArray()) {
            ((EditText) screen.findViewById(id)).append(String.valueOf(c));
        }
    }

    /** Fills the prepaid form for a BSNL number and confirms the recharge. */
    private void rechargeBsnl(Prepaid prepaid, String amount, String pin) {
        type(prepaid, R.id.pCustomermobile, "9422012345");
        settle();
        type(prepaid, R.id.rCustomermobile, "9422012345");
        type(prepaid, R.id.pAmount, amount);
        type(prepaid, R.id.pPin, pin);
        click(prepaid, R.id.button4);
        if (!pin.equals("9999")) clickDialogButton("CONFIRM");
        settle();
    }

    /** Picks the payment option of that title in the options dialog on screen. */
    private static void choosePayment(String title) {
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getCount(); i++) {
            if (options.getItemAtPosition(i).toString().startsWith(title)) {
                options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
                Await.until(() -> true);
                return;
            }
        }
        throw new AssertionError("no payment option " + title);
    }

    /** Switches GPS on for the screen, lets it ask for its location, and hands it a fix. */
    private void giveLocation(Activity screen) {
        LocationManager locations =
                (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        settle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        fix.setAccuracy(12);
        shadowOf(locations).simulateLocation(fix);
        Await.until(() -> true);
    }

    /** The text box of the dynamic form with that tag. */
    private static EditText formField(OSerDynamicDetail form, String tag) {
        return form.findViewById(R.id.detail_container).findViewWithTag(tag);
    }

    private static String selectedOperator(Activity screen) {
        return ((OperatorBean) ((Spinner) screen.findViewById(R.id.oprList)).getSelectedItem()).getName();
    }

    @Test
    public void prepaidRechargeFindsTheOperatorOffersAndPlansThenPaysFromTheWallet() {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "Prepaid");
        Prepaid prepaid = next(home, Prepaid.class);
        type(prepaid, R.id.pCustomermobile, "9422012345");
        settle();
        assertEquals("BSNL", selectedOperator(prepaid));

        click(prepaid, R.id.viewPlans);
        settle();
        pickRow(R.id.product_listview, 2);
        settle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.webview) != null);

        click(prepaid, R.id.btnRoffer);
        settle();
        pickRow(R.id.product_listview, 0);
        type(prepaid, R.id.rCustomermobile, "9422012345");
        type(prepaid, R.id.pPin, "1234");
        click(prepaid, R.id.button4);
        clickDialogButton("CONFIRM");
        settle();
        assertTrue(dialogMessage(), dialogMessage().contains("Trn No: " + lastTransaction().trnNo));
        assertEquals(1000 - 97, retailer().balance, 0.001);
        assertEquals("9422012345", lastTransaction().customerNo);
        assertEquals(4, lastTransaction().serviceId);
    }

    @Test
    public void dthRechargeFindsTheOperatorAndCustomerInfoThenPays() {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "DTH");
        DTH dth = next(home, DTH.class);
        typeKeys(dth, R.id.pCustomermobile, "1023456789");
        settle();
        assertEquals("Tata Play", selectedOperator(dth));

        click(dth, R.id.info_btn);
        settle();
        assertEquals("350", ((TextView) dth.findViewById(R.id.pAmount)).getText().toString());
        type(dth, R.id.rCustomermobile, "1023456789");
        type(dth, R.id.pPin, "1234");
        click(dth, R.id.button4);
        clickDialogButton("CONFIRM");
        settle();
        assertTrue(dialogMessage(), dialogMessage().contains("Trn No: " + lastTransaction().trnNo));
        assertEquals(650, retailer().balance, 0.001);
        assertEquals(23.67 + 350 * 3.5 / 100, retailer().discount, 0.001);
        assertEquals(7, lastTransaction().serviceId);
    }

    @Test
    public void postpaidBillIsFetchedAndPaidInPartsThenNoLongerDue() {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "Postpaid");
        OperatorGrid grid = next(home, OperatorGrid.class);
        tap(grid, "Vi Postpaid");
        Postpaid postpaid = next(grid, Postpaid.class);
        type(postpaid, R.id.pCustomermobile, "9822334455");
        click(postpaid, R.id.btnRoffer);
        settle();
        assertEquals("399.00", ((TextView) postpaid.findViewById(R.id.pAmount)).getText().toString());
        type(postpaid, R.id.pAmount, "200");
        payPostpaid(postpaid);
        assertEquals("199.00", ((TextView) postpaid.findViewById(R.id.pAmount)).getText().toString());
        payPostpaid(postpaid);
        assertEquals(1000 - 399, retailer().balance, 0.001);
        assertEquals(6, lastTransaction().serviceId);
        assertEquals("No bill due for 9822334455", dialogMessage());
    }

    /** Pays the amount on the postpaid form, then fetches the bill again. */
    private void payPostpaid(Postpaid postpaid) {
        type(postpaid, R.id.rCustomermobile, "9822334455");
        type(postpaid, R.id.pPin, "1234");
        click(postpaid, R.id.button2);
        clickDialogButton("CONFIRM");
        settle();
        click(postpaid, R.id.btnRoffer);
        settle();
    }

    @Test
    public void aBillCategoryListsItsOperatorsAndATapOpensTheirForm() {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "Electricity");
        OperatorGrid grid = next(home, OperatorGrid.class);
        assertTrue(shows(grid, "MSEDCL Maharashtra"));
        tap(grid, "Tata Power Mumbai");
        OSerDynamicDetail form = next(grid, OSerDynamicDetail.class);
        settle();
        assertEquals("12", form.getIntent().getStringExtra("serid"));
        assertTrue(formField(form, "FIELD121") != null);
        assertTrue(grid.isFinishing());
    }

    @Test
    public void utilityBillIsVerifiedAndPaidFromTheDynamicForm() {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "Electricity");
        OperatorGrid grid = next(home, OperatorGrid.class);
        tap(grid, "MSEDCL Maharashtra");
        OSerDynamicDetail form = next(grid, OSerDynamicDetail.class);
        giveLocation(form);
        formField(form, "FIELD101").setText("170098765432");
        ((Spinner) form.findViewById(R.id.detail_container).findViewWithTag("spinner102")).setSelection(1);
        click(form, R.id.btninfo);
        settle();
        assertTrue(dialogMessage(), dialogMessage().contains("Customer Name : Rajesh Kulkarni"));
        assertEquals("860.00", formField(form, "FIELD103").getText().toString());

        formField(form, "FIELDPIN").setText("1234");
        click(form, R.id.btnSubmit);
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Trn No: " + lastTransaction().trnNo));
        assertEquals(1000 - 860, retailer().balance, 0.001);
        assertEquals("170098765432", lastTransaction().customerNo);
    }

    @Test
    public void aMemberAboveRetailerLevelChoosesWalletOrOnlinePayment() {
        Backend.Member customer = server.backend.members.get(2);
        HomePage home = loginAs("customer1", "cust123");
        int seeded = server.backend.transactions.size();
        tap(home, "Prepaid");
        Prepaid prepaid = next(home, Prepaid.class);
        rechargeBsnl(prepaid, "150", "5678");
        choosePayment("Online Payment");
        PayUPGActivity online = next(prepaid, PayUPGActivity.class);
        settle();
        // a moment passes (the screen ignores a payment within a second of the last, the first at the device's start)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        click(online, R.id.pay_now_button);
        clickDialogButton("CONFIRM");
        settle();
        com.zallarex.standin.MoneyArea.Payment payment = com.zallarex.standin.MoneyArea.of(server.backend).payments.get(0);
        assertTrue(dialogMessage(), dialogMessage().contains(payment.number + " of Rs 150.00 failed"));
        assertEquals(seeded, server.backend.transactions.size());
        assertEquals(500, customer.balance, 0.001);
        assertTrue(prepaid.findViewById(R.id.button4).isClickable());

        rechargeBsnl(prepaid, "50", "5678");
        choosePayment("Wallet Rs 500.00");
        settle();
        assertEquals(450, customer.balance, 0.001);
        prepaid.onOptionsItemSelected(new RoboMenuItem(R.id.action_recharge_status));
        settle();
        ListView recharges = ShadowDialog.getLatestDialog().findViewById(R.id.listLastRecharge);
        assertEquals(lastTransaction().trnNo,
                ((OnlineDetailBean) recharges.getAdapter().getItem(0)).getTransactionNo());
    }

    @Test
    public void aPaymentIsRefusedForAWrongPinAnUnknownOperatorOrTooLittleBalance() {
        HomePage home = loginAs("retailer1", "pass123");
        int seeded = server.backend.transactions.size();
        tap(home, "Prepaid");
        Prepaid prepaid = next(home, Prepaid.class);
        rechargeBsnl(prepaid, "50", "9999");
        assertEquals(prepaid.getString(R.string.pinentercorrect), dialogMessage());

        rechargeBsnl(prepaid, "1500", "1234");
        assertEquals("Insufficient balance. Your balance is Rs 1000.00", dialogMessage());

        retailer().smsPassword = "5678";
        click(prepaid, R.id.button4);
        clickDialogButton("CONFIRM");
        settle();
        assertEquals("Invalid mobile number or SMS password", dialogMessage());

        retailer().smsPassword = "1234";
        server.backend.services.removeIf(s -> s.smsCode.equals("BS"));
        type(prepaid, R.id.pAmount, "50");
        click(prepaid, R.id.button4);
        clickDialogButton("CONFIRM");
        settle();
        assertEquals("Invalid operator", dialogMessage());
        assertEquals(1000, retailer().balance, 0.001);
        assertEquals(seeded, server.backend.transactions.size());
    }

    @Test
    public void operatorChecksPlansAndOffersAnswerFromTheSeededTables() {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "Prepaid");
        Prepaid prepaid = next(home, Prepaid.class);
        type(prepaid, R.id.pCustomermobile, "6000012345");
        settle();
        assertEquals("Operator not found for 6000012345. Please select the operator.", dialogMessage());
        click(prepaid, R.id.btnRoffer);
        settle();
        assertEquals("Please select a valid operator", dialogMessage());

        ((Spinner) prepaid.findViewById(R.id.oprList)).setSelection(2);
        click(prepaid, R.id.viewPlans);
        settle();
        pickRow(R.id.product_listview, 0);
        settle();
        assertEquals("No plans found for VI in Delhi", dialogMessage());
    }

    @Test
    public void aUtilityBillIsRefusedForAnUnknownConsumerOrTooLittleBalance() {
        HomePage home = loginAs("retailer1", "pass123");
        int seeded = server.backend.transactions.size();
        tap(home, "Electricity");
        OperatorGrid grid = next(home, OperatorGrid.class);
        tap(grid, "MSEDCL Maharashtra");
        OSerDynamicDetail form = next(grid, OSerDynamicDetail.class);
        giveLocation(form);
        formField(form, "FIELD101").setText("170000000000");
        click(form, R.id.btninfo);
        settle();
        assertEquals("No bill found for consumer number 170000000000", dialogMessage());

        formField(form, "FIELD101").setText("170055501234");
        ((Spinner) form.findViewById(R.id.detail_container).findViewWithTag("spinner102")).setSelection(1);
        formField(form, "FIELD103").setText("1240");
        formField(form, "FIELDPIN").setText("1234");
        click(form, R.id.btnSubmit);
        settle();
        assertEquals("Insufficient balance. Your balance is Rs 1000.00", dialogMessage());
        assertEquals(seeded, server.backend.transactions.size());
    }
}
