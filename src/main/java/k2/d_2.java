/*
 * Remote proxy for f_2. Each method builds a request with M, sends it through d0 under a fixed
 * transaction code, reads one value from the reply and recycles it.
 */
package k2;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class d_2 extends a_2 implements f_2 {
    d_2(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean zzd() throws RemoteException {
        Parcel parcel = this.M();
        parcel = this.d0(6, parcel);
        boolean result = c_2.b(parcel);
        parcel.recycle();
        return result;
    }

    @Override
    public final boolean m2(boolean value) throws RemoteException {
        Parcel parcel = this.M();
        // The argument is not sent; true is always written.
        c_2.a(parcel, true);
        parcel = this.d0(2, parcel);
        // The parameter is reused to hold the reply's result, so the incoming value is
        // overwritten.
        value = c_2.b(parcel);
        parcel.recycle();
        return value;
    }

    @Override
    public final String zzc() throws RemoteException {
        Parcel parcel = this.M();
        parcel = this.d0(1, parcel);
        // Parcel.readString gives null if the remote side wrote a null string.
        String result = parcel.readString();
        parcel.recycle();
        return result;
    }
}
