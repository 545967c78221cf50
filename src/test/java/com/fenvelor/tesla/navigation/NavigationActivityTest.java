/*
 * Checks the first screen a signed-out user sees and the back-button sequence of
 * NavigationActivity.
 */
package com.fenvelor.tesla.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.fenvelor.tesla.AppTest;
import com.fenvelor.tesla.R;
import com.fenvelor.tesla.map.PinsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NavigationActivityTest extends AppTest {

    @Test
    public void startsOnTheMapWithTheLoggedOutMenu() {
        NavigationActivity activity = startApp();
        // getFragment is static and is read without the instance; it gives the page currently
        // shown.
        assertTrue(NavigationActivity.getFragment() instanceof PinsFragment);
        assertEquals(activity.getString(R.string.tesla_chargers),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        Menu menu = ((android.support.design.widget.NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_map).isVisible());
        assertTrue(menu.findItem(R.id.nav_login).isVisible());
        for (int id : new int[]{R.id.nav_profile, R.id.nav_charger, R.id.nav_chats, R.id.nav_notification, R.id.nav_log_out})
            assertFalse(menu.findItem(id).isVisible());
    }

    @Test
    public void backClosesTheDrawerThenAsksToPressAgain() {
        NavigationActivity activity = startApp();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        openDrawer(activity);
        activity.onBackPressed();
        // settle lets the drawer's closing finish before isDrawerOpen is read.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press is spent closing the drawer and shows no toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // With the drawer closed, back only warns with press_again_to_exit; the activity keeps
        // running, so leaving takes a further press.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
