package app.core;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

/**
 * What the system message page asks of its presenter.
 */
public interface SystemMessagesView {
    /**
     * Loads the messages and shows them, or the empty tip.
     */
    void loadMessages(Context context);

    /**
     * A row was tapped.
     */
    void onMessageClick(Context context, int position);

    void onCheckedStates(HashMap<Integer, Boolean> checkedMap);

    /**
     * The right title button: enters edit mode, or asks to delete the ticked rows.
     */
    void onEditClick(Activity activity, TextView editButton, TextView backText, ListView listView, SystemMessagesDeleteAdapter adapter);

    /**
     * Back: leaves edit mode, or closes the page.
     */
    void onBackClick(Activity activity, TextView editButton, TextView backText);
}
