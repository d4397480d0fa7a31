// Stands in for Play services' status exception under this name; hands on to basement's ApiException.
package results;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class ApiStatusException extends ApiException {

    public ApiStatusException(Status status) {
        super(status);
    }
}
