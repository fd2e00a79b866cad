/*
 * Checks the OPS manager login: landing on the OPS home with the session stored, keeping no plain
 * password among the saved preferences, and staying on login with the server's message when the
 * password is wrong.
 */
package com.velsanix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.velsanix.pro.fragment.ops.WelcomeOPSFragment;
import com.velsanix.pro.utility.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
    @Test
    public void opsManagerLogsInThroughTheLauncherAndLandsOnTheOpsHome() {
        MainOPSManagerActivity home = loginAs("ops1", "ops1pass", MainOPSManagerActivity.class);
        // The server address used for the login is stored for later calls.
        assertEquals(server.url(), Preferences.getServerUrl(home));
        assertEquals("OPS Manager", Preferences.getUserType(home));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof WelcomeOPSFragment);
    }

    @Test
    public void theAppDataKeepsNoPlainPassword() {
        MainOPSManagerActivity home = loginAs("ops1", "ops1pass", MainOPSManagerActivity.class);
        // None of the values in the app's preferences file may equal the typed password.
        assertFalse(home.getSharedPreferences("VelsaNixApp", Context.MODE_PRIVATE).getAll().containsValue("ops1pass"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        LoginActivity login = openLogin();
        submitLogin(login, "ops1", "wrong", false);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast repeats the server's own message.
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login leaves the stored user id at 0.
        assertEquals(0, Preferences.getUserId(login));
    }
}
