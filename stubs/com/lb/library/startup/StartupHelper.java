// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library.startup;

/**
 * MyApplication calls init once at start-up. What the maker's library starts there is not known
 * from the app's files, and nothing in the app depends on it, so the stand-in starts nothing.
 */
public class StartupHelper {

    public static void init() {
    }
}
