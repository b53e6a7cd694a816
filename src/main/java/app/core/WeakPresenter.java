package app.core;

/**
 * Presenter base of the BaseActivity screens: the view is held weakly, as in WeakViewPresenter.
 */
public abstract class WeakPresenter<V> extends WeakViewPresenter<V> {
}
