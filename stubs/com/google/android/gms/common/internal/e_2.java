// Stands in for the Play services parcelable (scrambled internal.e_2) that the one-way remote call sends.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class e_2 implements Parcelable {
    public final int a;

    public e_2(int a) {
        this.a = a;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
