// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

public class ClassUtil {

    /**
     * Whether the named class is the given class or extends it; an unknown name gives false.
     */
    public static boolean isSubclassOf(String className, Class<?> parent) {
        try {
            return parent.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
