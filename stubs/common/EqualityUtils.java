// Stands in for Play services' null-safe equality helper; hands on to basement's Objects.
package common;

import com.google.android.gms.common.internal.Objects;

public final class EqualityUtils {

    public static boolean equal(Object a, Object b) {
        return Objects.equal(a, b);
    }
}
