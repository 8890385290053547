/*
 * Declares the binder calls for reading the advertising ID, reading the limit-ad-tracking flag and
 * setting that flag; each can throw RemoteException.
 */
package advertisingid;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * com.google.android.gms.ads.identifier.internal.IAdvertisingIdService
 */
public interface AdvertisingIdService extends IInterface {

    String getAdvertisingId() throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;

    boolean setLimitAdTracking(boolean limitAdTracking) throws RemoteException;
}
