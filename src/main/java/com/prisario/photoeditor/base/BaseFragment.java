package com.prisario.photoeditor.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prisario.base.activity.BActivity;

import app.callback.OnFinishCallback;
import app.core.gallery.data.event.EventBus;

/**
 * Base of the editor's fragments: the view comes from getLayoutId and is set up in initViews; the
 * fragment is on the event bus while its view exists. The host passes back presses to
 * onBackPressed; a fragment that must ask before leaving uses checkExit and exitConfirmed.
 */
public abstract class BaseFragment extends Fragment {

    protected BActivity mActivity;
    /**
     * Set once leaving has been confirmed, so later back presses are not consumed.
     */
    protected boolean exitConfirmed;

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState);

    protected boolean isFullScreen() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView, inflater, savedInstanceState);
        EventBus.getInstance().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    /**
     * True when the fragment has consumed the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Asks whether to leave; the callback runs only on confirmation.
     */
    protected void checkExit(OnFinishCallback callback) {
        BaseEditorActivity.showExitDialog(mActivity, callback);
    }

    /**
     * Removes this fragment from its host.
     */
    protected void close() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
