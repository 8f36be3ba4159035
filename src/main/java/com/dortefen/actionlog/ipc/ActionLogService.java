/*
 * Carries one Intent per call from the client to the log service over Binder. Stub is the service
 * side: it unpacks the intent from the transaction and calls handleIntent. Proxy is the client
 * side: it packs the intent the same way and waits for the reply. Both sides must agree on the
 * descriptor, the transaction code and the null flag written before the intent.
 */
package com.dortefen.actionlog.ipc;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of the log service: the client hands it write intents.
 */
public interface ActionLogService extends IInterface {
    String DESCRIPTOR = "com.dortefen.actionlog.ipc.ActionLogService";

    void handleIntent(Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements ActionLogService {
        static final int TRANSACTION_handleIntent = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface in the same process finds it
            // through queryLocalInterface and calls it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local object in the same process, else a proxy that calls across processes.
         */
        public static ActionLogService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ActionLogService) {
                return (ActionLogService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_handleIntent) {
                // Rejects a parcel whose interface token is not DESCRIPTOR. It matches the
                // writeInterfaceToken call in Proxy.
                data.enforceInterface(DESCRIPTOR);
                // The leading int is 1 when an intent follows and 0 for null, the same flag Proxy
                // writes.
                Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                handleIntent(intent);
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            // Any other code goes to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ActionLogService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void handleIntent(Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call, so it blocks until the service has run
                    // handleIntent.
                    remote.transact(TRANSACTION_handleIntent, data, reply, 0);
                    // Rethrows on this side an exception the service side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool whether the call succeeded or threw.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
