/*
 * Tests ShareActivity's share dialog from the pick to the toast that reports the outcome. pick
 * opens the dialog from the share button and taps a target. sentCard takes the chooser the
 * activity started, checks that no toast appeared yet and feeds back the chosen result code. It
 * then returns the wrapped ACTION_SEND. assertCard checks that send's subject and text and the
 * success toast. Packages.add registers a share client as already installed without a broadcast.
 * The test that adds none sees the missing-client path.
 */
package com.quabedor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.melveza.testing.Packages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** Opens the share dialog and picks a target; returns the dialog. */
    static Dialog pick(Activity page, int target) {
        page.findViewById(R.id.setting_share_btn).performClick();
        // getLatestDialog gives the dialog that the click just created, so it has to be read right
        // after the tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(target).performClick();
        return dialog;
    }

    /**
     * The chooser the share started for a result shows no outcome until it returns resultCode;
     * returns the ACTION_SEND it carries: the link card.
     */
    static Intent sentCard(Activity page, int resultCode) {
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // No toast before the result shows that the outcome waits for the chooser to return.
        assertNull(ShadowToast.getTextOfLatestToast());
        // receiveResult delivers the result code as if the chooser had returned it.
        shadowOf(page).receiveResult(chooser, resultCode, null);
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void assertCard(Intent send, String title, String text, String url) {
        assertEquals(title, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // contains rather than equals, because the share text carries both the description and the
        // link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(text));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(url));
        // The success text is compared exactly as shown, leading space included.
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheAppLinkFromTheQrPage() {
        Packages.add("com.tencent.mm", "WeChat", 1);
        ShareActivity page = Robolectric.setupActivity(ShareActivity.class);
        Dialog dialog = pick(page, R.id.share_item_moments);
        // Picking a target closes the dialog.
        assertFalse(dialog.isShowing());
        // Without extras the card falls back to the ShareConstants name, description and download
        // link.
        assertCard(sentCard(page, Activity.RESULT_OK), ShareConstants.appName, ShareConstants.appDescription, ShareConstants.downloadUrl);
        page.findViewById(R.id.setting_share_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void campaignCardCarriesItsTitleTextAndAddress() {
        Packages.add("com.sina.weibo", "Weibo", 1);
        // The photo path points at no file, yet the card with the extras' title, text and address
        // is still sent.
        Intent intent = new Intent().putExtra("from", "shareActivity").putExtra("title", "春季活动")
                .putExtra("description", "邀请好友得会员").putExtra("share_url", "https://share.example/act/3")
                .putExtra("local_share_photo", "/no/such/photo.png");
        ShareActivity page = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        pick(page, R.id.share_item_weibo);
        assertCard(sentCard(page, Activity.RESULT_OK), "春季活动", "邀请好友得会员", "https://share.example/act/3");
    }

    @Test
    public void cancelledShareShowsTheCancelNotSuccess() {
        Packages.add("com.tencent.mm", "WeChat", 1);
        ShareActivity page = Robolectric.setupActivity(ShareActivity.class);
        pick(page, R.id.share_item_wechat);
        sentCard(page, Activity.RESULT_CANCELED);
        // A cancelled chooser gives the cancel toast in place of the success one.
        assertEquals(" 分享取消了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingClientGivesTheCodesOwnMessage() {
        ShareActivity page = Robolectric.setupActivity(ShareActivity.class);
        // No client package is added here, so the pick ends in the not-installed message and
        // starts no activity.
        pick(page, R.id.share_item_qzone);
        assertEquals("您还未安装QQ客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
