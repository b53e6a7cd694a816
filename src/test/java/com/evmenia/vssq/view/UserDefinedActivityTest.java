/*
 * Checks UserDefinedActivity, the naming step of making a clone, and its hand-off to
 * MakingFsActivity. A valid name starts the making screen with that name, and its download ends in
 * an install request for a non-empty APK. Once the package is installed, a launcher row for slot 1
 * is stored and the APK is deleted. Name input is cut to ten characters and a blank name is
 * refused. setUp resets the backend and clones and builds a fresh naming screen, and tearDown
 * destroys it along with the making screen when one was built.
 */
package com.evmenia.vssq.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evmenia.vssq.bean.LauncherApp;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.view.oneself.NewWebViewActivity;
import com.melveza.R;
import com.melveza.testing.Backend;
import com.melveza.testing.Packages;
import com.melveza.testing.TestAccounts;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserDefinedActivityTest {
    private ActivityController<UserDefinedActivity> naming;
    private ActivityController<MakingFsActivity> making;

    @Before
    public void setUp() {
        Backend.reset();
        Packages.clearClones();
        naming = Robolectric.buildActivity(UserDefinedActivity.class).setup();
    }

    @After
    public void tearDown() {
        naming.destroy();
        if (making != null) {
            making.destroy();
        }
    }

    @Test
    public void makeDownloadsInstallsAndAddsTheClone() {
        UserDefinedActivity screen = naming.get();
        EditText name = screen.findViewById(R.id.et_name);
        // The field starts filled with a default name ending in 1.
        assertEquals("V商助手1", name.getText().toString());
        name.setText("Work");
        screen.findViewById(R.id.tv_make).performClick();
        Intent toMaking = shadowOf(screen).getNextStartedActivity();
        assertEquals("Work", toMaking.getStringExtra("app_name"));

        // The making screen is built from the naming screen's own intent, so the app_name extra
        // reaches it unchanged.
        making = Robolectric.buildActivity(MakingFsActivity.class, toMaking).setup();
        File apk = new File(Packages.awaitInstaller(making.get()).getData().getPath());
        assertTrue(apk.getName().endsWith(".apk") && apk.length() > 0);
        assertTrue(screen.isFinishing());

        // Installing the first clone package under the typed name lets the making screen finish
        // and store the row under number 1.
        Packages.install("com.melveza.private_space01", "Work");
        assertTrue(TestAccounts.waitUntil(() -> making.get().isFinishing()));
        LauncherApp row = SQLManager.getInstance().getLauncherAppByNumber("1");
        assertEquals("com.melveza.private_space01", row.getPck());
        assertEquals("Work", row.getName());
        // The downloaded APK is removed once the install is done.
        assertFalse(apk.exists());
    }

    @Test
    public void nameIsCutToTenCharactersAndAnEmptyNameIsRefused() {
        UserDefinedActivity screen = naming.get();
        EditText name = screen.findViewById(R.id.et_name);
        name.setText("abcdefghijKL");
        assertEquals("abcdefghij", name.getText().toString());
        // The cursor is left at the end of the cut text.
        assertEquals(10, name.getSelectionStart());

        // Spaces alone count as an empty name.
        name.setText("   ");
        screen.findViewById(R.id.tv_make).performClick();
        assertEquals("请输入分身名称！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void helpOpensTheGuide() {
        naming.get().findViewById(R.id.tv_help).performClick();
        Intent help = shadowOf(naming.get()).getNextStartedActivity();
        assertEquals(NewWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("is_help", help.getStringExtra("HELP"));
        assertEquals("https://docs.example/assistant/guide", help.getStringExtra("URL"));
    }
}
