package tools.soft.musicalarmclock.sooperalarm;

/**
 * Holds the custom C2D_MESSAGE permission name as a constant that other code can reference.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="tools.soft.musicalarmclock.permission.C2D_MESSAGE";
    }
}
