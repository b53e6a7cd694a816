/*
 * A process-wide singleton that answers sign-in and session questions. It delegates to SQLManager
 * and the preferences, and checks whether the settings provider can be reached. Logging out clears
 * the preference flags and then resets the application's downloading flag.
 */
package app.core;

import android.content.ContentProviderClient;
import android.os.RemoteException;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.LauncherApp;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.utils.AppUtils;
import com.evmenia.vssq.utils.PrefsManager;

import java.util.ArrayList;

/**
 * The sign-in state of this app: signed in means the provider holds a user row with a godin_id.
 * A valid session means the app's settings provider (content://com.melveza) answers.
 */
public class SessionManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SessionManager instance;

    /**
     * Synchronized, so two threads calling this at the same moment cannot create two instances.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public boolean isLoggedIn() throws RemoteException {
        return SQLManager.loadLoginState(SettingsApplication.getInstance());
    }

    /**
     * Has no state of its own; it gives the same answer as isLoggedIn.
     */
    public boolean isSessionActive() throws RemoteException {
        return isLoggedIn();
    }

    public boolean isSessionValid() throws RemoteException {
        // A null client means no provider is registered under that authority. Otherwise the client
        // is released at once because it is only a reachability probe.
        ContentProviderClient client = SettingsApplication.getInstance().getContentResolver()
                .acquireContentProviderClient("com.melveza");
        if (client == null) {
            return false;
        }
        client.release();
        return true;
    }

    public ArrayList<LauncherApp> getLauncherApps() throws RemoteException {
        return SQLManager.getInstance().getLauncherApps();
    }

    public void clearSession() throws RemoteException {
        // commit writes synchronously, so the flag is false and GODIN_ID is gone before this
        // returns.
        PrefsManager.getPrefs().edit().putBoolean("ISLOGIN", false).remove("GODIN_ID").commit();
    }

    public void logout() throws RemoteException {
        // The preferences are cleared first, then the downloading flag is reset.
        clearSession();
        SettingsApplication.getInstance().setDownloading(false);
    }

    public boolean isForeground() {
        return AppUtils.isAppForeground(SettingsApplication.getInstance());
    }
}
