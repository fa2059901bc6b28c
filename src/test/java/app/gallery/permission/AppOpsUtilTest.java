/*
 * Checks that AppOpsUtil.isOverlayAllowed reports true by default and false once the shadow
 * AppOpsManager puts the op it reads into MODE_ERRORED for this app's uid and package.
 */
package app.gallery.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app-op checks that the permission helpers read: an errored op is denied, not allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppOpsUtilTest {

    @Test
    public void anErroredOpIsReportedAsDenied() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppOpsUtil.isOverlayAllowed(context));
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // The mode is set for the calling uid and the app's package, the pair that
        // isOverlayAllowed checks here.
        shadowOf(manager).setMode(24, Binder.getCallingUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(AppOpsUtil.isOverlayAllowed(context));
    }
}
