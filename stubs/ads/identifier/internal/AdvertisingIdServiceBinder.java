// Stand-in for the Google Play services advertising-id service, which is not rebuilt here: it
// answers the same transactions from memory, with an id made up once per binder.
package ads.identifier.internal;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

/**
 * Service side of AdvertisingIdService. Transaction codes: 1 returns the id, 2 stores and echoes
 * the ad-tracking-limited flag, 6 returns the stored flag (false until set).
 */
public class AdvertisingIdServiceBinder extends Binder {
    public static final String DESCRIPTOR =
            "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    private final String id = UUID.randomUUID().toString();
    private volatile boolean adTrackingLimited;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                reply.writeString(id);
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                boolean limited = ParcelHelper.readBoolean(data);
                adTrackingLimited = limited;
                reply.writeNoException();
                ParcelHelper.writeBoolean(reply, limited);
                return true;
            case 6:
                data.enforceInterface(DESCRIPTOR);
                reply.writeNoException();
                ParcelHelper.writeBoolean(reply, adTrackingLimited);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
