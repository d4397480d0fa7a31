// Stands in for androidx's RecentlyNullable annotation (not in the served annotation library).
package androidx.annotation;

public @interface RecentlyNullable {
}
