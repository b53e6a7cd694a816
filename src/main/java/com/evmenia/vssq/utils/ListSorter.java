package com.evmenia.vssq.utils;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list by the value of one public getter. The sort is stable, so a second sort by another
 * getter keeps the first order among equal values. Null values go last.
 */
public class ListSorter<T> {

    public ListSorter() {
    }

    public void sortByField(List<T> list, final String getterName, final boolean descending) {
        Collections.sort(list, new Comparator<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(T a, T b) {
                Comparable<Object> va = (Comparable<Object>) value(a, getterName);
                Comparable<Object> vb = (Comparable<Object>) value(b, getterName);
                if (va == null || vb == null) {
                    return va == vb ? 0 : (va == null ? 1 : -1);
                }
                return descending ? vb.compareTo(va) : va.compareTo(vb);
            }
        });
    }

    private static Object value(Object item, String getterName) {
        try {
            Method getter = item.getClass().getMethod(getterName);
            return getter.invoke(item);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read " + getterName, e);
        }
    }
}
