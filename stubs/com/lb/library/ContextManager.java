// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.app.Application;
import android.content.Context;

/**
 * The application context is held by AppHolder; init hands it there.
 */
public class ContextManager {

    private static final ContextManager INSTANCE = new ContextManager();

    public static ContextManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        AppHolder.getInstance().init((Application) context.getApplicationContext());
    }
}
