/*
 * A fragment base that keeps its host as a BaseActivity, inflates getLayoutId and hands the view
 * to initViews. It stays registered on the EventBus from onCreateView to onDestroyView. As a
 * Runnable, run calls loadData on whichever thread runs it and delivers the result to onDataLoaded
 * on the UI thread.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.core.gallery.data.event.EventBus;

public abstract class BaseLoadFragment extends Fragment implements Runnable {
    protected BaseActivity activity;
    private View rootView;

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is not a BaseActivity.
        this.activity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = (BaseActivity) getActivity();
        }
        rootView = createRootView(inflater);
        initViews(rootView, inflater, savedInstanceState);
        EventBus.getInstance().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    protected abstract void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState);

    protected View createRootView(final LayoutInflater inflater) {
        // Inflated with no parent, so root layout params from the XML are not resolved against a
        // container.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void run() {
        // Runs on the calling thread, for example a worker. activity must already be set, or the
        // post to the UI thread fails.
        final Object data = loadData();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDataLoaded(data);
            }
        });
    }

    protected abstract int getLayoutId();

    protected Object loadData() {
        return null;
    }

    protected void onDataLoaded(Object o) {
    }
}
