/*
 * Binder interface tied to a fixed descriptor string. Stub.asInterface returns the in-process
 * implementation when the binder holds one, and otherwise wraps the binder in ObjectWrapperProxy.
 * A null binder gives null.
 */
package app.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import app.binder.BaseStub;

public interface ObjectWrapper extends IInterface {
    public static abstract class Stub extends BaseStub implements ObjectWrapper {
        public Stub() {
            // The descriptor must match the one used by ObjectWrapperProxy, or local lookups and
            // remote calls will not pair up.
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static ObjectWrapper asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            return localInterface instanceof ObjectWrapper ? (ObjectWrapper) localInterface : new ObjectWrapperProxy(iBinder);
        }
    }
}
