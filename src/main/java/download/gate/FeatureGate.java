package download.gate;

/**
 * Decides whether a download may run. Nothing in the app says what it would hold back, so the
 * gate is off and lets every download run.
 */
public class FeatureGate {

    public static boolean isEnabled() {
        return false;
    }

    /**
     * 1 lets the download of this mode and key run; 2 would hold it back.
     */
    public static int check(int mode, String key) {
        return 1;
    }
}
