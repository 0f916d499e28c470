/*
 * Holds three values of any types in public final fields, set once by the constructor.
 */
package bravarix;

/**
 * A triple of three values.
 */
public class RefRoot<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public RefRoot(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
