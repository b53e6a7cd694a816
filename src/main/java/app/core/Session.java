package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the copied network SDK code (RemoteNetworkGetter, Connection); no
 * implementation exists in this app.
 */
public interface Session extends IInterface {

    abstract class Stub extends Binder implements Session {
        private static final String DESCRIPTOR = "app.core.Session";

        public static Session asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof Session ? (Session) local : null;
        }
    }
}
