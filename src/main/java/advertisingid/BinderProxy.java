/*
 * Base for binder proxies: it keeps the remote binder and its descriptor, builds request parcels
 * headed with that descriptor and performs a transaction that returns the reply.
 */
package advertisingid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {

    private final IBinder binder;

    private final String descriptor;

    protected BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    protected final Parcel newRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(descriptor);
        return request;
    }

    /**
     * The request is recycled on every exit; on success the caller owns and must recycle the
     * returned reply, while a RuntimeException, including one that readException rethrows from the
     * remote side, recycles the reply here first.
     */
    protected final Parcel transactAndReadReply(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, parcel, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }
}
