package app.core;

import android.view.View;

/**
 * Clicks on a launcher app item; the item view carries its LauncherApp as tag.
 */
public interface ItemClickListener {
    void onItemClick(View view);

    void onItemLongClick(View view);
}
