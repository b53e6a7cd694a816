/*
 * Drives the system message screen, which has a viewing mode and an edit mode where checked
 * messages can be deleted. Messages come from MessageStore. Loading them also marks unread ones as
 * read on a background thread. pageState picks the mode, and editState tracks the edit flow
 * through states 1, 2 and 3. The edit button advances that flow, and the back button either leaves
 * edit mode or closes the activity. A confirmed deletion runs off the UI thread, then resets both
 * states and reloads.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evmenia.vssq.ui.mvpmessages.view.MessagesView;
import com.evmenia.vssq.ui.mvpmessages.view.SMWebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MessagePresenter implements SystemMessagesView {

    private static final String TAG = "SMPresenterImpl";

    private MessagesView view;
    private ArrayList<SystemMessage> messages;
    private ArrayList<SystemMessage> selectedMessages;

    /**
     * 编辑状态:1未编辑， 2编辑中未选择， 3已选择待删除
     */
    private int editState = 1;
    /**
     * 页面状态:1消息 ， 2编辑
     */
    private int pageState = 1;

    private TextView editButton;
    private TextView backText;

    public MessagePresenter(MessagesView view) {
        this.view = view;
        selectedMessages = new ArrayList<>();
    }

    @Override
    public void loadMessages(final Context context) {
        // MessageStore.loadMessages returns a list even when reading fails, so here messages is
        // empty rather than null when nothing could be read.
        messages = MessageStore.getInstance().loadMessages(context);
        if (messages != null) {
        }
        if (messages != null && messages.size() > 0) {
            view.showList();
            // Marking happens after the list has been read, so the rows shown still carry the
            // unread value "1" from this load; only the next load sees them as read.
            new Thread() {
                @Override
                public void run() {
                    for (SystemMessage message : messages) {
                        if ("1".equals(message.getUnRead())) {
                            MessageStore.getInstance().markAsRead(context, message.getId());
                        }
                    }
                }
            }.start();
        } else {
            view.showEmptyTip();
        }
        // Called for an empty list too, so the view always receives the current list and page
        // state.
        view.showMessages(messages, pageState);
    }

    @Override
    public void onMessageClick(Context context, int position) {
        // Taps open a message only in viewing mode, and a message with a null or empty URL is
        // ignored.
        if (view != null && pageState == 1) {
            SystemMessage message = messages.get(position);
            if (message != null && message.getUrl() != null && !"".equals(message.getUrl())) {
                Intent intent = new Intent(context, SMWebViewActivity.class);
                intent.putExtra("url", message.getUrl());
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onCheckedStates(HashMap<Integer, Boolean> checkedMap) {
        // Rebuilt from scratch on every change. Keys are list positions, so {0:true, 2:false}
        // leaves only messages[0] selected and sets editState to 3, while an all-false map sets it
        // to 2.
        selectedMessages.clear();
        Iterator<Integer> iterator = checkedMap.keySet().iterator();
        while (iterator.hasNext()) {
            int position = iterator.next();
            if (checkedMap.get(position)) {
                selectedMessages.add(messages.get(position));
            }
        }
        if (selectedMessages.size() > 0) {
            editState = 3;
        } else {
            editState = 2;
        }
    }

    @Override
    public void onEditClick(final Activity activity, TextView editButton, TextView backText, ListView listView, SystemMessagesDeleteAdapter adapter) {
        // Kept in fields so the deletion thread can reset their text afterwards.
        this.editButton = editButton;
        this.backText = backText;
        if (editState == 1) {
            if (messages.size() > 0) {
                pageState = 2;
                listView.setAdapter(adapter);
                this.editButton.setText("删除");
                this.backText.setText("返回");
                // A selection left from an earlier edit session, which onBackClick does not clear,
                // sends the flow straight to state 3.
                if (selectedMessages.size() > 0) {
                    editState = 3;
                } else {
                    editState = 2;
                }
            } else {
                view.showToast("暂无可编辑的系统消息");
            }
        } else if (editState == 2) {

        } else if (editState == 3) {
            // Deletion starts only from the dialog's confirm button; cancelling leaves the
            // selection and the states unchanged.
            final DeleteMessagesDialog dialog = new DeleteMessagesDialog(activity);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            dialog.setListener(new DeleteMessagesDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    deleteSelectedMessages(activity);
                }
            });
        }
    }

    @Override
    public void onBackClick(Activity activity, TextView editButton, TextView backText) {
        this.editButton = editButton;
        this.backText = backText;
        if (pageState == 1) {
            activity.finish();
        } else if (pageState == 2) {
            pageState = 1;
            this.editButton.setText("编辑");
            editState = 1;
            this.backText.setText("系统消息");
            // Resets the view's list only after the texts and states are back to viewing mode.
            view.setAdapterByType(1);
        }
    }

    private void deleteSelectedMessages(final Activity activity) {
        // The worker deletes a copy of the selection, which a checkbox tap may change meanwhile.
        final ArrayList<SystemMessage> toDelete = new ArrayList<>(selectedMessages);
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < toDelete.size(); i++) {
                    // Ids are ints on the message but are passed to the store as strings.
                    MessageStore.getInstance().deleteMessage(activity, "" + toDelete.get(i).getId());
                }
                // Widgets may only be touched on the main thread, so the reset and reload are
                // posted there once every delete has run.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectedMessages.clear();
                        pageState = 1;
                        editButton.setText("编辑");
                        editState = 1;
                        backText.setText("系统消息");
                        loadMessages(activity);
                    }
                });
            }
        }.start();
    }

    public ArrayList<SystemMessage> createTestMessages() {
        ArrayList<SystemMessage> messages = new ArrayList<SystemMessage>();
        // Builds nine sample messages. i % 4 == 0 holds for i = 0, 4 and 8, so three of them carry
        // a URL.
        for (int i = 0; i < 9; i++) {
            SystemMessage message = new SystemMessage();
            message.setTime(MessageStore.getInstance().currentTimeString());
            message.setTitle("测试哈回复水电费和斯蒂芬搜地收到回复搜你地方");
            message.setText("测试哈回复水电费和斯蒂芬搜地收到" +
                    "回复搜你地方测试哈回复水电费和斯蒂芬搜地收到回复搜你地方测试哈回复水电费和斯蒂芬搜地收到回复搜你地方");
            if (i % 4 == 0) {
                message.setUrl("http://www.baidu.com");
            }
            messages.add(message);
        }
        return messages;
    }

}
