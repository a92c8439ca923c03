package com.zallarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.Spinner;

import com.norvalia.BeansLib.OperatorBean;
import com.zallarex.standin.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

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
    private static void typeKeys(android.app.Activity screen, int id, String text) {
        for (char c : text.toCharArray()) {
            ((android.widget.EditText) screen.findViewById(id)).append(String.valueOf(c));
        }
    }

    private static String selectedOperator(android.app.Activity screen) {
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
        assertEquals("350", ((android.widget.TextView) dth.findViewById(R.id.pAmount)).getText().toString());
        type(dth, R.id.rCustomermobile, "1023456789");
        type(dth, R.id.pPin, "1234");
        click(dth, R.id.button4);
        clickDialogButton("CONFIRM");
        settle();
        assertTrue(dialogMessage(), dialogMessage().contains("Trn No: " + lastTransaction().trnNo));
        assertEquals(650, retailer().balance, 0.001);
        assertEquals(12.50 + 350 * 3.5 / 100, retailer().discount, 0.001);
        assertEquals(7, lastTransaction().serviceId);
    }

    @Test
    public void postpaidBillIsFetchedAndPaidThenNoLongerDue() {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "Postpaid");
        OperatorGrid grid = next(home, OperatorGrid.class);
        tap(grid, "Vi Postpaid");
        Postpaid postpaid = next(grid, Postpaid.class);
        type(postpaid, R.id.pCustomermobile, "9822334455");
        click(postpaid, R.id.btnRoffer);
        settle();
        assertEquals("399.00", ((android.widget.TextView) postpaid.findViewById(R.id.pAmount)).getText().toString());
        type(postpaid, R.id.rCustomermobile, "9822334455");
        type(postpaid, R.id.pPin, "1234");
        click(postpaid, R.id.button2);
        clickDialogButton("CONFIRM");
        settle();
        assertEquals(1000 - 399, retailer().balance, 0.001);
        assertEquals(6, lastTransaction().serviceId);

        click(postpaid, R.id.btnRoffer);
        settle();
        assertEquals("No bill due for 9822334455", dialogMessage());
    }
}
