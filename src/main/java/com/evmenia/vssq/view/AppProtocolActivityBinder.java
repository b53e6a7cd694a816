/*
 * Binds the views of an AppProtocolActivity layout onto the activity's fields and sends clicks on
 * four of them to the target's onViewClicked. The constructor looks up each view through the
 * Finder and stores the typed view in the target. It also keeps the untyped view in a private
 * field so that unbind can later remove its listener. Four views are required, and the title and
 * read-text views are optional, so those two fields may stay null. unbind can succeed only once:
 * it nulls the target's fields, removes the click listeners and drops the target, and a second
 * call throws IllegalStateException.
 */
package com.evmenia.vssq.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melveza.R;

public class AppProtocolActivityBinder<T extends AppProtocolActivity> implements Unbinder {
    /**
     * Held until unbind clears it; a null value here means the bindings are already cleared.
     */
    protected T target;

    /**
     * These four fields keep the untyped views whose listeners unbind must remove; the target's
     * typed fields are cleared separately.
     */
    private View backView;
    private View protocolView;
    private View readCheckView;
    private View buttonView;

    public AppProtocolActivityBinder(final T target, Finder viewFinder, Object source) {
        this.target = target;

        View view;
        // Each required view is looked up twice, once untyped to attach the listener and once
        // typed for the field. Both lookups fail if the layout lacks the id, and the message names
        // the field and the method for that error.
        view = viewFinder.findRequiredView(source, R.id.image_back, "field 'mImageBack' and method 'onViewClicked'");
        target.mImageBack = viewFinder.findRequiredViewAsType(source, R.id.image_back, "field 'mImageBack'", ImageButton.class);
        backView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier click is still
        // pending, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = viewFinder.findRequiredView(source, R.id.tv_protocol, "field 'mTvProtocol' and method 'onViewClicked'");
        target.mTvProtocol = viewFinder.findRequiredViewAsType(source, R.id.tv_protocol, "field 'mTvProtocol'", TextView.class);
        protocolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = viewFinder.findRequiredView(source, R.id.cb_have_read, "field 'mCbHaveRead' and method 'onViewClicked'");
        target.mCbHaveRead = viewFinder.findRequiredViewAsType(source, R.id.cb_have_read, "field 'mCbHaveRead'", CheckBox.class);
        readCheckView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = viewFinder.findRequiredView(source, R.id.tv_button, "field 'mTvButton' and method 'onViewClicked'");
        target.mTvButton = viewFinder.findRequiredViewAsType(source, R.id.tv_button, "field 'mTvButton'", TextView.class);
        buttonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        // Optional lookups return null when the layout has no such id, so code that uses mTvTitle
        // or mTvRead must allow null.
        target.mTvTitle = viewFinder.findOptionalViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvRead = viewFinder.findOptionalViewAsType(source, R.id.tv_read, "field 'mTvRead'", TextView.class);
    }


    @Override
    public void unbind() {
        T target = this.target;
        // The target is copied into a local before the check, so the check and the clearing both
        // use the same reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mImageBack = null;
        target.mTvProtocol = null;
        target.mCbHaveRead = null;
        target.mTvButton = null;
        target.mTvTitle = null;
        target.mTvRead = null;

        backView.setOnClickListener(null);
        backView = null;
        protocolView.setOnClickListener(null);
        protocolView = null;
        readCheckView.setOnClickListener(null);
        readCheckView = null;
        buttonView.setOnClickListener(null);
        buttonView = null;

        this.target = null;
    }
}
