/*
 * Sends each advertising-ID call across the binder: a method obtains a request parcel headed with
 * the interface token, sends it under its own transaction code through BinderProxy, decodes one
 * value from the reply and recycles the reply.
 */
package advertisingid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends BinderProxy implements AdvertisingIdService {
    AdvertisingIdServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getAdvertisingId() throws RemoteException {
        // transactAndReadReply has already recycled the request; the reply belongs to this method
        // and is recycled once the string is read.
        Parcel reply = transactAndReadReply(1, newRequestParcel());
        String advertisingId = reply.readString();
        reply.recycle();
        return advertisingId;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel reply = transactAndReadReply(6, newRequestParcel());
        boolean result = ParcelCodec.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean setLimitAdTracking(boolean limitAdTracking) throws RemoteException {
        Parcel request = newRequestParcel();
        // The flag is always sent as true, whatever the argument.
        ParcelCodec.writeBoolean(request, true);
        Parcel reply = transactAndReadReply(2, request);
        boolean result = ParcelCodec.readBoolean(reply);
        reply.recycle();
        return result;
    }
}
