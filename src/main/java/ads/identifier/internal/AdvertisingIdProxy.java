/*
 * Client half of a binder call. Each method takes a data parcel from obtainData and passes it with
 * a fixed transaction code to transactAndReadReply. It then reads one value from the reply parcel,
 * recycles the reply and returns the value.
 */
package ads.identifier.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends BinderProxy implements AdvertisingIdService{

    AdvertisingIdProxy(IBinder iBinder)
    {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getAdvertisingId()
        throws RemoteException
    {
        Parcel parcel = transactAndReadReply(1, obtainData());
        String id = parcel.readString();
        parcel.recycle();
        return id;
    }

    @Override
    public final boolean isAdTrackingLimited()
        throws RemoteException
    {
        Parcel parcel = transactAndReadReply(6, obtainData());
        boolean limited = ParcelHelper.readBoolean(parcel);
        parcel.recycle();
        return limited;
    }

    @Override
    public final boolean setAdTrackingLimited(boolean flag)
        throws RemoteException
    {
        Parcel parcel = obtainData();
        ParcelHelper.writeBoolean(parcel, flag);
        parcel = transactAndReadReply(2, parcel);
        // flag is reused for the reply, so the method returns the remote side's answer, not the
        // argument it was given.
        flag = ParcelHelper.readBoolean(parcel);
        parcel.recycle();
        return flag;
    }
}
