package app.core;

import com.evmenia.vssq.bean.AppInfo;
import com.evmenia.vssq.view.WhiteListView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * White-list screen: loads the launcher apps on creation and moves a tapped app between the kept
 * (hidden, black) and not-kept (visible, white) lists. The loader speaks (hidden, visible), the
 * view (white, black).
 */
public class AppHiddenPresenter implements AppHiddenCallback {

    private final WeakReference<WhiteListView> viewRef;
    private final AppListLoader interactor = new WhiteListInteractor();
    private final AppListLoader.AppListListener listener = new AppListLoader.AppListListener() {
        @Override
        public void onLoaded(List<AppInfo> hidden, List<AppInfo> visible) {
            WhiteListView view = viewRef.get();
            if (view != null) {
                view.onAppsLoaded(visible, hidden);
            }
        }

        @Override
        public void onChanged(List<AppInfo> hidden, List<AppInfo> visible) {
            WhiteListView view = viewRef.get();
            if (view != null) {
                view.onAppsUpdated(visible, hidden);
            }
        }
    };

    public AppHiddenPresenter(WhiteListView view) {
        viewRef = new WeakReference<>(view);
        interactor.queryApps(listener);
    }

    @Override
    public void onAppHidden(AppInfo app, List<AppInfo> blackList, List<AppInfo> whiteList) {
        interactor.notifyAppChanged(listener, app, whiteList, blackList);
    }
}
