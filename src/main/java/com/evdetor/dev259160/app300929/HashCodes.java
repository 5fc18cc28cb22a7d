package com.evdetor.dev259160.app300929;

import java.lang.reflect.Array;

public final class HashCodes {

    /**
     * Combines a hash code with the hash code of a value. Arrays are combined element by element.
     *
     * @param hash  The first hash code.
     * @param value The object or array to combine.
     *
     * @return The combined hash code.
     */
    public static int combineHash(int hash, Object value) {
        // Null adds 0 after multiplying by 37, e.g. combineHash(1, null) is 37. Arrays, nested
        // ones too, are folded element by element, so equal contents hash equally.
        if (value == null) {
            hash = hash * 37 + 0;
        } else if (value.getClass().isArray()) {
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                hash = combineHash(hash, Array.get(value, i));
            }
        } else {
            hash = hash * 37 + value.hashCode();
        }

        return hash;
    }
}
