// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import android.animation.AnimatorListenerAdapter;

public abstract class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
