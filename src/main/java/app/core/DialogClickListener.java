/*
 * Callback that receives the clicked view along with the dialog that holds it.
 */
package app.core;

import android.app.Dialog;
import android.view.View;

public interface DialogClickListener {
	public void onClick(Dialog dialog, View v);
}
