package com.zallarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import com.norvalia.BeansLib.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginJobsTest extends AppTestCase {

    private LoginActivity fillLogin(String user, String password, boolean terms) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        ((CheckBox) login.findViewById(R.id.chek_termcon)).setChecked(terms);
        return login;
    }

    @Test
    public void seededAgentLogsInToTheHomeScreen() {
        LoginActivity login = fillLogin("retailer1", "pass123", true);
        click(login, R.id.login_layout);
        settle();
        HomePage home = next(login, HomePage.class);
        assertEquals("1000.00", Session.getBalance());
        assertEquals("9876543210", Session.getMobileNo());
        // owed to distributor1: top-ups 1500.00 less vouchers 1050.00
        assertEquals("450.00", ((TextView) home.findViewById(R.id.userOutstanding)).getText().toString());
        assertTrue(home.findViewById(android.R.id.content).isShown());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = fillLogin("retailer1", "nope", true);
        click(login, R.id.login_layout);
        settle();
        assertEquals("Invalid User ID or Password", dialogMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyUserIdAndUntickedTermsAreCaughtBeforeAnyRequest() {
        LoginActivity login = fillLogin("", "pass123", true);
        click(login, R.id.login_layout);
        assertEquals(login.getString(R.string.plsenteruseid), dialogMessage());

        login = fillLogin("retailer1", "pass123", false);
        click(login, R.id.login_layout);
        assertEquals("Please check Terms & Condition", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.lastRequestAt);
    }

    @Test
    public void rememberMeKeepsTheUserIdForTheNextStart() {
        LoginActivity login = fillLogin("retailer1", "pass123", true);
        ((CheckBox) login.findViewById(R.id.chkRem)).setChecked(true);
        click(login, R.id.login_layout);
        settle();

        LoginActivity again = start(LoginActivity.class);
        assertEquals("retailer1", ((EditText) again.findViewById(R.id.username)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.chkRem)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.chek_termcon)).isChecked());
    }

    @Test
    public void termsLinkShowsTheTermsPage() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_term);
        TermsConditionActivity terms = next(login, TermsConditionActivity.class);
        WebView page = terms.findViewById(R.id.webview);
        assertEquals("file:///android_asset/termconditions.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void newMemberSignsUpAndLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_signup);
        MemberRegistration signup = next(login, MemberRegistration.class);
        type(signup, R.id.firm, "Asha Mobiles");
        type(signup, R.id.fname, "Asha");
        type(signup, R.id.lname, "Patil");
        type(signup, R.id.mobile, "9811122233");
        type(signup, R.id.address, "4 Station Road");
        type(signup, R.id.city, "Nashik");
        click(signup, R.id.btnRegistration);
        settle();

        String message = dialogMessage();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("User ID is (\\w+), password (\\w+)").matcher(message);
        assertTrue(message, m.find());
        login = fillLogin(m.group(1), m.group(2), true);
        click(login, R.id.login_layout);
        settle();
        next(login, HomePage.class);
        assertEquals("9811122233", Session.getMobileNo());
    }

    @Test
    public void forgotPasswordAnswersKnownMembersAndRefusesOthers() {
        ForgetPwd forgot = start(ForgetPwd.class);
        type(forgot, R.id.mobileno, "9000000000");
        type(forgot, R.id.smspin, "1111");
        click(forgot, R.id.btn_forgot);
        settle();
        assertTrue(dialogMessage(), dialogMessage().contains("not registered"));

        type(forgot, R.id.mobileno, "9876543210");
        type(forgot, R.id.smspin, "1234");
        click(forgot, R.id.btn_forgot);
        settle();
        assertTrue(dialogMessage(), dialogMessage().startsWith("Your password has been sent"));
    }
}
