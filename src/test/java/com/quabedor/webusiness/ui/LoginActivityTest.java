/*
 * Exercises the sign-in screen under Robolectric against the test backend. It covers the
 * signed-out start route from DodgerActivity through DispatchAdsActivity to LoginActivity, and
 * sign-in that either opens the launcher or only returns RESULT_OK to a caller. It also covers
 * refusal of empty fields, and a wrong code that leaves the session signed out. The account stores
 * and the backend are reset before every test, because SessionManager and SQLManager are reached
 * through getInstance() and their state would otherwise carry from one test into the next.
 */
package com.quabedor.webusiness.ui;

import static com.melveza.testing.TestAccounts.PASSWORD;
import static com.melveza.testing.TestAccounts.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.core.SessionManager;

import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.view.DodgerActivity;
import com.evmenia.vssq.view.MainLaucherActivity;
import com.melveza.R;
import com.melveza.testing.Backend;
import com.melveza.testing.TestAccounts;
import com.quabedor.webusiness.view.DispatchAdsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // Runs before the backend reset so no stored account is left over from an earlier test;
        // the signed-out route and the isLoggedIn checks depend on starting with none.
        TestAccounts.freshStores();
        Backend.reset();
    }

    @Test
    public void signedOutStartSignsInAndOpensLauncher() throws Exception {
        // Robolectric records started intents but launches nothing itself. So each activity is
        // only created, the intent it started is read from its shadow, and that intent is used by
        // hand to build the next activity.
        Activity start = Robolectric.buildActivity(DodgerActivity.class).create().get();
        Activity dispatch = Robolectric.buildActivity(DispatchAdsActivity.class,
                shadowOf(start).getNextStartedActivity()).create().get();
        Intent toLogin = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // The checks right after this read the session and the database directly, so the sign-in
        // must be complete when signIn returns.
        TestAccounts.signIn(login, PHONE, PASSWORD);

        assertTrue(SessionManager.getInstance().isLoggedIn());
        UserInfo user = SQLManager.getInstance().getUserInfo();
        assertEquals(PHONE, user.getNumber());
        assertEquals(PASSWORD, user.getPassword());
        // Reached from the start route, a successful sign-in both sets RESULT_OK and opens the
        // launcher; the next test shows the case with a named caller, where no launcher follows.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(MainLaucherActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callerForResultGetsResultOkWithoutLauncher() throws Exception {
        // The from extra names the settings screen as the caller; with it, a successful sign-in
        // must set RESULT_OK and start no other activity.
        Intent intent = new Intent().putExtra("from", "SettingsMainActivity");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        TestAccounts.signIn(login, PHONE, PASSWORD);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPhoneOrCodeIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping get-code with an empty phone field must show the empty-phone toast and leave the
        // button enabled.
        login.findViewById(R.id.tv_get_code).performClick();
        assertEquals(login.getString(R.string.login_phone_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.tv_get_code).isEnabled());

        TestAccounts.type(login, R.id.et_phone, PHONE);
        TestAccounts.type(login, R.id.et_password, PASSWORD);
        // Phone and password are filled but the code field stays empty, so login must be refused
        // with the empty-code toast and the button must stay usable.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_code_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void wrongCodeLeavesUserSignedOut() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String code = TestAccounts.requestCode(login, PHONE);
        // The code is made wrong for certain: 000000 is typed unless the backend issued exactly
        // that, and then 111111 is typed instead.
        TestAccounts.type(login, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        TestAccounts.type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();

        // The failed answer arrives asynchronously; the button turning enabled again marks its
        // end, and only after that are the toast and the signed-out state checked.
        assertTrue(TestAccounts.waitUntil(() -> login.findViewById(R.id.btn_login).isEnabled()));
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }
}
