/*
 * Drives the lock screens through Robolectric: each test builds an activity, types codes straight
 * into its LockView with onEntered, then checks what landed in AppPrefs, the latest toast, the
 * result code and which activity was started next. The screens share state only through AppPrefs
 * and the LockManager session, and setUp wipes both, so each test seeds the password, question or
 * answer it needs. When one screen starts another, the test takes the started intent from the
 * shadow and builds the next screen from it, following the chain one activity at a time.
 */
package com.prisario.gallery.view.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.activity.LockActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.SetSecurityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.common.AppPrefs;
import app.common.LockManager;
import photo.view.hd.gallery.R;

/**
 * The password jobs: the first password, then the security question; recovering a forgotten
 * password with the question.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {

    /**
     * Application context, used for string resources and for the preferences file.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Empties the app_sp preferences with a synchronous commit, so a password, question, lock
        // style or timing choice stored by an earlier test is gone before any screen is built.
        app.getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().clear().commit();
        // The LockManager session is shared and outlives a test; the wrong-tries test shows it
        // decides whether a right code is acted on, so it starts clean here.
        LockManager.getInstance().resetSession();
    }

    @Test
    public void firstPasswordThenSecurityQuestion() {
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        LockView lock = set.findViewById(R.id.lock_view);
        // The first entry sets the new code and the second confirms it; only a matching second
        // entry saves.
        lock.onEntered("2580");
        lock.onEntered("2580");
        // Drains the main looper, so the toast, finish and next start that follow the save have
        // all run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2580", AppPrefs.getInstance().getSafeNumberPassword());
        assertEquals(app.getString(R.string.pwd_save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        // After the first password the question screen is opened with a plain start, not for a
        // result.
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(SetSecurityActivity.class.getName(), next.getComponent().getClassName());

        // Built from the started intent, so it sees whatever extras the password screen put there.
        SetSecurityActivity security = Robolectric.buildActivity(SetSecurityActivity.class, next).setup().get();
        ((EditText) security.findViewById(R.id.secrecy_question_edit)).setText("First pet?");
        ((EditText) security.findViewById(R.id.secrecy_answer_edit)).setText("Rex");
        // Confirm stores the question and the answer exactly as typed.
        security.findViewById(R.id.confirm_button).performClick();
        assertEquals("First pet?", AppPrefs.getInstance().getQuestion());
        assertEquals("Rex", AppPrefs.getInstance().getAnswer());
        assertEquals(Activity.RESULT_OK, shadowOf(security).getResultCode());
        assertTrue(security.isFinishing());
    }

    @Test
    public void securityQuestionSkipOnlyOnFirstVisit() {
        SetSecurityActivity first = Robolectric.buildActivity(SetSecurityActivity.class).setup().get();
        // The skip item is an action view, so the click goes to that view rather than through
        // onOptionsItemSelected.
        shadowOf(first).getOptionsMenu().findItem(R.id.menu_skip).getActionView().performClick();
        assertTrue(first.isFinishing());
        // Skipping stores no answer.
        assertEquals(null, AppPrefs.getInstance().getAnswer());

        // Built in the same test without clearing preferences, so it sees whatever the first visit
        // stored; even with the answer still unset, it shows no menu items.
        SetSecurityActivity second = Robolectric.buildActivity(SetSecurityActivity.class).setup().get();
        assertFalse(shadowOf(second).getOptionsMenu().hasVisibleItems());
    }

    @Test
    public void forgottenPasswordIsResetAfterTheRightAnswer() {
        // An existing code, question and answer, as after a completed first setup.
        AppPrefs.getInstance().setSafeNumberPassword("1111");
        AppPrefs.getInstance().setQuestion("First pet?");
        AppPrefs.getInstance().setAnswer("Rex");
        // The lock's "forgot password" link opens the question check.
        LockActivity locked = Robolectric.buildActivity(LockActivity.class).setup().get();
        ArrayList<View> links = new ArrayList<>();
        // The link is found by its visible text, not an id; get(0) throws if no view shows that
        // string.
        locked.getWindow().getDecorView().findViewsWithText(links,
                app.getString(R.string.widget_lock_forgot_password), View.FIND_VIEWS_WITH_TEXT);
        links.get(0).performClick();
        Intent check = shadowOf(locked).getNextStartedActivity();
        SetSecurityActivity security = Robolectric.buildActivity(SetSecurityActivity.class, check).setup().get();
        EditText answer = security.findViewById(R.id.secrecy_answer_edit);
        // The check is case-sensitive: "rex" against the stored "Rex" shows secrecy_failed and the
        // screen stays open.
        answer.setText("rex");
        security.findViewById(R.id.confirm_button).performClick();
        assertEquals(app.getString(R.string.secrecy_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(security.isFinishing());
        answer.setText("Rex");
        security.findViewById(R.id.confirm_button).performClick();
        // A right answer opens SetPasswordActivity for a result, unlike the first-time flow above,
        // which uses a plain start.
        Intent reset = shadowOf(security).getNextStartedActivityForResult().intent;
        assertEquals(SetPasswordActivity.class.getName(), reset.getComponent().getClassName());

        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, reset).setup().get();
        LockView lock = set.findViewById(R.id.lock_view);
        // Two entries are enough: unlike the change flow below, a reset reached through the
        // question asks for no old code.
        lock.onEntered("9876");
        lock.onEntered("9876");
        assertEquals("9876", AppPrefs.getInstance().getSafeNumberPassword());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
    }

    @Test
    public void lockActivityCountsWrongTriesThenUnlocksOrCancels() {
        AppPrefs.getInstance().setSafeNumberPassword("1234");
        LockActivity locked = Robolectric.buildActivity(LockActivity.class).setup().get();
        LockView lock = locked.findViewById(R.id.lock_view);
        // Five wrong codes in a row put the view into its waiting state.
        for (int i = 0; i < 5; i++) {
            lock.onEntered("0000");
        }
        assertTrue(lock.isWaiting());
        // While it waits, even the right code does not unlock, so the activity stays open.
        lock.onEntered("1234");
        assertFalse(locked.isFinishing());
        // Clearing the session and a zero-second countdown end the wait without moving the clock
        // on, after which the right code finishes the screen.
        LockManager.getInstance().resetSession();
        lock.showRetryCountdown(0);
        lock.onEntered("1234");
        assertTrue(locked.isFinishing());

        // Back on the lock closes the private screens behind it.
        SetSecurityActivity behind = Robolectric.buildActivity(SetSecurityActivity.class).setup().get();
        // A lock screen built while a SetSecurityActivity is still open behind it.
        LockActivity again = Robolectric.buildActivity(LockActivity.class).setup().get();
        // Back cancels the lock; once the looper has run, the screen behind has been finished too,
        // so backing out does not reveal it.
        again.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertTrue(behind.isFinishing());
    }

    /** Change the password from the security settings: the old one first, then the new one twice. */
    @Test
    public void changePasswordFromSecuritySettings() {
        AppPrefs.getInstance().setSafeNumberPassword("1111");
        SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        settings.findViewById(R.id.change_password_layout).performClick();
        IntentForResult change = shadowOf(settings).getNextStartedActivityForResult();
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, change.intent).setup().get();
        LockView lock = set.findViewById(R.id.lock_view);
        // The first entry is checked against the stored old code; 2222 is rejected and the screen
        // waits for another try.
        lock.onEntered("2222");
        // The right old code moves the screen on to the new-code stage, where 5678 is set and then
        // confirmed.
        lock.onEntered("1111");
        lock.onEntered("5678");
        lock.onEntered("5678");
        assertEquals(app.getString(R.string.pwd_modify_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(set.isFinishing());
        // A fresh lock screen now rejects the old code and accepts the new one.
        assertUnlocksWith("1111", false);
        assertUnlocksWith("5678", true);
    }

    /** Switch the lock type in the settings: a missing pattern is set after the number check; back to number only changes the style. */
    @Test
    public void switchPatternAndNumberLock() {
        AppPrefs.getInstance().setSafeNumberPassword("1111");
        SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        settings.findViewById(R.id.pattern_lock_style_layout).performClick();
        IntentForResult other = shadowOf(settings).getNextStartedActivityForResult();
        // The pattern row starts the password screen for a result with request code 4.
        assertEquals(4, other.requestCode);
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, other.intent).setup().get();
        LockView lock = set.findViewById(R.id.lock_view);
        // The number code is checked first; passing it switches the view to the pattern type,
        // since no pattern is stored yet.
        lock.onEntered("1111");
        assertEquals(LockView.TYPE_PATTERN, lock.getLockType());
        // The pattern goes to onEntered as a string, set and then confirmed like a number code.
        lock.onEntered("0125");
        lock.onEntered("0125");
        // The pattern is stored under getPassword, apart from the number code, and lock style 0
        // stands for pattern here, while the number row below sets 1.
        assertEquals("0125", AppPrefs.getInstance().getPassword());
        assertEquals(0, AppPrefs.getInstance().getLockStyle());
        // Robolectric does not pass the result from one built activity to another, so it is handed
        // to the settings screen through its shadow.
        shadowOf(settings).receiveResult(other.intent, shadowOf(set).getResultCode(), null);
        assertTrue(settings.findViewById(R.id.pattern_lock_style_icon).isSelected());
        assertUnlocksWith("0125", true);

        // Going back to number needs no password screen: the click only flips the style, and the
        // stored number code still unlocks.
        settings.findViewById(R.id.number_lock_style_layout).performClick();
        assertEquals(1, AppPrefs.getInstance().getLockStyle());
        assertTrue(settings.findViewById(R.id.number_lock_style_icon).isSelected());
        assertUnlocksWith("1111", true);
    }

    /** The lock-timing rows of the security settings are stored and read back by a new screen. */
    @Test
    public void securitySettingsLockTimingIsStored() {
        SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        // With nothing stored, "lock later" is the selected timing.
        assertTrue(settings.findViewById(R.id.lock_later_icon).isSelected());
        settings.findViewById(R.id.lock_when_leave_folder_layout).performClick();
        assertTrue(AppPrefs.getInstance().isLockWhenLeaveFolder());
        assertTrue(settings.findViewById(R.id.lock_when_leave_folder_icon).isSelected());
        // The three timing rows act as one choice: picking "leave app" turns "leave folder" off
        // again.
        settings.findViewById(R.id.lock_when_leave_app_layout).performClick();
        assertTrue(AppPrefs.getInstance().isLockImmediately());
        assertFalse(AppPrefs.getInstance().isLockWhenLeaveFolder());

        // A new screen reads the stored choice back and marks only that row.
        SecuritySettingActivity again = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.lock_when_leave_app_icon).isSelected());
        assertFalse(again.findViewById(R.id.lock_when_leave_folder_icon).isSelected());
        assertFalse(again.findViewById(R.id.lock_later_icon).isSelected());
        again.findViewById(R.id.lock_later_layout).performClick();
        assertFalse(AppPrefs.getInstance().isLockImmediately());
        assertTrue(again.findViewById(R.id.lock_later_icon).isSelected());
    }

    /** The settings' security-question row asks for the lock, then resets the question. */
    @Test
    public void resetSecurityQuestionFromSecuritySettings() {
        AppPrefs.getInstance().setSafeNumberPassword("1111");
        AppPrefs.getInstance().setQuestion("First pet?");
        AppPrefs.getInstance().setAnswer("Rex");
        SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        // With a question stored, the row reads reset_secrecy.
        assertEquals(app.getString(R.string.reset_secrecy),
                ((TextView) settings.findViewById(R.id.change_security_text)).getText().toString());
        settings.findViewById(R.id.change_security_layout).performClick();
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        ((LockView) set.findViewById(R.id.lock_view)).onEntered("1111");
        assertTrue(set.isFinishing());
        SetSecurityActivity security = Robolectric.buildActivity(SetSecurityActivity.class,
                shadowOf(set).getNextStartedActivity()).setup().get();
        ((EditText) security.findViewById(R.id.secrecy_question_edit)).setText("Home town?");
        ((EditText) security.findViewById(R.id.secrecy_answer_edit)).setText("Oslo");
        security.findViewById(R.id.confirm_button).performClick();
        assertEquals("Home town?", AppPrefs.getInstance().getQuestion());
        assertEquals("Oslo", AppPrefs.getInstance().getAnswer());
        assertEquals(app.getString(R.string.secrecy_modify_successed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fingerprint: without a sensor the settings row is gone. With a sensor but no finger enrolled
     * the switch opens the guide, whose OK opens the system settings (2005); a finger enrolled
     * there turns fingerprint unlock on, and the lock screen then opens with a finger.
     */
    @Test
    public void fingerprintGuideThenFingerprintUnlock() {
        AppPrefs.getInstance().setSafeNumberPassword("1111");
        SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        // Without the fingerprint system feature the whole settings row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.fingerprint_view).getVisibility());

        // The feature flag and detected hardware only show on a newly built settings screen, which
        // is why it is rebuilt.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        // With no finger enrolled, the switch opens the guide dialog instead of turning the
        // feature on.
        settings.findViewById(R.id.fingerprint_switch).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
        IntentForResult guide = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(2005, guide.requestCode);
        // Returning with no finger enrolled leaves fingerprint unlock off.
        shadowOf(settings).receiveResult(guide.intent, Activity.RESULT_CANCELED, null);
        assertFalse(AppPrefs.getInstance().isFingerprintEnabled());
        sensor.setDefaultFingerprints(1);
        // The same canceled result with one finger enrolled now turns it on, so the code looks at
        // enrollment, not at the result code.
        shadowOf(settings).receiveResult(guide.intent, Activity.RESULT_CANCELED, null);
        assertTrue(AppPrefs.getInstance().isFingerprintEnabled());
        assertTrue(settings.findViewById(R.id.fingerprint_switch).isSelected());

        LockActivity locked = Robolectric.buildActivity(LockActivity.class).setup().get();
        // Idling lets the lock screen begin listening to the sensor before the success is
        // reported.
        shadowOf(Looper.getMainLooper()).idle();
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locked.isFinishing());
        AppPrefs.getInstance().setFingerprintEnabled(false);
    }

    /**
     * Builds a fresh lock screen, enters one code and reads finishing as unlocked.
     */
    private void assertUnlocksWith(String password, boolean unlocks) {
        LockActivity locked = Robolectric.buildActivity(LockActivity.class).setup().get();
        ((LockView) locked.findViewById(R.id.lock_view)).onEntered(password);
        assertEquals(unlocks, locked.isFinishing());
    }
}
