/*
 * Defines a Binder interface for reading a connection's session, status code, message and headers
 * and for closing it, whether the caller is in the same process or another one. Stub is the
 * receiving side: onTransact matches the incoming transaction code, checks the interface token,
 * calls the matching method on the subclass and writes the result into the reply. Proxy is the
 * calling side: each method writes the token into a fresh Parcel, sends the matching code through
 * the remote binder, rethrows any exception carried in the reply and then reads the result. Both
 * sides share DESCRIPTOR and the five transaction codes, so the codes and the order in which
 * values are written and read must match on each side.
 */
package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface Connection extends IInterface {
    Session getSession() throws RemoteException;

    int getCode() throws RemoteException;

    String getMessage() throws RemoteException;

    Map getHeaders() throws RemoteException;

    void close() throws RemoteException;

    abstract class Stub extends Binder implements Connection {

        private static final String DESCRIPTOR = "anetwork.channel.aidl.Connection";
        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, and Proxy and onTransact both
         * use them, so changing the numbering on only one side sends calls to the wrong method.
         */
        static final int TRANSACTION_getSession = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getCode = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getMessage = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getHeaders = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION + 4;


        /**
         * Registering this object under DESCRIPTOR lets asInterface, called in the same process,
         * return it directly instead of wrapping it in a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when there is one. Any other binder
         * is wrapped in Proxy, which marshals every call through a Parcel.
         */
        public static Connection asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
                // The instanceof check means a local object registered under this descriptor that
                // does not implement Connection still gets a Proxy rather than causing a failed
                // cast.
                return (iInterface != null && iInterface instanceof Connection)
                        ? (Connection) iInterface : new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each handled case calls writeNoException before writing its result, so the caller's
         * readException finds the success marker ahead of the value; unknown codes go to Binder's
         * default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is answered with the descriptor alone and skips
                // enforceInterface, so a caller can ask which interface the binder serves.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getSession:
                    // enforceInterface rejects a Parcel whose leading token is not DESCRIPTOR
                    // before the method runs.
                    data.enforceInterface(DESCRIPTOR);
                    Session session = this.getSession();
                    reply.writeNoException();
                    // A null session is sent as a null binder, so asBinder is never called on
                    // null.
                    reply.writeStrongBinder(session != null ? session.asBinder() : null);
                    return true;
                case TRANSACTION_getCode:
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = this.getCode();
                    reply.writeNoException();
                    reply.writeInt(resultCode);
                    return true;
                case TRANSACTION_getMessage:
                    data.enforceInterface(DESCRIPTOR);
                    String message = this.getMessage();
                    reply.writeNoException();
                    reply.writeString(message);
                    return true;
                case TRANSACTION_getHeaders:
                    data.enforceInterface(DESCRIPTOR);
                    Map headers = this.getHeaders();
                    reply.writeNoException();
                    // The map is written with generic value types, and Proxy reads it back with
                    // readHashMap, so header values must be types a Parcel can write.
                    reply.writeMap(headers);
                    return true;
                case TRANSACTION_close:
                    data.enforceInterface(DESCRIPTOR);
                    // close returns nothing, so the reply holds only the no-exception marker.
                    this.close();
                    reply.writeNoException();
                    return true;
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Holds no state except the remote binder, and each call makes one transact with flags 0,
         * which blocks until the reply arrives.
         */
        private static class Proxy implements Connection {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public Session getSession() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Session result;
                try {
                    // The token must be written first because onTransact calls enforceInterface
                    // before it reads anything else.
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getSession, data, reply, 0);
                    // readException rethrows an exception written by the stub side, and it must
                    // come before the result is read because that marker precedes the value in the
                    // reply.
                    reply.readException();
                    result = Session.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    // Both Parcels are recycled in finally so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public int getCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCode, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public String getMessage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getMessage, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public Map getHeaders() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                Map result = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getHeaders, data, reply, 0);
                    reply.readException();
                    // The Proxy's own class loader is passed so that map values needing class
                    // lookup can be rebuilt.
                    ClassLoader classLoader = this.getClass().getClassLoader();
                    result = reply.readHashMap(classLoader);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;

            }

            @Override
            public void close() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_close, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
