package com.evmenia.vssq.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the text of an EditText at most maxLength characters: the excess is cut and the cursor
 * goes to the end.
 */
public class EditTextTextWatcher implements TextWatcher {

    private final EditText edit;
    private final int maxLength;

    public EditTextTextWatcher(EditText edit, int maxLength) {
        this.edit = edit;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            s.delete(maxLength, s.length());
            edit.setSelection(s.length());
        }
    }
}
