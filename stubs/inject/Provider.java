// Stand-in for Firebase's component Provider: hands out one dependency.
package inject;

public interface Provider<T> {
    T get();
}
