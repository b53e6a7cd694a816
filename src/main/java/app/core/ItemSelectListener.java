/*
 * Callback for item selection, given either as view and position or as position alone.
 */
package app.core;

import android.view.View;

public interface ItemSelectListener {
    void onItemSelected(View v, int position);

    void onSelect(int position);
}
