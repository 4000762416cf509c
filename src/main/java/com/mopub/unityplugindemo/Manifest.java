/*
 * Exposes one constant permission name string, grouped under a nested permission class.
 */
package com.mopub.unityplugindemo;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.puzzleapp.permission.C2D_MESSAGE";
    }
}
