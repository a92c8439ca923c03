package com.zallarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.Session;

import org.junit.Test;

public class HomeJobsTest extends AppTestCase {

    @Test
    public void dashboardShowsBalanceNewsAndTheServicesOfTheMembersRights() {
        HomePage home = loginAs("retailer1", "pass123");
        assertEquals("Bal:1000.00", String.valueOf(home.getSupportActionBar().getSubtitle()));
        assertTrue(((TextView) home.findViewById(R.id.home_foter)).getText().toString().contains("Tata Power Mumbai"));
        assertTrue(shows(home, "Prepaid"));
        assertTrue(shows(home, "Money Transfer"));
        // the first banner slide, from the server setting's address: the stand-in's orange placeholder
        ImageView slide = (ImageView) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.banner_slider1)).getChildAt(0)).getChildAt(0);
        Await.until(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return slide.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) slide.getDrawable()).getBitmap().getPixel(0, 0) == 0xFFFB8C00;
        });
    }

    @Test
    public void aDistributorsDashboardShowsItsOwnServices() {
        HomePage home = loginAs("distributor1", "dist123");
        assertTrue(!shows(home, "Prepaid"));
        assertTrue(shows(home, "Topup"));
    }

    @Test
    public void anOutdatedAppIsAskedToUpdateAndABlockedOneMust() {
        server.backend.seed.setProperty("app.version", "1.60");
        loginAs("retailer1", "pass123");
        assertEquals("Please Update Application", dialogMessage());

        com.norvalia.AppConstants.serviceItems = null;
        BaseActivity.loadServicesOnStart = true;
        server.backend.seed.setProperty("app.minversion", "1.55");
        HomePage home = loginAs("retailer1", "pass123");
        assertEquals("Please Update Application. It's Mandatory", dialogMessage());
        clickDialogButton("Ok");
        assertEquals("https://www.mobile-recharge.example/app/update.apk", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void drawerBalanceShowsTheServersCurrentBalance() {
        HomePage home = loginAs("retailer1", "pass123");
        server.backend.members.get(0).balance = 750.5;
        drawer(home, "Balance");
        settle();
        assertEquals("Your Current Balance is 750.50\nYour Discount is 23.67", dialogMessage());
        assertEquals("750.50", Session.getBalance());
    }

    @Test
    public void whatsAppAndWebsiteLinksOpenTheirPages() {
        HomePage home = loginAs("retailer1", "pass123");
        tap(home, "WhatsApp");
        Intent whatsapp = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("https://wa.me/919000000001", whatsapp.getDataString());

        home.findViewById(com.norvalia.IdRes.footer).performClick();
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertTrue(site.getDataString().startsWith("https://"));
    }

    @Test
    public void logoutTellsTheServerAndTheNextMemberGetsItsOwnTiles() {
        HomePage home = loginAs("retailer1", "pass123");
        drawer(home, "Logout");
        settle();
        next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        assertTrue(!server.backend.members.get(0).loggedIn);

        HomePage distributor = loginAs("distributor1", "dist123");
        assertTrue(shows(distributor, "Topup"));
        assertTrue(!shows(distributor, "Money Transfer"));
    }
}
