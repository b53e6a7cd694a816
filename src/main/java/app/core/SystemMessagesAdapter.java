/*
 * Binds SystemMessage rows for a ListView, reusing recycled rows. The edit-mode adapter borrows
 * the static row binder so both lists look the same apart from the check box.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melveza.R;

import java.util.ArrayList;

/**
 * Rows of the system message list: title, text, time, and a mark while the message is unread.
 */
public class SystemMessagesAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not final, so setMessages can swap in a new list; it may be null.
     */
    private ArrayList<SystemMessage> messages;

    public SystemMessagesAdapter(Context context, ArrayList<SystemMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Replaces the list reference rather than copying it, then asks the ListView to rebuild its
     * rows.
     */
    public void setMessages(ArrayList<SystemMessage> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no items.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public SystemMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row. A recycled row is rebound in full below, so
        // no old text or mark remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_message, parent, false);
        }
        bindRow(convertView, messages.get(position));
        return convertView;
    }

    /**
     * Package-visible and static so SystemMessagesDeleteAdapter can reuse it. The row's layout
     * must contain all four ids, or findViewById returns null.
     */
    static void bindRow(View row, SystemMessage message) {
        ((TextView) row.findViewById(R.id.sm_item_title)).setText(message.getTitle());
        ((TextView) row.findViewById(R.id.sm_item_text)).setText(message.getText());
        ((TextView) row.findViewById(R.id.sm_item_time)).setText(message.getTime());
        // INVISIBLE rather than GONE keeps the mark's space, so read and unread rows line up.
        row.findViewById(R.id.sm_item_unread).setVisibility("1".equals(message.getUnRead()) ? View.VISIBLE : View.INVISIBLE);
    }
}
