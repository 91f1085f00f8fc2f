/*
 * Declares permission name strings as constants in a nested permission class.
 */
package drive.pi.sampledrive;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="specter.pi.law.permission.C2D_MESSAGE";
        public static final java.lang.String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
