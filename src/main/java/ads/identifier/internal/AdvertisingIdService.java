/*
 * Remote binder interface whose three calls may throw RemoteException; AdvertisingIdProxy
 * implements it through parcel transactions.
 */
package ads.identifier.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface{

	String getAdvertisingId() throws RemoteException;

	boolean setAdTrackingLimited(boolean optout) throws RemoteException;

	boolean isAdTrackingLimited() throws RemoteException;
}
