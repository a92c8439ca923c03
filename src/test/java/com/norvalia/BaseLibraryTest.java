package com.norvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalia.AsyncLib.TransactionRequestTask;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.ServiceItem;
import com.norvalia.BeansLib.Session;
import com.norvalia.HelperLib.DatabaseHelper;
import com.zallarex.Await;
import com.zallarex.standin.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

    private BackendStandIn server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = BackendStandIn.start(0);
        System.setProperty("zallarex.server", server.address());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("zallarex.server");
        server.stop();
    }

    private static List<String> names(ArrayList<ServiceItem> items) {
        List<String> names = new ArrayList<>();
        for (ServiceItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void spinnerListsFollowTheMembersStepAndRights() {
        new SyncHelper(activity);
        Session.setMemberRights(new String[] {"401", "474", "202", "301"});
        SyncHelper.buildLookupMaps();
        AppConstants.stepCount = 3;

        AppConstants.currentStep = 3;
        SyncHelper.buildSpinnerLists();
        assertEquals(Arrays.asList("Prepaid"), names(AppConstants.serviceItems));
        assertEquals(Arrays.asList("Electricity Bill"), names(AppConstants.billServiceItems));

        AppConstants.currentStep = 1;
        SyncHelper.buildSpinnerLists();
        assertEquals(Arrays.asList("Topup"), names(AppConstants.serviceItems));

        AppConstants.currentStep = 2;
        SyncHelper.buildSpinnerLists();
        assertEquals(Arrays.asList("Registration"), names(AppConstants.serviceItems));
    }

    private static OperatorBean operator(String serviceId, String name, String smsCode, String type) {
        OperatorBean bean = new OperatorBean();
        bean.setCode(serviceId);
        bean.setName(name);
        bean.setDetail(smsCode);
        bean.setExtra(type);
        bean.setValue("OP" + serviceId);
        bean.setServiceMode("1");
        bean.setLink("");
        bean.setUb(0);
        return bean;
    }

    @Test
    public void databaseKeepsTheOperatorsThatTheListsReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.clearTable(DatabaseHelper.OPERATOR_LIST);
        helper.insertOperators(DatabaseHelper.OPERATOR_LIST, new ArrayList<>(Arrays.asList(
                operator("11", "Airtel", "AT", "1"), operator("31", "Tata Sky", "TS", "3"))));

        ArrayList<OperatorBean> prepaid = new BasePage().loadOperatorList(context, "1", "", "Prepaid");
        assertEquals(2, prepaid.size());
        assertEquals("Select Operator", prepaid.get(0).getName());
        assertEquals("Airtel", prepaid.get(1).getName());
        assertEquals("AT", prepaid.get(1).getCode());
        assertEquals("11", prepaid.get(1).getServiceId());

        ArrayList<OperatorBean> grid = new BasePage().loadOperatorList(context, "1,3", "", "OperatorGrid");
        assertEquals(2, grid.size());
        assertEquals("Tata Sky", grid.get(1).getName());

        helper.clearTable(DatabaseHelper.OPERATOR_LIST);
        assertEquals(0, new BasePage().loadOperatorList(context, "1", "", "Prepaid").size());
    }

    @Test
    public void soapEnvelopeNamesTheOperationAndCarriesTheEncodedRequest() throws Exception {
        Session.setUserName("retailer1");
        Session.setPassword("pass123");
        String request = "<MRREQ><REQTYPE>BAL</REQTYPE></MRREQ>";
        String envelope = BasePage.buildSoapEnvelope(request, "GetBalance");
        assertTrue(envelope.contains("<UserID>retailer1</UserID><Password>pass123</Password>"));
        assertTrue(envelope.contains("<GetBalance xmlns=\"http://tempuri.org/\"><sRequest>"
                + URLEncoder.encode(request, "utf-8") + "</sRequest></GetBalance>"));
    }

    @Test
    public void balanceRequestGoesToTheSetServerAndItsSoapReplyUpdatesSession() {
        Session.setMobileNo("9876543210");
        Session.setSmsPassword("1234");
        Session.setBalance("0");
        final String[] reply = new String[1];
        new TransactionRequestTask(activity, r -> reply[0] = r, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", "FALSE")
                .execute("GetBalance");
        Await.until(() -> reply[0] != null);

        assertTrue(reply[0].startsWith("<?xml"));
        assertEquals("0", Session.getStatusCode());
        assertEquals("1000.00", Session.getBalance());
        assertEquals("23.67", Session.getDiscount());
    }

    @Test
    public void loginThroughTheNetworkingStandInFillsSessionOrReportsRefusal() {
        SyncHelper sync = new SyncHelper(activity);
        final String[] status = new String[1];
        sync.login("DoLogin", "DoLogin", "retailer1", "wrong",
                AppUtils.getLoginRequest("retailer1", "wrong", "model", "35", "1.54", 1, "0", "0"), "", "", s -> status[0] = s);
        Await.until(() -> status[0] != null);
        assertEquals("1", status[0]);
        assertEquals("Invalid User ID or Password", Session.getStatusMessage());

        status[0] = null;
        sync.login("DoLogin", "DoLogin", "retailer1", "pass123",
                AppUtils.getLoginRequest("retailer1", "pass123", "model", "35", "1.54", 1, "0", "0"), "", "", s -> status[0] = s);
        Await.until(() -> status[0] != null);
        assertEquals("0", status[0]);
        assertEquals("9876543210", Session.getMobileNo());
        assertEquals("1000.00", Session.getBalance());
        assertEquals(3, AppConstants.currentStep);
        assertTrue(Arrays.asList(Session.getMemberRights()).contains("401"));
    }
}
