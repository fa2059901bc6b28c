/*
 * Wraps another DownloadTask and lets FeatureGate, keyed by the mode and key given at
 * construction, decide whether the wrapped download runs and whether its failure is reported as 2.
 * When the gate is enabled, it is checked before downloading; when it is not, it is checked only
 * after a failed download.
 */
package download.task;

import com.lb.library.CancelToken;

import download.gate.FeatureGate;

class ConditionalTask implements DownloadTask {

    private final DownloadTask delegate;

    private final int mode;

    private final String key;

    public ConditionalTask(DownloadTask delegate, int mode, String key) {
        this.delegate = delegate;
        this.mode = mode;
        this.key = key;
    }

    // A gate state of 1 lets the download run, 2 turns the result into 2.
    @Override
    public int execute(TaskInfo taskInfo, CancelToken cancel, ProgressListener listener) {
        int result;
        if (FeatureGate.isEnabled()) {
            int downloadState = FeatureGate.check(mode, key);
            // With the gate enabled, any state other than 1 or 2 skips the download and yields 1.
            result = 1;
            if (downloadState == 1) {
                result = delegate.execute(taskInfo, cancel, listener);
            } else if (downloadState == 2) {
                result = 2;
            }
        } else {
            result = delegate.execute(taskInfo, cancel, listener);
            // Success 0 and cancel 3 pass through unchanged; only a failure asks the gate, and a
            // gate state of 2 turns it into 2.
            if (result == 1) {
                int downloadState = FeatureGate.check(mode, key);
                if (downloadState == 2) {
                    result = 2;
                }
            }
        }
        return result;
    }
}
