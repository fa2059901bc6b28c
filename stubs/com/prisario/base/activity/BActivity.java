// Stand-in for the maker's base activity (com.prisario.base.activity.BActivity), which no registry serves: only the hooks the app's screens use.
package com.prisario.base.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Base of every screen. onCreate runs initOnCreate: onPreCreate (true ends the creation there, for
 * a screen that finishes at once), then the content view from createContentView (by default the
 * layout of getLayoutId) is set and kept in contentView, then initViews and onInitialize.
 * Screens start loading their data themselves with loadData(); provideData runs on a background
 * executor and onDataChanged gets the result on the UI thread.
 */
public abstract class BActivity extends AppCompatActivity {

    private static final Executor DATA_EXECUTOR = Executors.newSingleThreadExecutor();

    protected View contentView;
    private Object data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initOnCreate(savedInstanceState);
    }

    protected void initOnCreate(Bundle savedInstanceState) {
        if (onPreCreate(savedInstanceState)) {
            return;
        }
        contentView = createContentView();
        setContentView(contentView);
        initViews(contentView, savedInstanceState);
        onInitialize();
    }

    /**
     * Returns true when the screen has ended itself and no view is to be created.
     */
    protected boolean onPreCreate(Bundle savedInstanceState) {
        return false;
    }

    protected abstract int getLayoutId();

    protected View createContentView() {
        return getLayoutInflater().inflate(getLayoutId(), null);
    }

    protected void initViews(View contentView, Bundle savedInstanceState) {
    }

    protected void onInitialize() {
    }

    protected boolean shouldApplyTheme() {
        return false;
    }

    protected void loadData() {
        loadData(null);
    }

    protected void loadData(Object arg) {
        loadDataOn(DATA_EXECUTOR, arg);
    }

    /**
     * Runs provideData(arg) on the executor; the result reaches onDataChanged on the UI thread,
     * with the previous result as oldData, unless the screen is being destroyed by then.
     */
    protected void loadDataOn(Executor executor, final Object arg) {
        executor.execute(() -> {
            final Object newData = provideData(arg);
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                Object oldData = data;
                data = newData;
                onDataChanged(oldData, newData);
            });
        });
    }

    protected Object provideData(Object arg) {
        return null;
    }

    protected void onDataChanged(Object oldData, Object newData) {
    }
}
