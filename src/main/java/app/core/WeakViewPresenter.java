/*
 * Holds the view through a WeakReference, so this reference alone does not keep it alive.
 * getView() can therefore return null at any time, which is why callers test isViewAttached()
 * first.
 */
package app.core;

import java.lang.ref.WeakReference;

public abstract class WeakViewPresenter<T> {
    protected WeakReference<T> viewRef;

    public void attachView(T view) {
        viewRef = new WeakReference<T>(view);
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public T getView() {
        return viewRef != null ? viewRef.get() : null;
    }
}
