/*
 * Drives the update flow from the personal centre to the download. A published update makes the
 * centre show its hint dot, and the row then opens NewVersionActivity with the version and
 * message. With external storage mounted, the download button opens a progress dialog. With no
 * @Before in this class, the test itself resets the backend and signs in before publishing the
 * update.
 */
package com.evmenia.vssq.subsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.evmenia.vssq.ui.PersonalCenterActiivty;
import com.evmenia.vssq.widget.CustomProgressBar;
import com.melveza.R;
import com.melveza.testing.Backend;
import com.melveza.testing.TestAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewVersionActivityTest {

    @Test
    public void personalCentreShowsTheNewVersionAndOffersTheDownload() {
        Backend.reset();
        TestAccounts.signIn();
        Backend.post("/__test__/publish_update",
                "{\"new_version_code\":24,\"new_version_name\":\"1.1.0\",\"update_message\":\"Faster start\"}");
        PersonalCenterActiivty centre = Robolectric.buildActivity(PersonalCenterActiivty.class).setup().get();
        View dot = centre.findViewById(R.id.update_version_hint);
        // The dot turns visible only once the asynchronous update check answers, hence the wait.
        assertTrue(TestAccounts.waitUntil(() -> dot.getVisibility() == View.VISIBLE));

        centre.findViewById(R.id.rl_update_version).performClick();
        Intent page = shadowOf(centre).getNextStartedActivity();
        assertEquals(NewVersionActivity.class.getName(), page.getComponent().getClassName());
        NewVersionActivity screen = Robolectric.buildActivity(NewVersionActivity.class, page).setup().get();
        // The screen prefixes the version name with "V".
        assertEquals("V1.1.0", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("Faster start",
                ((TextView) screen.findViewById(R.id.tv_updated_content_detail)).getText().toString());

        // Marks external storage as mounted before the click, which is the state the download is
        // tested under.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.findViewById(R.id.tv_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) instanceof CustomProgressBar);
        // Cancelling closes the progress dialog before the test ends.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
    }
}
