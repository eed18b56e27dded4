/*
 * Holds one method, getStub, which throws a NullPointerException instead of returning.
 */
package app.event;

public final class StubHolder {
    public final int getStub() {
        throw null;
    }
}
