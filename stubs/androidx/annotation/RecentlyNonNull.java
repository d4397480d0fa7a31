// Stands in for androidx's RecentlyNonNull annotation (not in the served annotation library).
package androidx.annotation;

public @interface RecentlyNonNull {
}
