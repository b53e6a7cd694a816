/*
 * Checks how requests deal with expired and rejected sign-ins. The first test places an order,
 * expires the token and opens the order history, which must renew the token, load the order and
 * store the new token both in the user record and, encrypted, in a database read under a file
 * lock. The second test makes renewal fail and expects the callback's error, a cleared session, a
 * started login screen and a launcher that finishes. The callback fields are shared by both tests.
 */
package com.evmenia.vssq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.util.Base64;
import android.widget.ListView;

import app.core.BuyVipWareRequest;
import app.core.CryptoUtils;
import app.core.FileLockRunner;
import app.core.SessionManager;

import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.net.bean.BuyVipWareRequestBean;
import com.evmenia.vssq.ui.BuyVipRecordActivity;
import com.evmenia.vssq.view.MainLaucherActivity;
import com.melveza.R;
import com.melveza.testing.Backend;
import com.melveza.testing.TestAccounts;
import com.quabedor.webusiness.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NetRequestsTest {

    /**
     * One-slot arrays let the anonymous callback record its outcome for the test to check.
     */
    private final AuthError[] error = new AuthError[1];
    private final boolean[] renewed = new boolean[1];
    private final NetRequests.AuthCallback callback = new NetRequests.AuthCallback() {
        @Override
        public void onSuccess() {
            renewed[0] = true;
        }

        @Override
        public void onError(AuthError e) {
            error[0] = e;
        }
    };

    @Before
    public void setUp() {
        TestAccounts.freshStores();
        Backend.reset();
        TestAccounts.signIn();
    }

    @Test
    public void orderHistoryRenewsExpiredTokenAndLoads() throws Exception {
        String old = SQLManager.getInstance().getUserInfo().getToken();
        BuyVipWareRequestBean ware = new BuyVipWareRequestBean();
        ware.setWare_id("101");
        // Places one order while the token is still valid; the header is "Basic " plus the Base64
        // of the token followed by ":".
        new BuyVipWareRequest(ware, "Basic " + Base64.encodeToString((old + ":").getBytes(), Base64.NO_WRAP)).call();
        Backend.post("/__test__/expire_token", "{}");

        BuyVipRecordActivity records = Robolectric.buildActivity(BuyVipRecordActivity.class).setup().get();
        ListView list = (ListView) records.findViewById(R.id.orderList);
        // The list only fills after the expired token has been renewed and the history loaded.
        assertTrue(TestAccounts.waitUntil(() -> list.getAdapter().getCount() == 2)); // the order + footer

        String token = SQLManager.getInstance().getUserInfo().getToken();
        assertNotEquals(old, token);
        // Reads the first row of the locked database and decrypts it; it must equal the renewed
        // token.
        assertEquals(token, new FileLockRunner<String>().runLocked(db -> {
            Cursor c = db.query("h", new String[]{"i"}, null, null, null, null, null);
            c.moveToFirst();
            String value = CryptoUtils.decryptString(c.getString(0));
            c.close();
            return value;
        }).getValue());
    }

    @Test
    public void failedRenewalSignsOutAndClosesLauncher() throws Exception {
        // The launcher is opened first so the test can see it finish after sign-out.
        ActivityController<MainLaucherActivity> launcher = Robolectric.buildActivity(MainLaucherActivity.class).setup();
        Backend.reset(); // the server forgets the account: GetAuthToken answers 401

        NetRequests.fetchAuthToken(callback);
        // Idling the main looper delivers the callback and the sign-out work it triggers.
        ShadowLooper.idleMainLooper();

        assertNotNull(error[0]);
        assertFalse(renewed[0]);
        assertNull(SQLManager.getInstance().getUserInfo());
        assertFalse(SessionManager.getInstance().isLoggedIn());
        boolean loginShown = false;
        // Drains every activity the application started and looks for the login screen among them.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            loginShown |= LoginActivity.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(loginShown);
        // The launcher checks the session when resumed, so pause and resume are what make it
        // finish.
        launcher.pause().resume();
        assertTrue(launcher.get().isFinishing());
    }
}
