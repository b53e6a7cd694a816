package app.core;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm callback taking the same arguments as DialogClickListener; ButtonDialog calls it for
 * every click of a clickable id.
 */
public interface OnDialogButtonClickListener {
	void onConfirm(Dialog dialog, View v);
}
