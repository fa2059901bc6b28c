/*
 * Both pads report a finished entry to onEntered, which acts on the current step. In verify it
 * compares the entry with the stored password and either unlocks or reports a failure to
 * LockManager. In new it keeps the entry and moves to confirm. In confirm it stores the password
 * when both entries match, or starts over. update() brings the pads, prompt, forgot link and
 * fingerprint icon in line with lockType, step and waiting, and clears both pads; most changes end
 * with it. The holding screen drives the countdown and the fingerprint start, while the view
 * follows theme switches as long as it is attached.
 */
package com.prisario.gallery.view.lock;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.gallery.activity.SetSecurityActivity;

import java.util.ArrayList;
import java.util.List;

import app.common.AppPrefs;
import app.common.ImageActions;
import app.common.LockManager;
import app.common.lib.theme.EventSubscriber;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;
import photo.view.hd.gallery.R;

/**
 * The privacy lock: a 3x3 pattern pad or a 4-digit number pad, by the lock type AppPrefs keeps
 * (0 pattern, 1 number). With a password of that type stored it verifies what is entered against
 * it; otherwise (or in forget mode, or after switchLockType) it takes a new one, entered twice,
 * and stores it. Wrong entries are counted by LockManager, whose wait after too many of them the
 * screen passes on through showRetryCountdown. Fingerprint unlock runs beside it when enabled.
 */
public class LockView extends FrameLayout implements EventSubscriber {

    /**
     * The values stored as lock style in AppPrefs; the code switches between them with 1 -
     * lockType, which relies on their being 0 and 1.
     */
    public static final int TYPE_PATTERN = 0;
    public static final int TYPE_NUMBER = 1;
    /**
     * Digits the number pad takes before it reports, and also the count of dots shown.
     */
    public static final int NUMBER_LENGTH = 4;
    /**
     * Fewest cells a pattern may have, in every step; a shorter one is refused without counting as
     * a wrong try.
     */
    public static final int MIN_PATTERN_LENGTH = 4;

    /**
     * When setting a password, STEP_NEW takes the first entry and STEP_CONFIRM the second; storing
     * the password puts the view back in STEP_VERIFY.
     */
    private static final int STEP_VERIFY = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;

    private LockResultListener listener;
    private final FingerprintHelper fingerprintHelper = new FingerprintHelper();
    /**
     * Type of pad shown and of password checked or stored; it may differ from the stored lock
     * style while switchLockType waits for a new password.
     */
    private int lockType;
    private int step;
    /**
     * The first of the two new entries, held from STEP_NEW until the confirming one arrives.
     */
    private String firstEntry;
    /**
     * True from a positive showRetryCountdown until one with 0; meanwhile the pads are disabled
     * and the prompt keeps the countdown.
     */
    private boolean waiting;
    /**
     * Cleared by forget mode and by switching type, and never set again in this view, so
     * fingerprint unlock then stays off for it.
     */
    private boolean fingerprintAllowed = true;

