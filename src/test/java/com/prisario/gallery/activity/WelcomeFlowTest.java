/*
 * Drives WelcomeActivity's first-run flow by hand under Robolectric: it clicks the privacy
 * dialog's buttons by their exact text and calls onRequestPermissionsResult and receiveResult
 * directly. It idles the main looper so posted work runs. Each test then checks whether the
 * activity is finishing and which activities it started.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The first run's refusals: rejecting the privacy dialog exits; a refused storage permission
 * offers the app settings, and a permission still missing on return ends the launch; leaving
 * during the wait after the grant opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeFlowTest {

    @Test
    public void rejectingThePrivacyDialogExits() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        click(privacy.getWindow().getDecorView(), "Reject");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(welcome.isFinishing());
        // Rejecting ends the flow before any permission request or activity start.
        assertNull(shadowOf(welcome).getLastRequestedPermission());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void deniedStorageShowsTheSettingsRationaleAndStillDeniedFinishes() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        click(privacy.getWindow().getDecorView(), "Accept");

        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        // One DENIED entry for each requested permission, so the result array matches the
        // request's length.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog rationale = ShadowDialog.getLatestDialog();
        // The rationale must be a new dialog, not the privacy dialog.
        assertNotSame(privacy, rationale);
        assertTrue(rationale.isShowing());
        assertTrue(!welcome.isFinishing());

        // The user goes to the app settings and comes back without granting.
        rationale.findViewById(android.R.id.button1).performClick();
        // Idling runs what the positive button (android.R.id.button1) posted, including the start
        // of the app settings screen for a result.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Coming back cancelled while the permission is still missing must finish the activity
        // without starting the main screen.
        shadowOf(welcome).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(welcome.isFinishing());
        assertNoMainActivity(welcome);
    }

    @Test
    public void leavingBeforeTheEntryAdOpensNothing() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity welcome = controller.get();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Accept");
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        // Granted in the shadow application as well as in the callback, so a later permission
        // check also sees the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // The user leaves during the 1.5 s wait.
        controller.pause().stop().destroy();
        // Two seconds passes the 1.5 s wait, so anything left posted for that wait has run after
        // the destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNoMainActivity(welcome);
    }

    private static void assertNoMainActivity(Activity welcome) {
        // Drains every started intent. Intents without a component pass, so only an explicit start
        // of MainActivity fails.
        for (Intent started; (started = shadowOf(welcome).getNextStartedActivity()) != null; ) {
            assertTrue("MainActivity started", started.getComponent() == null
                    || !MainActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // findViewsWithText matches case-insensitive substrings, so the text is compared
            // exactly before clicking; the cast expects each match to be a TextView.
            if (text.contentEquals(((TextView) view).getText())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }
}
