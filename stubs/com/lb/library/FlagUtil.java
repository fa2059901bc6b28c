// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

public class FlagUtil {

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
