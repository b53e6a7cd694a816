/*
 * A bound service that hands out a RemoteNetworkGetter binder, built around this service. Only a
 * client whose intent action equals that interface's class name receives the binder; any other
 * action gets null. Start commands do nothing, and START_NOT_STICKY stops the system from
 * recreating the service after killing it.
 */
package app.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anet.channel.util.ALog;

public class NetworkService extends Service {
    Context context;
        NetworkCallbacks.Callback[] callbacks = new NetworkCallbacks.Callback[2];

        RemoteNetworkGetter.Stub binder = new NetworkServiceBinder(this);

        private static final String TAG = "anet.NetworkService";

        @Override
        public IBinder onBind(Intent intent) {
            context = getApplicationContext();
            if (ALog.isPrintLog(2)) {
                ALog.i(TAG, "onBind:" + intent.getAction(), null);
            }

            // 只响应RemoteNetworkGetter的绑定请求
            if (RemoteNetworkGetter.class.getName().equals(intent.getAction())) {
                return binder;
            }
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            return START_NOT_STICKY;
        }

        @Override
        public void onDestroy() {
        }

}
