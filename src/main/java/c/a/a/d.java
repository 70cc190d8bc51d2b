/*
 * Object that counts as equal to null or to itself, whose clone returns itself and whose toString
 * returns "null".
 */
package c.a.a;

final class d {
    private d() {

    }

    d(byte unused) {
        this();
    }

    @Override
    protected final Object clone() {
        return this;
    }

    @Override
    public final boolean equals(Object object) {
        return object == null || object == this;
    }

    @Override
    public final String toString() {
        return "null";
    }
}
