/*
 * Rebuilds a FavaDiagnosticsEntity from a parcel in the SafeParcel field format. createFromParcel
 * reads field headers up to the object's end, mapping field 1 to responseId, 2 to failureReason
 * and 3 to version, and skips unknown fields; newArray supplies typed arrays.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.FavaDiagnosticsEntity;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EntityParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value is compared with dataPosition, so it is the position where this
        // object's fields end, not a byte count.
        int parcelSize = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        int responseId = 0;
        String failureReason = null;
        while (parcel.dataPosition() < parcelSize) {
            int paramPos = SafeParcelReader.readHeader(parcel);
            int parameter = SafeParcelReader.getFieldId(paramPos);
            switch (parameter) {
                case 1:
                    responseId = SafeParcelReader.readInt(parcel, paramPos);
                    break;
                case 2:
                    failureReason = SafeParcelReader.createString(parcel, paramPos);
                    break;
                case 3:
                    version = SafeParcelReader.readInt(parcel, paramPos);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, paramPos);
            }
        }
        // Throws if reading stopped anywhere other than that end position.
        SafeParcelReader.ensureAtEnd(parcel, parcelSize);
        // Absent fields stay 0 or null; arguments follow field ids 1, 2, 3.
        return new FavaDiagnosticsEntity(responseId, failureReason, version);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FavaDiagnosticsEntity[size];
    }
}
