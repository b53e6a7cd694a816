/*
 * Checks the settings database layer through SQLManager and the app's content resolver, on stores
 * that TestAccounts.freshStores empties before each test. One test seeds a launcher row and an
 * app-list row, runs two lookups, and then inspects Robolectric's close-guard errors for cursors
 * left open inside SQLManager. The other saves the account twice and joins a VIP row. It then
 * checks that clearing the account also ends the session and the stored login flag.
 */
package com.evmenia.vssq.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import app.core.SessionManager;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.LauncherApp;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.utils.PrefsManager;
import com.melveza.testing.TestAccounts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class SettingProviderTest {

    @Before
    public void setUp() {
        TestAccounts.freshStores();
    }

    @Test
    public void slotAndWhiteListQueriesCloseTheirCursors() {
        SQLManager db = SQLManager.getInstance();
        LauncherApp taken = new LauncherApp();
        taken.setPck("com.melveza.private_space01");
        taken.setNumber("1");
        db.insertLauncherApp(taken);
        ContentValues kept = new ContentValues();
        kept.put("package", "com.example.kept");
        kept.put("state", 1);
        SettingsApplication.getInstance().getContentResolver().insert(SQLManager.appListsUri, kept);
        // Reset after seeding, so that only cursors opened by the two lookups below can show up as
        // errors.
        ShadowCloseGuard.reset();

        // Number "1" is taken by the seeded row, so the next free number is "2".
        assertEquals("2", db.nextFreeLauncherNumber());
        assertEquals(Collections.singletonList("com.example.kept"), db.getAppListPackages());
        List<String> leaks = new ArrayList<>();
        // Each error carries the stack of the place where an unclosed object was opened. A frame
        // in SQLManager names the method that leaked it, and an empty list means none did.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            for (StackTraceElement frame : open.getStackTrace()) {
                if (frame.getClassName().equals(SQLManager.class.getName())) {
                    leaks.add(frame.getMethodName());
                }
            }
        }
        assertEquals(Collections.emptyList(), leaks);
    }

    @Test
    public void accountRowJoinsVipStateAndClearingSignsOut() throws Exception {
        SQLManager db = SQLManager.getInstance();
        // The phone number reaches UserInfo from these preferences, not from saveUserInfo's
        // arguments.
        PrefsManager.getPrefs().edit().putString("PHONE_NUMBER", "13900000000").putBoolean("ISLOGIN", true).commit();
        db.saveUserInfo("g1", "2026-01-01", "nick", "", "", "", "0", "tok1", "pw", "exp", "now", "imei");
        // Saving the same godin id a second time must replace the row rather than add one, so the
        // provider returns a count of 1 and the second token.
        db.saveUserInfo("g1", "2026-01-01", "nick", "", "", "", "0", "tok2", "pw", "exp", "now", "imei");
        ContentValues vip = new ContentValues();
        vip.put("godin_id", "g1");
        vip.put("remain_days", 5);
        SQLManager.upsertVipInfo(vip);

        Cursor rows = SettingsApplication.getInstance().getContentResolver()
                .query(android.net.Uri.parse("content://com.melveza/user_info"), null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.close();
        UserInfo user = db.getUserInfo();
        assertEquals("13900000000", user.getNumber());
        assertEquals("tok2", user.getToken());
        assertEquals(5, user.getRemain_days());
        assertTrue(SessionManager.getInstance().isLoggedIn());

        db.clearUserInfo();
        assertNull(db.getUserInfo());
        assertFalse(SessionManager.getInstance().isLoggedIn());
        // The default passed is true, so this only passes when the flag is stored as false, not
        // when it is merely absent.
        assertFalse(PrefsManager.getPrefs().getBoolean("ISLOGIN", true));
    }
}
