/*
 * Holds the name of a custom message permission as a string constant.
 */
package se.galvolin.androidpermissiongranter;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "se.galvolin.wordbrain.permission.C2D_MESSAGE";

    }
}
