package com.prisario.gallery.view.lock;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import app.common.AppPrefs;
import app.core.gallery.data.event.EventBus;
import app.gallery.main.core.event.FingerprintErrorEvent;
import app.gallery.main.core.event.FingerprintSuccessEvent;

/**
 * The device's fingerprint sensor, through androidx's FingerprintManagerCompat. A device without
 * a sensor (or an emulated one) reports it unavailable. Results are posted on the event bus as
 * FingerprintSuccessEvent and FingerprintErrorEvent, which the lock screens handle.
 */
public class FingerprintHelper {

    private CancellationSignal cancellationSignal;

    public static boolean isFingerprintSupported(Context context) {
        return FingerprintManagerCompat.from(context).isHardwareDetected();
    }

    public static boolean hasEnrolledFingerprints(Context context) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /** The user switched fingerprint unlock on and the device can do it. */
    public static boolean isFingerprintEnabled(Context context) {
        return AppPrefs.getInstance().isFingerprintEnabled() && hasEnrolledFingerprints(context);
    }

    /**
     * Listens for a finger until one matches, the sensor gives up, or cancel is called. Returns
     * false when fingerprint unlock is off or unavailable.
     */
    public boolean start(Context context) {
        cancel();
        if (!isFingerprintEnabled(context)) {
            return false;
        }
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        FingerprintManagerCompat.from(context).authenticate(null, 0, signal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        cancellationSignal = null;
                        EventBus.getInstance().post(new FingerprintSuccessEvent());
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        EventBus.getInstance().post(new FingerprintErrorEvent());
                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        // A cancel reports an error too; only the sensor's own errors count.
                        if (cancellationSignal == signal && !signal.isCanceled()) {
                            cancellationSignal = null;
                            EventBus.getInstance().post(new FingerprintErrorEvent());
                        }
                    }
                }, null);
        return true;
    }

    public void cancel() {
        if (cancellationSignal != null) {
            CancellationSignal signal = cancellationSignal;
            cancellationSignal = null;
            signal.cancel();
        }
    }
}
