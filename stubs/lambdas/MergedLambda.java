// Stands in for Play services' merged remote-call lambda: which call (id) and the value it captured.
package lambdas;

public final class MergedLambda {
    public final int id;
    public final Object captured;

    public MergedLambda(int id, Object captured) {
        this.id = id;
        this.captured = captured;
    }
}
