/*
 * Checks User's stored profile. Nothing stored, malformed JSON, a bare number or an array all read
 * back as null, and a saved profile round-trips. clearUser drops the profile and the logged flag
 * but keeps the API token, which getToken returns with the "Token token=" prefix.
 */
package com.fenvelor.tesla.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.fenvelor.tesla.AppTest;
import com.fenvelor.tesla.profile.Profile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserTest extends AppTest {

    @Test
    public void missingOrBadStoredUserIsNullAndClearingKeepsTheApiToken() {
        Context app = RuntimeEnvironment.getApplication();
        assertNull(User.getUser(app));
        for (String bad : new String[]{"{not json", "42", "[1, 2]"}) {
            TinyDB.getInstance(app).putString(AppConsts.PROFILE, bad);
            assertNull(User.getUser(app));
        }
        Profile profile = new Profile();
        profile.setName("Some Driver");
        User.saveUser(app, profile);
        assertEquals("Some Driver", User.getUser(app).getName());
        User.saveToken(app, "t1");
        User.setLogged(app);
        User.clearUser(app);
        assertNull(User.getUser(app));
        assertFalse(User.isLogged(app));
        assertEquals("Token token=t1", User.getToken(app));
    }
}
