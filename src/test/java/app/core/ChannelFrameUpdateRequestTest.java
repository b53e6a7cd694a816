/*
 * An end-to-end test of the frame update dialog. It signs in, registers one clone package, stores
 * 2 under the app's package name, publishes frame version 2 on the backend and enables an
 * accessibility service entry for the app. It then starts MainLaucherActivity, waits for the frame
 * update dialog and confirms it. Finally it expects an installer intent whose file is not empty.
 */
package app.core;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.utils.SpUtils;
import com.evmenia.vssq.view.MainLaucherActivity;
import com.melveza.R;
import com.melveza.testing.Backend;
import com.melveza.testing.Packages;
import com.melveza.testing.TestAccounts;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChannelFrameUpdateRequestTest {

    private static Dialog frameDialog() {
        // Returns the latest dialog only when it has the frame confirm button, so other dialogs
        // count as absent.
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.findViewById(R.id.tv_frame_update_confirm) != null ? latest : null;
    }

    @Test
    public void outdatedCloneIsFetchedAgainIntoTheInstaller() {
        Backend.reset();
        TestAccounts.signIn();
        Packages.clearClones();
        SettingsApplication app = SettingsApplication.getInstance();
        Packages.add("com.melveza.private_space01", "Work", 1);
        SpUtils.putLong(app.getPackageName(), 2);
        Backend.post("/__test__/publish_update", "{\"frame_version_code\":2}");
        // The enabled-services value is "<package>/Service" for this app.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/Service");

        ActivityController<MainLaucherActivity> launcher = Robolectric.buildActivity(MainLaucherActivity.class).setup();
        assertTrue(TestAccounts.waitUntil(() -> frameDialog() != null));
        frameDialog().findViewById(R.id.tv_frame_update_confirm).performClick();

        Intent install = Packages.awaitInstaller(launcher.get());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        // Dismisses every shown dialog and destroys the launcher, so the next test starts without
        // leftover windows.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        launcher.destroy();
    }
}
