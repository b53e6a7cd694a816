/*
 * Shows the same rows as the normal list, each with a check box, and keeps the ticks in a map
 * keyed by position. Each tap updates the map and passes that same map object to the listener.
 * Setting a new list clears the ticks.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.melveza.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the system message list in edit mode: the message row with a check box. Every tick
 * hands the whole position-to-checked map to the listener.
 */
public class SystemMessagesDeleteAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<SystemMessage> messages;
    /**
     * Keyed by list position, not message id. An unticked row stays in the map as false once it
     * has been touched, and rows never touched are absent.
     */
    private final HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    /**
     * Must be set before the user taps a box, because the click handler calls it.
     */
    private CheckedChangeListener listener;

    public SystemMessagesDeleteAdapter(Context context, ArrayList<SystemMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Positions change with a new list, so the ticks are cleared.
     */
    public void setMessages(ArrayList<SystemMessage> messages) {
        this.messages = messages;
        checkedStates.clear();
        notifyDataSetChanged();
    }

    public void setOnCheckedListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_message_delete, parent, false);
        }
        // Binds title, text, time and unread mark with the normal adapter's code.
        SystemMessagesAdapter.bindRow(convertView, messages.get(position));
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.sm_item_check);
        checkBox.setOnClickListener(null);
        // A missing entry counts as unticked, so a recycled row does not keep the previous row's
        // tick.
        checkBox.setChecked(Boolean.TRUE.equals(checkedStates.get(position)));
        // A new handler is attached on each bind so that it captures this row's current position.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CompoundButton toggles its state before onClick runs, so isChecked already holds
                // the new tick.
                checkedStates.put(position, checkBox.isChecked());
                // The listener gets the adapter's own map, not a copy, so later taps change what
                // it is holding.
                listener.onCheckedStates(checkedStates);
            }
        });
        return convertView;
    }

    public interface CheckedChangeListener {
        void onCheckedStates(HashMap<Integer, Boolean> positionToChecked);
    }
}
