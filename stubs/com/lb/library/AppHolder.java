// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application, the open activities (the last resumed one on top) and the foreground
 * state: listeners get 1 when the first activity becomes visible and 0 when the last one stops.
 */
public class AppHolder implements Application.ActivityLifecycleCallbacks {

    public interface StateListener {
        void onStateChanged(int state);
    }

    private static final AppHolder INSTANCE = new AppHolder();

    private Application application;
    private final List<Activity> activities = new ArrayList<>();
    private final List<StateListener> stateListeners = new ArrayList<>();
    private int visibleActivityCount;
    private boolean launched;

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (this.application != application) {
            if (this.application != null) {
                this.application.unregisterActivityLifecycleCallbacks(this);
            }
            this.application = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public int getVisibleActivityCount() {
        return visibleActivityCount;
    }

    public boolean isLaunched() {
        return launched;
    }

    public void setLaunched(boolean launched) {
        this.launched = launched;
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    /**
     * Finishes every open activity.
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    private void notifyState(int state) {
        for (StateListener listener : new ArrayList<>(stateListeners)) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++visibleActivityCount == 1) {
            notifyState(1);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (visibleActivityCount > 0 && --visibleActivityCount == 0) {
            notifyState(0);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
