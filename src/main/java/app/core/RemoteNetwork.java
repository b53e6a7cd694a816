package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the copied network SDK code (RemoteNetworkGetter, Connection); no
 * implementation exists in this app.
 */
public interface RemoteNetwork extends IInterface {

    abstract class Stub extends Binder implements RemoteNetwork {
        private static final String DESCRIPTOR = "app.core.RemoteNetwork";

        public static RemoteNetwork asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteNetwork ? (RemoteNetwork) local : null;
        }
    }
}
