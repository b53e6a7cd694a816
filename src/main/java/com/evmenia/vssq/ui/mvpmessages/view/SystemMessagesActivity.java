/*
 * Lists system messages, lets the user switch into a delete mode, and acts as the MessagesView
 * that MessagePresenter drives. onCreate finds the views, hands this activity to a new presenter,
 * asks it to load messages and then wires the listeners. Item clicks, the back button, the back
 * key, the right-hand text and checkbox changes are all forwarded to the presenter. Two adapters
 * share the same message list: type 1 shows the plain list and type 2 the delete list. The scroll
 * position is saved whenever scrolling stops and is restored after each back or edit action.
 */
package com.evmenia.vssq.ui.mvpmessages.view;

import app.core.SystemMessage;
import app.core.SystemMessagesAdapter;
import app.core.SystemMessagesDeleteAdapter;
import app.core.SystemMessagesView;
import app.core.MessagePresenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melveza.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemMessagesActivity extends Activity implements SystemMessagesDeleteAdapter.CheckedChangeListener,
        View.OnClickListener, MessagesView {
    private static final String TAG = "SystemMessagesActivity";
    private ListView listView;
    private ImageButton backButton;
    private TextView rightText, backText, emptyTip;
    private Toast toast;
    private SystemMessagesAdapter messageAdapter;
    private SystemMessagesDeleteAdapter deleteAdapter;
    /**
     * Index of the first visible row, saved when scrolling stops and restored together with
     * scrollOffset.
     */
    private int scrollPosition;
    /**
     * Pixel top of the first visible child at that moment; it is negative when that row is partly
     * scrolled off the top.
     */
    private int scrollOffset;

    /**
     * Declared as the SystemMessagesView interface but built as a MessagePresenter.
     */
    private SystemMessagesView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_messages);
        initViews();
        initPresenter();
        initListeners();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list);
        backButton = (ImageButton) findViewById(R.id.system_messages_back);
        emptyTip = (TextView) findViewById(R.id.tv_unmsg_tip);
        rightText = (TextView) findViewById(R.id.tv_right);
        backText = (TextView) findViewById(R.id.system_messages_back_text);
    }

    private void initPresenter() {
        presenter = new MessagePresenter(this);
        presenter.loadMessages(this);
        // showToast relies on this toast, so initPresenter must have run first. The single toast
        // is reused, so a new message replaces the text instead of stacking another toast.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {               
                presenter.onMessageClick(SystemMessagesActivity.this, position);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Recording only when the list goes idle gives the final resting position that
                // setSelectionFromTop later restores.
                if (scrollState == SCROLL_STATE_IDLE) {
                    scrollPosition = listView.getFirstVisiblePosition();
                    scrollOffset = listView.getChildAt(0).getTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });
    }

    @Override
    public void showMessages(ArrayList<SystemMessage> messages, int type) {
        // Both adapters are created only on the first call, with that first list; later calls
        // reuse them and just replace their data.
        if (messageAdapter == null) {
            messageAdapter = new SystemMessagesAdapter(this, messages);
        }
        if (deleteAdapter == null) {
            deleteAdapter = new SystemMessagesDeleteAdapter(this, messages);
        }
        // Any type other than 1 or 2 leaves the list's current adapter in place.
        if (type == 1) {
            listView.setAdapter(messageAdapter);
        } else if (type == 2) {
            listView.setAdapter(deleteAdapter);
        }
        // Both adapters receive the same list on every call, so a later mode switch through
        // setAdapterByType shows current data.
        messageAdapter.setMessages(messages);
        deleteAdapter.setMessages(messages);
        // Re-registering on every call keeps this activity as the receiver of the delete adapter's
        // checked states.
        deleteAdapter.setOnCheckedListener(this);
    }

    @Override
    public void showToast(String content) {
        toast.setText(content);
        toast.show();
    }

    @Override
    public void showList() {
        emptyTip.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyTip() {
        emptyTip.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void setAdapterByType(int type) {
        // Uses the same type mapping as showMessages and needs showMessages to have created the
        // adapters first.
        if (type == 1) {
            listView.setAdapter(messageAdapter);
        } else if (type == 2) {
            listView.setAdapter(deleteAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.system_messages_back:
            // Restores the last idle scroll position after the presenter call, in case that call
            // changed the list's adapter or header.
            presenter.onBackClick(this, rightText, backText);
            listView.setSelectionFromTop(scrollPosition, scrollOffset);
            break;
        case R.id.tv_right:
            // The list and the delete adapter are passed along so the presenter can switch the
            // mode itself.
            presenter.onEditClick(this, rightText, backText, listView, deleteAdapter);
            listView.setSelectionFromTop(scrollPosition, scrollOffset);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key is always consumed here, so Activity's default back handling never runs;
        // what happens next is up to presenter.onBackClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.onBackClick(this, rightText, backText);
            listView.setSelectionFromTop(scrollPosition, scrollOffset);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onCheckedStates(HashMap<Integer, Boolean> tempIds) {
        presenter.onCheckedStates(tempIds);
    }
}
