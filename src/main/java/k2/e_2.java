/*
 * Turns a binder into an f_2. Null maps to null, a same-process object implementing f_2 is
 * returned directly, and anything else is wrapped in a d_2 proxy.
 */
package k2;

import android.os.IBinder;
import android.os.IInterface;

public abstract class e_2 extends b_2 implements f_2 {
    public static f_2 M(IBinder binder) {
        if (binder == null) {
            return null;
        } else {
            IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            return local instanceof f_2 ? (f_2) local : new d_2(binder);
        }
    }
}
