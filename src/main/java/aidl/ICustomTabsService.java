/*
 * Defines a Binder interface with two calls, warmup and newSession, and a Stub that adapts a raw
 * IBinder to it. asInterface returns the in-process implementation when queryLocalInterface finds
 * one for the descriptor; otherwise it wraps the binder in Proxy. Proxy puts each call into a
 * Parcel headed by the descriptor token and sends it with transact under a fixed code. It then
 * rethrows any remote exception and reads a nonzero int reply as true. Both sides must agree on
 * the descriptor string and on the codes 2 and 3.
 */
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICustomTabsService extends IInterface {
    boolean warmup(long value) throws RemoteException;

    boolean newSession(ICustomTabsCallback iCustomTabsCallback) throws RemoteException;

    abstract class Stub extends Binder implements ICustomTabsService {
        /**
         * Written as the interface token at the head of every outgoing call and used as the lookup
         * key in asInterface.
         */
        private static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";
        static final int TRANSACTION_newSession = 3;
        private static final int TRANSACTION_warmup = 2;

        private static class Proxy implements ICustomTabsService {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public boolean warmup(long value) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(value);
                    this.remote.transact(TRANSACTION_warmup, data, reply, 0);
                    // readException must run before readInt because it throws any exception the
                    // remote side wrote into the reply, so the result int is read only after a
                    // successful call.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean newSession(ICustomTabsCallback iCustomTabsCallback) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                IBinder callbackBinder = null;
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (iCustomTabsCallback != null) {
                        callbackBinder = iCustomTabsCallback.asBinder();
                    }
                    // A null callback is sent as a null binder rather than skipped, so the parcel
                    // has the same layout in both cases.
                    data.writeStrongBinder(callbackBinder);
                    this.remote.transact(TRANSACTION_newSession, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        public static ICustomTabsService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ICustomTabsService)) {
                return new Proxy(iBinder);
            }
            return (ICustomTabsService) localInterface;
        }
    }
}
