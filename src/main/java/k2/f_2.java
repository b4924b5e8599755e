/*
 * Declares three remote calls, each of which can fail with RemoteException when the binder call
 * fails.
 */
package k2;

import android.os.IInterface;
import android.os.RemoteException;

public interface f_2 extends IInterface {
    boolean zzd() throws RemoteException;

    boolean m2(boolean value) throws RemoteException;

    String zzc() throws RemoteException;
}
