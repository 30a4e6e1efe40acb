/*
 * Implements Parcelable.Creator for NekoStateRecordParcelable by passing each Parcel to that
 * class's Parcel constructor and allocating arrays of its exact type.
 */
package com.jaldazo.android.neko;

import android.os.Parcel;
import android.os.Parcelable;

final class NekoStateRecordParcelableCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new NekoStateRecordParcelable(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returning a NekoStateRecordParcelable[] rather than an Object[] lets callers cast the
        // result to that array type.
        return new NekoStateRecordParcelable[size];
    }
}
