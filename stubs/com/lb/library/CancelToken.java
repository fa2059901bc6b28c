// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

/**
 * Handed to a running task, which checks it between steps and stops once it is cancelled.
 */
public interface CancelToken {

    boolean isCancelled();
}
