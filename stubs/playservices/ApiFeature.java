// Stands in for Play services' feature type under this name; hands on to basement's Feature.
package playservices;

import com.google.android.gms.common.Feature;

public class ApiFeature extends Feature {

    public ApiFeature(String name, long version) {
        super(name, version);
    }
}
