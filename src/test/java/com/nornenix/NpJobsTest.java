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

    /** Logs in and opens the NP home as HomePage's NP entry without a service type does. */
    private NPHomePage npHome() {
        HomePage home = loginAs("retailer1", "pass123");
        home.onNovityPayRequested(0);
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
        next(page, NPUtilityCategory.class);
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
    }
}
