/*
 * Holds a single boolean resource id, bool1, as a non-final static int.
 */
package app.res;

/**
 * 资源id
 */

public final class BoolIds {

    public static int bool1 = 2131820548;

}
