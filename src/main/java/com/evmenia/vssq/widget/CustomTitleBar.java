/*
 * Inflates the shared title bar layout into itself and fills its title from the android:title
 * attribute of the XML tag.
 */
package com.evmenia.vssq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melveza.R;

/**
 * Title bar: a back view (id system_back) and the title given by android:title in the layout.
 */
public class CustomTitleBar extends RelativeLayout {

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this makes the layout's views children of the bar, so findViewById below
        // can reach them.
        LayoutInflater.from(context).inflate(R.layout.custom_title_bar, this, true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar);
        ((TextView) findViewById(R.id.ctb_title)).setText(a.getString(R.styleable.CustomTitleBar_android_title));
        a.recycle();
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        // The listener goes to the back view, not to the title text.
        findViewById(R.id.system_back).setOnClickListener(listener);
    }
}
