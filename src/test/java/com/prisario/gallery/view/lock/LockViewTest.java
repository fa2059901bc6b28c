/*
 * Drives LockView by calling onEntered with the entered digits or pattern cells directly, and
 * records each result-listener callback as a word in results. setUp clears the app_sp preferences,
 * initialises the theme manager and resets the LockManager session. Stored passwords, lock style
 * and wrong-try counts therefore start fresh in each test.
 */
package com.prisario.gallery.view.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lb.library.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.common.AppPrefs;
import app.common.LockManager;
import app.core.gallery.model.theme.AppModule;
import app.core.base.theme.ThemeManager;

/**
 * The lock's checks against the passwords AppPrefs stores (pattern and 4-digit number), setting
 * a new one, and the wait after too many wrong tries.
 */
@RunWith(RobolectricTestRunner.class)
public class LockViewTest {

    private final List<String> results = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(app);
        app.getSharedPreferences("app_sp", Context.MODE_PRIVATE).edit().clear().commit();
        ThemeManager.getInstance().init(new AppModule(), false);
        LockManager.getInstance().resetSession();
    }

    /**
     * Each callback appends a fixed word, so results.toString() shows the order of outcomes, such
     * as [reset, unlocked].
     */
    private LockView newLockView() {
        LockView view = new LockView(app);
        view.setResultListener(new LockResultListener() {
            @Override
            public void onUnlockSuccess() {
                results.add("unlocked");
            }

            @Override
            public void onPasswordSaved() {
                results.add("saved");
            }

            @Override
            public void onLockReset() {
                results.add("reset");
            }
        });
        return view;
    }

    @Test
    public void patternAndNumberAreCheckedAgainstStoredPasswords() {
        AppPrefs.getInstance().setSafeNumberPassword("1234");
        AppPrefs.getInstance().setLockStyle(LockView.TYPE_NUMBER);
        LockView number = newLockView();
        // A wrong number fires none of the three callbacks.
        number.onEntered("1243");
        assertTrue(results.isEmpty());
        number.onEntered("1234");
        assertEquals("[unlocked]", results.toString());

        results.clear();
        // The pattern password is the sequence of touched cells, here 0, 1, 2, 5, 8 in that order.
        AppPrefs.getInstance().setPassword("01258");
        AppPrefs.getInstance().setLockStyle(LockView.TYPE_PATTERN);
        LockView pattern = newLockView();
        assertEquals(LockView.TYPE_PATTERN, pattern.getLockType());
        // Fewer than four dots is not a try; the stored cells in another order are wrong.
        pattern.onEntered("012");
        pattern.onEntered("85210");
        assertTrue(results.isEmpty());
        pattern.onEntered("01258");
        assertEquals("[unlocked]", results.toString());
    }

    @Test
    public void newPasswordIsStoredOnlyWhenEnteredTwiceAlike() {
        // With the preferences cleared there is no password yet, so entries go to setting a new
        // one, and a matching pair is stored as the number password.
        LockView view = newLockView();
        view.onEntered("1234");
        view.onEntered("4321");
        // A mismatched pair stores nothing.
        assertFalse(results.contains("saved"));
        view.onEntered("1234");
        view.onEntered("1234");
        assertEquals("[saved]", results.toString());
        assertEquals("1234", AppPrefs.getInstance().getSafeNumberPassword());
        // switchLockType takes a pattern next, which then becomes the lock type.
        view.switchLockType();
        // 0246 is four cells, enough for a pattern entry.
        view.onEntered("0246");
        view.onEntered("0246");
        assertEquals("0246", AppPrefs.getInstance().getPassword());
        assertEquals(LockView.TYPE_PATTERN, AppPrefs.getInstance().getLockStyle());
    }

    @Test
    public void fiveWrongTriesInARowLockUntilTheWaitEnds() {
        AppPrefs.getInstance().setSafeNumberPassword("1234");
        final LockView view = newLockView();
        final List<Long> countdowns = new ArrayList<>();
        // Records each countdown that LockManager announces and passes it on to the view's
        // countdown display.
        LockManager.LockListener listener = millis -> {
            countdowns.add(millis);
            view.showRetryCountdown(millis);
        };
        LockManager.getInstance().addListener(listener);
        // The right password starts the count over: the wrong try before it is not one of the five.
        view.onEntered("0000");
        view.onEntered("1234");
        assertEquals("[unlocked]", results.toString());
        results.clear();
        // Four wrong tries in a row leave the view free; the fifth starts a wait with a positive
        // countdown.
        for (int i = 0; i < 4; i++) {
            view.onEntered("0000");
        }
        assertFalse(view.isWaiting());
        view.onEntered("0000");
        assertTrue(view.isWaiting());
        assertTrue(countdowns.get(countdowns.size() - 1) > 0);
        // While waiting even the right password does nothing.
        view.onEntered("1234");
        assertTrue(results.isEmpty());
        // The end of the wait frees the lock once.
        LockManager.getInstance().resetSession();
        // A countdown of 0 ends the wait and fires onLockReset once, after which the right
        // password unlocks again.
        view.showRetryCountdown(0);
        assertEquals("[reset]", results.toString());
        view.onEntered("1234");
        assertEquals("[reset, unlocked]", results.toString());
        // The listener is removed because the LockManager singleton would otherwise keep calling
        // into this view during later tests.
        LockManager.getInstance().removeListener(listener);
    }
}
