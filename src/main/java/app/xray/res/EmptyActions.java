/*
 * Supplies a static method that takes no arguments, returns nothing and runs no statements.
 */
package app.xray.res;

public final class EmptyActions {
    public static void noOp() {}
}
