package com.evdetor.dev259160.app300929;

import java.util.NoSuchElementException;

/**
 * Char deque over a power-of-two array; indices wrap with & mask. Adding to a full buffer
 * overwrites the opposite end.
 */
public final class CharRingBuffer {
    final char[] buffer;
    int head;
    int size;
    int mask;

    public CharRingBuffer(int numElements) {
        int initialCapacity;

        if (numElements < 4) {
            initialCapacity = 4;
        } else {
            // Rounds up to a power of two: 5 gives 8 and 8 stays 8. Below 4, capacity is 4.
            numElements--;
            numElements |= numElements >>> 1;
            numElements |= numElements >>> 2;
            numElements |= numElements >>> 4;
            numElements |= numElements >>> 8;
            numElements |= numElements >>> 16;
            initialCapacity = numElements + 1;
        }

        buffer = new char[initialCapacity];
        mask = buffer.length - 1;
    }

    public final int remainingCapacity() {
        return buffer.length - size;
    }

    public final void addFirst(char paramChar) {
        // When full, head moves onto the last element, which is overwritten while size stays.
        head = (-1 + head & mask);
        buffer[head] = paramChar;
        if (size != buffer.length) {
            size = (1 + size);
        }
    }

    public final boolean endsWith(CharSequence paramString) {
        if (size < paramString.length()) {
            return false;
        }
        int i = paramString.length();
        int j = head;
        // Compares the last length chars, the tail, against the argument. An empty argument always
        // matches.
        int k = j + (size - paramString.length());
        for (int m = 0; m < i; m++) {
            if (buffer[(k + m & mask)] != paramString.charAt(m)) {
                return false;
            }
        }

        return true;
    }

    public final boolean startsWith(char[] paramArrayOfChar) {
        if (size < paramArrayOfChar.length) {
            return false;
        }
        int i = paramArrayOfChar.length;
        int j = head;
        int k = j + (size - paramArrayOfChar.length);
        for (int m = 0; m < i; m++) {
            if (buffer[(k + m & mask)] != paramArrayOfChar[m]) {
                return false;
            }
        }
        return true;
    }

    public final char removeFirst() {
        if (size == 0) {
            throw new NoSuchElementException();
        }
        char c = buffer[head];
        head = (1 + head & mask);
        size = (-1 + size);
        return c;
    }

    public final boolean addLast(char paramChar) {
        int i = head;
        int j = size;
        int k = mask;
        int m = i + j & k;
        buffer[m] = paramChar;
        // When full, the write landed on the oldest char, so head advances.
        if (size == buffer.length) {
            head = (1 + head & mask);
        } else {
            size = (j + 1);
        }
        return true;
    }

    /**
     * Returns '\000' when empty, the same as a stored NUL.
     */
    public final char peekFirst() {
        if (size == 0) {
            return '\000';
        }
        return buffer[head];
    }

    public final char peekLast() {
        if (size == 0) {
            return '\000';
        }
        return buffer[(-1 + (head + size) & mask)];
    }

    @Override
    public final String toString() {
        char[] arrayOfChar = new char[this.size];
        if (size > 0) {
            // i is one past the last element. For example, capacity 8, head 6, size 4 gives i = 2,
            // so 6..7 is copied, then 0..1.
            int i = head + size & mask;
            if (head < i) {
                System.arraycopy(buffer, head, arrayOfChar, 0, size);
            } else if (head == 0) {
                System.arraycopy(buffer, 0, arrayOfChar, 0, size);
            } else if (head >= i) {
                int j = buffer.length - head;
                System.arraycopy(buffer, head, arrayOfChar, 0, j);
                System.arraycopy(buffer, 0, arrayOfChar, j, i);
            }
        }
        return new String(arrayOfChar);
    }
}
