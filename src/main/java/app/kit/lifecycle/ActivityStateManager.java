package app.kit.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Remembers how the main screen last started: afresh, or rebuilt by the system from saved state
 * (after the process was ended in the background).
 */
public class ActivityStateManager {

    private static final ActivityStateManager INSTANCE = new ActivityStateManager();

    private boolean restored;

    public static ActivityStateManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        restored = savedInstanceState != null;
    }

    public boolean isRestored() {
        return restored;
    }
}
