/*
 * Keeps key-value pairs with keys in order of their last insertion. put moves an existing key to
 * the end, so putting a, b and then a again yields the order b, a. isConsistent checks that the
 * key list and the value map still have matching sizes.
 */
package com.evmenia.vssq.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderedStringMap {

    private List<String> keys = null;
    private Map<String, Object> values = null;

    public OrderedStringMap() {
        keys = new ArrayList<String>();
        values = new HashMap<String, Object>();
    }

    public void put(String key, Object value) {
        if (keys.contains(key)) {
            keys.remove(key);
        }
        keys.add(key);
        values.put(key, value);
    }

    public String getKeyAt(int pos) {
        return keys.get(pos);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public int size() {
        return keys.size();
    }

    public boolean isConsistent() {
        return keys.size() == values.size();
    }

    public void clear() {
        keys.clear();
        values.clear();
    }
}
