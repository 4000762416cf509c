/*
 * Holds the same custom message permission name as a string constant.
 */
package se.galvolin.firebase;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "se.galvolin.wordbrain.permission.C2D_MESSAGE";
    }
}
