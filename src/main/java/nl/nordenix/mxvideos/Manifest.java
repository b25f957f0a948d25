/*
 * Exposes one permission name string as the nested constant C2D_MESSAGE.
 */
package nl.nordenix.mxvideos;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.mxvideos.permission.C2D_MESSAGE";
    }
}
