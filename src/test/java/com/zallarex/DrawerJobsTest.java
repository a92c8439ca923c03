package com.zallarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.MemberBean;
import com.norvalia.BeansLib.OperatorBean;
import com.norvalia.BeansLib.Session;
import com.zallarex.standin.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class DrawerJobsTest extends AppTestCase {

    private Backend.Member member(String userId) {
        for (Backend.Member m : server.backend.members) {
            if (m.userId.equals(userId)) return m;
        }
        throw new AssertionError(userId);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void syncOfARetailerLoadsTheServicesAndRegistersThePushToken() {
        HomePage home = loginAs("retailer1", "pass123");
        drawer(home, "Sync");
        settle();
        ArrayList<OperatorBean> prepaid = new BasePage().loadOperatorList(home, "1", "", "OperatorGrid");
        assertEquals("AIRTEL", prepaid.get(0).getName());
        assertTrue(!member("retailer1").deviceId.isEmpty());
    }

    @Test
    public void syncOfADistributorLoadsItsMembers() {
        HomePage home = loginAs("distributor1", "dist123");
        drawer(home, "Sync");
        settle();
        BasePage page = new BasePage();
        page.loadStateList(home, com.norvalia.HelperLib.DatabaseHelper.STATE_TABLE);
        ArrayList<MemberBean> members = page.loadMemberList();
        assertEquals("Ravi Telecom", members.get(0).getFirmName());
    }

    @Test
    public void clickToCallAsksTheCounterThenRecordsTheRequest() {
        HomePage home = loginAs("retailer1", "pass123");
        drawer(home, "Call Request");
        settle();
        assertTrue(dialogMessage(), dialogMessage().contains("9876543210"));
        clickDialogButton("Yes");
        settle();
        assertTrue(dialogMessage(), dialogMessage().startsWith("Your call request"));
        assertEquals(1, server.backend.callRequests.size());
    }

    @Test
    public void rechargeStatusAndMiniStatementListTheLastRecharges() {
        HomePage home = loginAs("retailer1", "pass123");
        home.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_recharge_status));
        settle();
        android.app.Dialog recharges = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(5, ((ListView) recharges.findViewById(com.norvalia.ViewIds.listLastRecharge)).getAdapter().getCount());

        drawer(home, "Mini Statement");
        settle();
        LastRecharge statement = next(home, LastRecharge.class);
        ListView list = statement.findViewById(R.id.listLastRecharge);
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void transactionStatusChecksItsFieldAndFindsARecordedTransaction() {
        loginAs("retailer1", "pass123");
        TransactionStatus status = start(TransactionStatus.class);
        click(status, R.id.btn_trnstatus);
        assertEquals(status.getString(R.string.plsenteranyone), dialogMessage());

        type(status, R.id.trnno, "TR100232");
        click(status, R.id.btn_trnstatus);
        settle();
        TransactionStatusReport report = next(status, TransactionStatusReport.class);
        ListView rows = report.findViewById(R.id.listTrnReport);
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void complaintIsRefusedWithAWrongSmsPinAndRecordedWithTheRightOne() {
        loginAs("retailer1", "pass123");
        ComplaintRegister complaint = start(ComplaintRegister.class);
        ((Spinner) complaint.findViewById(R.id.compspinner)).setSelection(1);
        type(complaint, R.id.compdtls, "Recharge not received Trn No.: TR100232");
        type(complaint, R.id.ePin, "9999");
        click(complaint, R.id.button1);
        assertEquals(complaint.getString(com.norvalia.StringIds.pinentercorrect), dialogMessage());
        assertEquals(1, server.backend.complaints.size());

        type(complaint, R.id.ePin, "1234");
        click(complaint, R.id.button1);
        settle();
        assertEquals(2, server.backend.complaints.size());
        assertEquals("TR100232", server.backend.complaints.get(1).trnNo);
    }

    @Test
    public void contactUsShowsTheSupportDetails() {
        HomePage home = loginAs("retailer1", "pass123");
        drawer(home, "Contact Us");
        ContactUs contact = next(home, ContactUs.class);
        assertTrue(text(contact, R.id.cu_mobile).contains("9000000001"));
    }

    @Test
    public void aDrawerTapIsAnsweredByTheScreenInFrontOnly() {
        HomePage home = loginAs("retailer1", "pass123");
        drawer(home, "Contact Us");
        ContactUs contact = next(home, ContactUs.class);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        drawer(contact, "Contact Us");
        next(contact, ContactUs.class);
        assertNull(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void settingsChangeThePasswordForTheNextLogin() {
        HomePage home = loginAs("retailer1", "pass123");
        drawer(home, "Setting");
        settingList settings = next(home, settingList.class);
        ListView list = settings.findViewById(R.id.list_setting);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Await.until(() -> true);
        android.app.Dialog form = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.edt_first)).setText("pass123");
        ((TextView) form.findViewById(R.id.edt_second)).setText("newpass9");
        clickDialogButton(settings.getString(R.string.btn_submit));
        settle();
        assertEquals("newpass9", member("retailer1").password);
        loginAs("retailer1", "newpass9");
    }

    @Test
    public void complaintStatusNotificationsAndNewsListTheServersRecords() {
        HomePage home = loginAs("retailer1", "pass123");
        server.backend.complaints.get(0).time = java.time.LocalDateTime.now();
        drawer(home, "Complaint Status");
        ComplaintStatus complaints = next(home, ComplaintStatus.class);
        click(complaints, R.id.btn_search);
        settle();
        assertEquals(1, ((ListView) complaints.findViewById(R.id.list_complaint)).getAdapter().getCount());

        NotificationList notices = start(NotificationList.class);
        settle();
        long mine = server.backend.notices.stream().filter(n -> n.memberId == 0 || n.memberId == member("retailer1").id).count();
        assertEquals(mine, ((ListView) notices.findViewById(R.id.list_notification)).getAdapter().getCount());

        NewsTickerActivity news = start(NewsTickerActivity.class);
        assertEquals(3, ((ListView) news.findViewById(R.id.list_news)).getAdapter().getCount());
    }
}
