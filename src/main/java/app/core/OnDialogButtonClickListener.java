package app.core;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm callback taking the same arguments as DialogClickListener.
 */
public interface DialogConfirmListener {
	void onConfirm(Dialog dialog, View v);
}
