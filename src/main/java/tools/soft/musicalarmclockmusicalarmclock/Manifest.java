/*
 * Declares a permission name constant that other code can reference by class path.
 */
package tools.soft.musicalarmclockmusicalarmclock;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="tools.soft.musicalarmclockmusicalarmclock.permission.C2D_MESSAGE";
    }
}
