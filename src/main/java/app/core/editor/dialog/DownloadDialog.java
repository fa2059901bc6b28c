package app.core.editor.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import download.DownloadListener;
import photo.view.hd.gallery.R;

/**
 * Shows how a resource download goes: the resource's name, a bar and the percentage. The screen
 * that runs the download passes the download's events on while the dialog is visible; a finished
 * download closes it, a failed one says so.
 */
public abstract class DownloadDialog extends DialogFragment implements DownloadListener {

    private ProgressBar progressBar;
    private TextView statusText;

    /**
     * The name shown above the bar, or null for none.
     */
    protected abstract String getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download_progress, container, false);
        TextView nameText = view.findViewById(R.id.downloadName);
        String name = getName();
        nameText.setText(name);
        nameText.setVisibility(name == null ? View.GONE : View.VISIBLE);
        progressBar = view.findViewById(R.id.downloadProgress);
        statusText = view.findViewById(R.id.downloadStatus);
        statusText.setText(R.string.downloadWaiting);
        return view;
    }

    @Override
    public void onStart(String key) {
        if (progressBar != null) {
            progressBar.setProgress(0);
            statusText.setText(getString(R.string.downloadPercent, 0));
        }
    }

    @Override
    public void onProgress(String key, long index, long count) {
        if (progressBar != null && count > 0) {
            int percent = (int) (index * 100 / count);
            progressBar.setProgress(percent);
            statusText.setText(getString(R.string.downloadPercent, percent));
        }
    }

    /**
     * Result 0 is a finished download.
     */
    @Override
    public void onComplete(String key, int result) {
        if (result == 0) {
            dismissAllowingStateLoss();
        } else if (statusText != null) {
            statusText.setText(R.string.downloadFailed);
        }
    }
}
