/*
 * Base for binder proxies. M starts a request Parcel headed by a fixed interface token, and d0
 * sends it synchronously and returns the reply, which the caller must recycle.
 */
package k2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class a_2 implements IInterface {
    private final IBinder remote;
    private final String interfaceToken;

    protected a_2(IBinder binder, String descriptor) {
        this.remote = binder;
        // The descriptor is fixed; the passed one is not used.
        this.interfaceToken = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel M() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.interfaceToken);
        return parcel;
    }

    /**
     * The request is always recycled. On a RuntimeException, including one rethrown by
     * readException from the remote side, the reply is also recycled before rethrowing.
     */
    protected final Parcel d0(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();

        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } catch (RuntimeException ex) {
            reply.recycle();
            throw ex;
        } finally {
            data.recycle();
        }

        return reply;
    }
}
