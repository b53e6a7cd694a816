/*
 * Callbacks the presenter uses to drive the system-messages screen: fill the list, switch adapters
 * by type, show toasts and toggle the empty tip.
 */
package com.evmenia.vssq.ui.mvpmessages.view;

import app.core.SystemMessage;

import java.util.ArrayList;

public interface MessagesView {
    void showMessages(ArrayList<SystemMessage> messages, int type);

    void showToast(String string);

    void showList();

    void setAdapterByType(int type);

    void showEmptyTip();
}