    private final LinearLayout root;
    private final TextView promptView;
    private final ImageView fingerprintView;
    private final TextView forgetView;
    private final FrameLayout padContainer;
    private final PatternPad patternPad;
    private final NumberPad numberPad;

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        fingerprintView = new ImageView(context);
        fingerprintView.setImageResource(R.drawable.widget_lock_fingerprint);
        fingerprintView.setVisibility(GONE);
        // Hidden until startFingerprint gets the sensor listening.
        header.addView(fingerprintView, new LinearLayout.LayoutParams(dp(48), dp(48)));
        promptView = new TextView(context);
        promptView.setGravity(Gravity.CENTER);
        promptView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        promptView.setTextColor(theme.getTextColor());
        promptView.setPadding(dp(16), dp(16), dp(16), dp(16));
        header.addView(promptView);
        forgetView = new TextView(context);
        forgetView.setText(R.string.widget_lock_forgot_password);
        forgetView.setTextColor(theme.getThemeColor());
        forgetView.setPadding(dp(16), dp(8), dp(16), dp(8));
        // The link hands over to SetSecurityActivity's check flow; update shows it only in the
        // verify step and only when recovery info exists.
        forgetView.setOnClickListener(v -> SetSecurityActivity.startCheck(getContext()));
        header.addView(forgetView);
        root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        padContainer = new FrameLayout(context);
        // Both pads are built once and report to onEntered; update shows only the one matching
        // lockType.
        patternPad = new PatternPad(context, this::onEntered);
        numberPad = new NumberPad(context, this::onEntered);
        padContainer.addView(patternPad, new LayoutParams(dp(280), dp(280), Gravity.CENTER));
        padContainer.addView(numberPad, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(padContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Any stored style other than the pattern value is read as number.
        lockType = AppPrefs.getInstance().getLockStyle() == TYPE_PATTERN ? TYPE_PATTERN : TYPE_NUMBER;
        // If the chosen type has no password but the other one has, the other is used. For
        // example, style 0 with no pattern stored but a number stored gives lockType 1 and the
        // verify step.
        if (TextUtils.isEmpty(getStoredPassword(lockType)) && !TextUtils.isEmpty(getStoredPassword(1 - lockType))) {
            lockType = 1 - lockType;
        }
        // No password of the type means a new one is taken first.
        step = TextUtils.isEmpty(getStoredPassword(lockType)) ? STEP_NEW : STEP_VERIFY;
        rebuildLayout(false);
        update();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setResultListener(LockResultListener listener) {
        this.listener = listener;
    }

    public int getLockType() {
        return lockType;
    }

    private static String getStoredPassword(int type) {
        return type == TYPE_PATTERN ? AppPrefs.getInstance().getPassword()
                : AppPrefs.getInstance().getSafeNumberPassword();
    }

    /**
     * Side by side (prompt beside the pad) for a tablet or landscape screen, stacked otherwise.
     */
    public void rebuildLayout(boolean wide) {
        // Only the orientation changes; the header and pads keep their places in the view tree.
        root.setOrientation(wide ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    /** Verifies the stored password first, as when changing it. */
    public void enableChangeMode() {
        // Stays in STEP_NEW when nothing is stored, so a missing password is set rather than
        // checked.
        step = TextUtils.isEmpty(getStoredPassword(lockType)) ? STEP_NEW : STEP_VERIFY;
        firstEntry = null;
        update();
    }

    /** Takes a new password of the current type without asking for the old one. */
    public void enterForgetMode() {
        // The sensor stops listening, as fingerprint is only offered in the verify step.
        cancelFingerprint();
        fingerprintAllowed = false;
        step = STEP_NEW;
        firstEntry = null;
        update();
    }

    /** Takes a new password of the other type; once stored, that type becomes the lock type. */
    public void switchLockType() {
        cancelFingerprint();
        fingerprintAllowed = false;
        // Only the view's type flips; AppPrefs keeps the old style until the new password is
        // confirmed in onEntered.
        lockType = 1 - lockType;
        step = STEP_NEW;
        firstEntry = null;
        update();
    }

    /** Clears what was entered and starts the current step over. */
    public void resetLock() {
        // A half-finished new password drops back to its first entry; in verify or new the step
        // stays as it is.
        if (step == STEP_CONFIRM) {
            step = STEP_NEW;
        }
        firstEntry = null;
        update();
    }

    /**
     * The time left before entering is allowed again; 0 ends the wait.
     */
    public void showRetryCountdown(long millis) {
        // Each positive call refreshes the countdown. The prompt shows whole seconds rounded up,
        // so 1500 ms shows 2 and 1 ms shows 1.
        if (millis > 0) {
            waiting = true;
            cancelFingerprint();
            setPadEnabled(false);
            promptView.setText(getContext().getString(R.string.widget_lock_retry_countdown, (int) ((millis + 999) / 1000)));
        } else if (waiting) {
            waiting = false;
            // update re-enables the pads and restores the step's prompt; fingerprint is not
            // restarted here and is left to startFingerprint.
            update();
            if (listener != null) {
                listener.onLockReset();
            }
        }
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void startFingerprint() {
        // Fingerprint is offered only while verifying, outside a wait, and when forget or switch
        // mode has not turned it off.
        if (step != STEP_VERIFY || waiting || !fingerprintAllowed) {
            fingerprintView.setVisibility(GONE);
            return;
        }
        boolean started = fingerprintHelper.start(getContext());
        // The icon shows only when FingerprintHelper actually started listening, that is when
        // fingerprint unlock is switched on and a finger is enrolled.
        fingerprintView.setVisibility(started ? VISIBLE : GONE);
        tintFingerprintNormal();
    }

    public void cancelFingerprint() {
        fingerprintHelper.cancel();
    }

    public void tintFingerprintError() {
        ImageViewCompat.setImageTintList(fingerprintView, ColorStateList.valueOf(Color.RED));
        // The error text replaces the prompt only while the icon is shown.
        if (fingerprintView.getVisibility() == VISIBLE) {
            promptView.setText(R.string.widget_lock_fingerprint_error);
        }
    }

    public void tintFingerprintNormal() {
        ImageViewCompat.setImageTintList(fingerprintView,
                ColorStateList.valueOf(ThemeManager.getInstance().getCurrentTheme().getThemeColor()));
    }

    private void setPadEnabled(boolean enabled) {
        // PatternPad checks isEnabled in its touch handling; NumberPad disables each key and dims
        // itself.
        patternPad.setEnabled(enabled);
        numberPad.setPadEnabled(enabled);
    }

    private void update() {
        patternPad.setVisibility(lockType == TYPE_PATTERN ? VISIBLE : GONE);
        numberPad.setVisibility(lockType == TYPE_NUMBER ? VISIBLE : GONE);
        // Every update drops anything half entered on both pads.
        patternPad.clear();
        numberPad.clear();
        forgetView.setVisibility(step == STEP_VERIFY && ImageActions.hasRecoveryInfo() ? VISIBLE : GONE);
        if (step != STEP_VERIFY) {
            // The icon is only hidden here; showing it is left to startFingerprint.
            fingerprintView.setVisibility(GONE);
        }
        setPadEnabled(!waiting);
        // During a wait the countdown text stays in the prompt.
        if (!waiting) {
            promptView.setText(promptFor(step));
        }
    }

    private int promptFor(int currentStep) {
        boolean pattern = lockType == TYPE_PATTERN;
        if (currentStep == STEP_VERIFY) {
            return pattern ? R.string.widget_lock_draw_pattern : R.string.widget_lock_enter_password;
        } else if (currentStep == STEP_NEW) {
            return pattern ? R.string.widget_lock_draw_new_pattern : R.string.widget_lock_enter_new_password;
        }
        // Any step other than verify and new reaches here, which is confirm.
        return pattern ? R.string.widget_lock_confirm_pattern : R.string.widget_lock_confirm_password;
    }

    /**
     * A finished entry from the pad: the pattern's cells (0-8, row by row) or the digits.
     */
    void onEntered(String entry) {
        // An entry that arrives during the wait is dropped without clearing the pad.
        if (waiting) {
            return;
        }
        // Example: a pattern through cells 0, 1 and 2 gives "012", three cells. It is cleared and
        // the too-short message is shown, in any step, without a LockManager failure.
        if (lockType == TYPE_PATTERN && entry.length() < MIN_PATTERN_LENGTH) {
            patternPad.clear();
            promptView.setText(R.string.widget_lock_pattern_too_short);
            return;
        }
        if (step == STEP_VERIFY) {
            // Compared with the password of the view's current type; patterns are stored as their
            // cell digits in drawing order.
            if (entry.equals(getStoredPassword(lockType))) {
                cancelFingerprint();
                patternPad.clear();
                numberPad.clear();
                LockManager.getInstance().resetSession();
                if (listener != null) {
                    listener.onUnlockSuccess();
                }
            } else {
                patternPad.clear();
                numberPad.clear();
                promptView.setText(lockType == TYPE_PATTERN ? R.string.widget_lock_wrong_pattern : R.string.widget_lock_wrong_password);
                // The failure goes to LockManager; any wait it leads to comes back through
                // showRetryCountdown.
                LockManager.getInstance().onUnlockFailed();
            }
        } else if (step == STEP_NEW) {
            // The first entry is kept as is; update then clears the pad and asks for it again.
            firstEntry = entry;
            step = STEP_CONFIRM;
            update();
        } else if (entry.equals(firstEntry)) {
            // Each type has its own stored password, so storing one leaves the other type's
            // password in place.
            if (lockType == TYPE_PATTERN) {
                AppPrefs.getInstance().setPassword(entry);
            } else {
                AppPrefs.getInstance().setSafeNumberPassword(entry);
            }
            // The style is stored too, which makes a type chosen by switchLockType the lock type
            // from now on.
            AppPrefs.getInstance().setLockStyle(lockType);
            firstEntry = null;
            // Back to verify, so the next entry is checked against the password just stored.
            step = STEP_VERIFY;
            update();
            if (listener != null) {
                listener.onPasswordSaved();
            }
        } else {
            firstEntry = null;
            step = STEP_NEW;
            update();
            // Set after update, which would otherwise put back the new-password prompt.
            promptView.setText(R.string.widget_lock_not_match);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached. The theme is applied at once because it may have changed
        // while the view was detached.
        ThemeManager.getInstance().register(this);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window stops the sensor, so it does not keep listening for a view that is no
        // longer shown.
        cancelFingerprint();
        ThemeManager.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    /** The prompt, the link and the keys follow a theme switch while the lock shows. */
    @Override
    public void onThemeChanged(Theme theme) {
        promptView.setTextColor(theme.getTextColor());
        forgetView.setTextColor(theme.getThemeColor());
        numberPad.setColours(theme);
        // The pattern pad reads the theme in onDraw, so a redraw is enough for it.
        patternPad.invalidate();
    }

    /**
     * Both pads report finished entries through this, with LockView's onEntered as the target.
     */
    interface EntryListener {
        void onEntered(String entry);
    }

    /**
     * Nine dots; a finger joins them into a pattern, reported when it lifts.
     */
    static class PatternPad extends View {

        private final EntryListener entryListener;
        /**
         * Chosen cells in the order they were joined, without repeats; getEntry turns them into a
         * string of digits.
         */
        private final List<Integer> cells = new ArrayList<>();
        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float fingerX;
        private float fingerY;
        /**
         * True from a touch down until lift or cancel; moves only add cells while it is set.
         */
        private boolean tracking;

        PatternPad(Context context, EntryListener entryListener) {
            super(context);
            this.entryListener = entryListener;
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        }

        void clear() {
            cells.clear();
            tracking = false;
            invalidate();
        }

        String getEntry() {
            StringBuilder builder = new StringBuilder();
            for (int cell : cells) {
                builder.append(cell);
            }
            return builder.toString();
        }

        /**
         * Column is cell % 3 and row is cell / 3. Centers sit at 1/6, 3/6 and 5/6 of the size, so
         * cell 5 (row 1, column 2) is at 5/6 of the width and half the height.
         */
        float cellCenterX(int cell) {
            return getWidth() * (cell % 3 * 2 + 1) / 6f;
        }

        float cellCenterY(int cell) {
            return getHeight() * (cell / 3 * 2 + 1) / 6f;
        }

        private int cellAt(float x, float y) {
            // A touch counts within a circle of an eighth of the smaller side around a center.
            // Because centers are a third apart, these circles never overlap, and a point between
            // them gives -1.
            float radius = Math.min(getWidth(), getHeight()) / 8f;
            for (int cell = 0; cell < 9; cell++) {
                float dx = x - cellCenterX(cell);
                float dy = y - cellCenterY(cell);
                if (dx * dx + dy * dy <= radius * radius) {
                    return cell;
                }
            }
            return -1;
        }

        private void touch(float x, float y) {
            int cell = cellAt(x, y);
            // Misses, and cells already in the pattern, change nothing.
            if (cell < 0 || cells.contains(cell)) {
                return;
            }
            // A dot passed over between two joined ones counts too, as on other pattern locks.
            if (!cells.isEmpty()) {
                int last = cells.get(cells.size() - 1);
                // Two cells have a cell midway only when their rows and their columns each add up
                // to an even number. From 0 to 8 the middle is 4 and from 0 to 2 it is 1, while
                // from 0 to 5 (index sum 5) there is none.
                if ((last + cell) % 2 == 0 && (last / 3 + cell / 3) % 2 == 0 && (last % 3 + cell % 3) % 2 == 0) {
                    int middle = (last + cell) / 2;
                    if (!cells.contains(middle)) {
                        cells.add(middle);
                    }
                }
            }
            cells.add(cell);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!isEnabled()) {
                // Returning false leaves the gesture unconsumed while the pad is disabled during a
                // wait.
                return false;
            }
            fingerX = event.getX();
            fingerY = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each touch down starts a fresh pattern, dropping one still shown from
                    // before.
                    cells.clear();
                    tracking = true;
                    touch(fingerX, fingerY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (tracking) {
                        touch(fingerX, fingerY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (tracking) {
                        tracking = false;
                        // A lift that touched no cell reports nothing; the cells stay drawn until
                        // the next touch down or a clear.
                        if (!cells.isEmpty()) {
                            entryListener.onEntered(getEntry());
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    clear();
                    break;
                default:
                    break;
            }
            // Redraws on every event so the trailing line follows the finger.
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            // Dot radius is a thirtieth of the smaller side, and chosen dots are drawn at 1.5
            // times that.
            float radius = Math.min(getWidth(), getHeight()) / 30f;
            linePaint.setColor(theme.getThemeColor());
            for (int i = 1; i < cells.size(); i++) {
                canvas.drawLine(cellCenterX(cells.get(i - 1)), cellCenterY(cells.get(i - 1)),
                        cellCenterX(cells.get(i)), cellCenterY(cells.get(i)), linePaint);
            }
            if (tracking && !cells.isEmpty()) {
                int last = cells.get(cells.size() - 1);
                // While tracking, a line runs from the last cell to the finger.
                canvas.drawLine(cellCenterX(last), cellCenterY(last), fingerX, fingerY, linePaint);
            }
            // Dots are drawn after the lines so they cover the line ends.
            for (int cell = 0; cell < 9; cell++) {
                dotPaint.setColor(cells.contains(cell) ? theme.getThemeColor() : theme.getSecondaryTextColor());
                canvas.drawCircle(cellCenterX(cell), cellCenterY(cell), cells.contains(cell) ? radius * 1.5f : radius, dotPaint);
            }
        }
    }

    /**
     * Four dots showing how many digits are in, above keys 1-9, delete and 0; the fourth digit
     * reports the entry.
     */
    static class NumberPad extends LinearLayout {

        private final EntryListener entryListener;
        /**
         * Digits entered so far, never more than NUMBER_LENGTH.
         */
        private final StringBuilder digits = new StringBuilder();
        private final TextView dotsView;
        private final List<TextView> keys = new ArrayList<>();

        NumberPad(Context context, EntryListener entryListener) {
            super(context);
            this.entryListener = entryListener;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            Theme theme = ThemeManager.getInstance().getCurrentTheme();
            dotsView = new TextView(context);
            dotsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            dotsView.setTextColor(theme.getThemeColor());
            dotsView.setGravity(Gravity.CENTER);
            addView(dotsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Twelve labels fill four rows of three. The empty one keeps 0 in the middle column
            // and gets no listener; the last, being neither a digit nor empty, becomes the delete
            // key.
            String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
            LinearLayout row = null;
            for (int i = 0; i < labels.length; i++) {
                // A new row starts at labels 0, 3, 6 and 9, so row is set before its first use.
                if (i % 3 == 0) {
                    row = new LinearLayout(context);
                    addView(row);
                }
                final String label = labels[i];
                TextView key = new TextView(context);
                key.setText(label);
                key.setGravity(Gravity.CENTER);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                key.setTextColor(theme.getTextColor());
                if (label.length() == 1 && Character.isDigit(label.charAt(0))) {
                    key.setOnClickListener(v -> press(label.charAt(0)));
                    key.setTag(label);
                } else if (!label.isEmpty()) {
                    key.setOnClickListener(v -> delete());
                    key.setTag("delete");
                }
                keys.add(key);
                row.addView(key, new LayoutParams(size, size));
            }
            updateDots();
        }

        void press(char digit) {
            // Presses after the fourth digit are ignored until the pad is cleared.
            if (digits.length() >= NUMBER_LENGTH) {
                return;
            }
            digits.append(digit);
            updateDots();
            // The entry is reported as soon as the fourth digit is in; the digits stay until the
            // pad is cleared.
            if (digits.length() == NUMBER_LENGTH) {
                entryListener.onEntered(digits.toString());
            }
        }

        void delete() {
            // Delete on an empty entry does nothing.
            if (digits.length() > 0) {
                digits.deleteCharAt(digits.length() - 1);
                updateDots();
            }
        }

        void clear() {
            digits.setLength(0);
            updateDots();
        }

        void setColours(Theme theme) {
            dotsView.setTextColor(theme.getThemeColor());
            for (TextView key : keys) {
                key.setTextColor(theme.getTextColor());
            }
        }

        void setPadEnabled(boolean enabled) {
            for (TextView key : keys) {
                key.setEnabled(enabled);
            }
            // Disabled keys ignore clicks, and the whole pad is dimmed to 40% to show it.
            setAlpha(enabled ? 1f : 0.4f);
        }

        private void updateDots() {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < NUMBER_LENGTH; i++) {
                // One character per place, filled for each digit entered and empty for the rest,
                // spaced apart; two digits give filled, filled, empty, empty.
                dots.append(i < digits.length() ? '\u25CF' : '\u25CB');
                if (i < NUMBER_LENGTH - 1) {
                    dots.append(' ');
                }
            }
            dotsView.setText(dots);
        }
    }
}
