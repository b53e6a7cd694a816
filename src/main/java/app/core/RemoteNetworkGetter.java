/*
 * Binder IPC contract for getting a RemoteNetwork object by an integer type. The abstract Stub is
 * the receiving side: a subclass implements getRemoteNetwork, and onTransact unpacks incoming
 * calls and writes the returned object's binder into the reply. Callers turn a received IBinder
 * into this interface with asInterface. It returns the local object itself when that object lives
 * in the same process, and otherwise wraps the binder in Proxy, which packs arguments into a
 * Parcel and sends them through transact. Stub and Proxy must agree on the descriptor, the
 * transaction code and the order in which values are written and read.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteNetworkGetter extends IInterface {
    RemoteNetwork getRemoteNetwork(int type) throws RemoteException;

    abstract class Stub extends Binder implements RemoteNetworkGetter {
        /**
         * Interface token that Proxy writes and enforceInterface checks; it is also the reply to
         * INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "anetwork.channel.aidl.IRemoteNetworkGetter";
        /**
         * Both sides must use the same code.
         */
        static final int TRANSACTION_getRemoteNetwork = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process finds it and no Proxy is needed.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RemoteNetworkGetter asInterface(IBinder binder) {
            Object result;
            if (binder == null) {
                result = null;
            } else {
                IInterface inter = binder.queryLocalInterface(DESCRIPTOR);
                if (inter != null && inter instanceof RemoteNetworkGetter) {
                    result = (RemoteNetworkGetter) inter;
                } else {
                    result = new Proxy(binder);
                }
            }

            return (RemoteNetworkGetter) result;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                case TRANSACTION_getRemoteNetwork:
                    // Throws SecurityException if the caller's token differs; the int read next is
                    // the type that Proxy wrote after the token.
                    data.enforceInterface(DESCRIPTOR);
                    RemoteNetwork _result = this.getRemoteNetwork(data.readInt());
                    reply.writeNoException();
                    // A null result travels as a null binder, which RemoteNetwork.Stub.asInterface
                    // on the Proxy side turns back into null.
                    reply.writeStrongBinder(_result != null ? _result.asBinder() : null);
                    result = true;
                    break;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    result = true;
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        private static class Proxy implements RemoteNetworkGetter {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public RemoteNetwork getRemoteNetwork(int paramInt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                RemoteNetwork network;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(paramInt);
                    this.remote.transact(Stub.TRANSACTION_getRemoteNetwork, _data, _reply, 0);
                    _reply.readException();
                    network = RemoteNetwork.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return network;
            }
        }
    }
}
