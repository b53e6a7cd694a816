/*
 * Drives the friend-share page under Robolectric with the QQ package registered. The second share
 * item must send back a card carrying the title, description and link from the intent. The ninth
 * item must only show the not-installed toast and start nothing, and the back button must finish
 * the page.
 */
package com.quabedor.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melveza.testing.Packages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareFriendsActivityTest {

    @Test
    public void sharesToFriendsFromTheListPage() {
        Packages.add("com.tencent.mobileqq", "QQ", 1);
        // The card check below expects title, description and share_url back unchanged;
        // activity_id goes in as well but is not checked.
        Intent intent = new Intent().putExtra("activity_id", 7).putExtra("title", "活动")
                .putExtra("description", "一起来玩").putExtra("share_url", "https://share.example/act/7");
        ShareFriendsActivity page = Robolectric.buildActivity(ShareFriendsActivity.class, intent).setup().get();

        page.findViewById(R.id.share_item_second).performClick();
        ShareActivityTest.assertCard(ShareActivityTest.sentCard(page, Activity.RESULT_OK), "活动", "一起来玩", "https://share.example/act/7");

        page.findViewById(R.id.share_item_ninth).performClick();
        assertEquals("分身内还未安装微博客户端", ShadowToast.getTextOfLatestToast());
        // No activity may follow the not-installed toast, so a tap on a missing client only warns.
        assertNull(shadowOf(page).getNextStartedActivity());
        page.findViewById(R.id.share_friends_back).performClick();
        assertTrue(page.isFinishing());
    }
}
