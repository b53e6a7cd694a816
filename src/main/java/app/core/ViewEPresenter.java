package app.core;

import com.evmenia.vssq.view.UserDefinedView;

/**
 * Presenter of the naming screen; the screen calls nothing on it.
 */
public class ViewEPresenter extends WeakViewPresenter<UserDefinedView> {

    public ViewEPresenter() {
    }
}
