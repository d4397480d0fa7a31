// Stands in for Play services' Result under this name; hands on to basement's Result.
package results;

import com.google.android.gms.common.api.Result;

public interface ApiResult extends Result {
}
