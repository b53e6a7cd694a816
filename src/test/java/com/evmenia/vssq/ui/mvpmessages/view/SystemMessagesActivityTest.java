/*
 * Exercises the system-message list and its web viewer against the shared message content
 * provider, which is emptied before each test. Messages enter either as a push on sign-in or
 * straight through MessageStore, and each test opens the activities with Robolectric and follows
 * the intents they start. The tests cover the unread dot in the personal centre, opening a
 * message's link, deleting only the ticked rows in edit mode, and the empty-list tip with back-key
 * exit.
 */
package com.evmenia.vssq.ui.mvpmessages.view;

import static com.melveza.testing.TestAccounts.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.core.MessageStore;
import app.core.SystemMessage;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.ui.PersonalCenterActiivty;
import com.melveza.R;
import com.melveza.testing.Backend;
import com.melveza.testing.TestAccounts;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SystemMessagesActivityTest {

    private static SettingsApplication app() {
        return SettingsApplication.getInstance();
    }

    @Before
    public void clearMessages() {
        // the provider's database outlives a single test
        app().getContentResolver().delete(Uri.parse("content://com.melveza/messages"), null, null);
    }

    /**
     * Stores one message with the given title and link directly through MessageStore, skipping the
     * push path.
     */
    private static void insert(String title, String url) {
        SystemMessage message = new SystemMessage();
        message.setTitle(title);
        message.setUrl(url);
        MessageStore.getInstance().insertMessage(app(), message);
    }

    private static SystemMessagesActivity open() {
        return Robolectric.buildActivity(SystemMessagesActivity.class).setup().get();
    }

    @Test
    public void pushedMessageIsReadFromThePersonalCentre() {
        Backend.reset();
        TestAccounts.signIn();
        // Starting the push agent for the signed-in account leads to exactly one unread message;
        // the count fills in asynchronously, so the test polls for it.
        PushAgent.getInstance(app()).onAppStart();
        assertTrue(waitUntil(() -> MessageStore.getInstance().getUnreadCount(app()) == 1));

        ActivityController<PersonalCenterActiivty> centre =
                Robolectric.buildActivity(PersonalCenterActiivty.class).setup();
        // The red dot shows while any message is unread.
        assertEquals(View.VISIBLE, centre.get().findViewById(R.id.iv_red_circle).getVisibility());
        centre.get().findViewById(R.id.rl_system_message).performClick();
        Intent next = shadowOf(centre.get()).getNextStartedActivity();
        // The intent the centre started is used to build the list page, so whatever extras the
        // centre passes reach it.
        SystemMessagesActivity page = Robolectric.buildActivity(SystemMessagesActivity.class, next).setup().get();

        ListView list = page.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("欢迎使用", ((SystemMessage) list.getAdapter().getItem(0)).getTitle());
        // Once the message has been shown, the store reports -1 for the unread count.
        assertTrue(waitUntil(() -> MessageStore.getInstance().getUnreadCount(app()) == -1));
        // Pausing and resuming the centre makes it read the count again, which hides the dot.
        centre.pause().resume();
        assertEquals(View.GONE, centre.get().findViewById(R.id.iv_red_circle).getVisibility());
    }

    @Test
    public void tappingAMessageOpensItsLinkInTheViewer() {
        insert("有链接", "https://docs.example/guide");
        SystemMessagesActivity page = open();
        ListView list = page.findViewById(R.id.list);
        // A click on row 0 with no row view is enough to start the viewer with that message's
        // link.
        list.performItemClick(null, 0, 0);

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SMWebViewActivity.class.getName(), next.getComponent().getClassName());
        SMWebViewActivity viewer = Robolectric.buildActivity(SMWebViewActivity.class, next).setup().get();
        WebView web = viewer.findViewById(R.id.webview);
        assertEquals("https://docs.example/guide", shadowOf(web).getLastLoadedUrl());
        // The viewer's back control closes it.
        viewer.findViewById(R.id.system_messages_back).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void deletesOnlyTheTickedMessagesAndLeavesEditMode() {
        for (String title : new String[]{"一", "二", "三"}) {
            insert(title, "https://docs.example/" + title);
        }
        SystemMessagesActivity page = open();
        TextView right = page.findViewById(R.id.tv_right);
        ListView list = page.findViewById(R.id.list);

        // The first tap on the right-hand label switches to edit mode and relabels it "删除".
        right.performClick();
        assertEquals("删除", right.getText().toString());
        list.performItemClick(null, 1, 0);
        // In edit mode a row tap starts nothing; it does not open the viewer.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        // The title is read before deleting so the survivors can be checked against it afterwards.
        String ticked = ((SystemMessage) list.getAdapter().getItem(1)).getTitle();
        // Ticking through a fresh view from getView only works if the adapter keeps the tick state
        // itself rather than in an old row view.
        list.getAdapter().getView(1, null, list).findViewById(R.id.sm_item_check).performClick();
        right.performClick();
        // The second tap on the label asks for confirmation in a dialog, and only its confirm
        // button deletes.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_delete_contacts_confirm).performClick();

        // Deletion finishes asynchronously; the label returning to "编辑" marks the end of edit
        // mode.
        assertTrue(waitUntil(() -> "编辑".equals(right.getText().toString())));
        assertEquals(2, list.getAdapter().getCount());
        for (SystemMessage left : MessageStore.getInstance().loadMessages(app())) {
            assertFalse(ticked.equals(left.getTitle()));
        }
    }

    @Test
    public void editingWithNoMessagesShowsTheTipAndBackCloses() {
        SystemMessagesActivity page = open();
        // With no messages the empty tip is visible, and tapping edit only shows a toast.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_unmsg_tip).getVisibility());
        page.findViewById(R.id.tv_right).performClick();
        assertEquals("暂无可编辑的系统消息", ShadowToast.getTextOfLatestToast());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
