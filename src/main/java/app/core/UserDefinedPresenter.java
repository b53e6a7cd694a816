package app.core;

import com.evmenia.vssq.view.UserDefinedView;

/**
 * Presenter of the naming screen; the screen calls nothing on it.
 */
public class UserDefinedPresenter extends WeakViewPresenter<UserDefinedView> {

    public UserDefinedPresenter() {
    }
}
