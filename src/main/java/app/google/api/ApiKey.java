/*
 * Identifies an API client setup by the triple of Api, options and scope key, so that equal
 * triples compare and hash alike and can share one map entry. The hash is computed once in the
 * constructor from the same three fields that equals compares.
 */
package app.google.api;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

public final class ApiKey<O extends Api.ApiOptions> {
    public final Api<O> api;
    public final int hashCode;
    public final O options;
    public final String scopeKey;

    public ApiKey(Api<O> api, O options, String scopeKey) {
        this.api = api;
        this.options = options;
        this.scopeKey = scopeKey;
        // The hash can be cached because all three fields are final. For example, two keys built
        // from the same api with null options and a null scopeKey get the same hash, which matches
        // equals.
        this.hashCode = Arrays.hashCode(new Object[]{api, options, scopeKey});
    }

    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (object == this) {
            return true;
        } else if (!(object instanceof ApiKey)) {
            return false;
        } else {
            ApiKey other = (ApiKey) object;
            if (Objects.equal(this.api, other.api)) {
                if (Objects.equal(this.options, other.options)) {
                    return Objects.equal(this.scopeKey, other.scopeKey);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public final int hashCode() {
        return this.hashCode;
    }
}
