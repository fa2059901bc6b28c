// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionUtil {

    public interface Predicate<T> {
        boolean test(T item);
    }

    public interface Function<T, R> {
        R apply(T item);
    }

    /**
     * Removes every item the predicate accepts. A null collection is left alone.
     */
    public static <T> void removeIf(Collection<T> collection, Predicate<? super T> predicate) {
        if (collection == null) {
            return;
        }
        for (Iterator<T> iterator = collection.iterator(); iterator.hasNext(); ) {
            if (predicate.test(iterator.next())) {
                iterator.remove();
            }
        }
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int size(Object[] array) {
        return array == null ? 0 : array.length;
    }

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /**
     * A new modifiable list with each item mapped; a null list gives an empty one.
     */
    public static <T, R> List<R> map(List<T> list, Function<? super T, ? extends R> function) {
        List<R> result = new ArrayList<>(size(list));
        if (list != null) {
            for (T item : list) {
                result.add(function.apply(item));
            }
        }
        return result;
    }
}
