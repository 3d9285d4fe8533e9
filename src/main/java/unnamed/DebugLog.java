/*
 * Keeps a static debug switch that setDebug overwrites on each call.
 */
package unnamed;

public class DebugLog {
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
