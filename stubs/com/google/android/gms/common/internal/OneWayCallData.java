// Stands in for the Play services parcelable that the one-way remote call sends.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class OneWayCallData implements Parcelable {
    public final int value;

    public OneWayCallData(int value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
