/*
 * Fixed-capacity circular char buffer sized to a power of two, so an index wraps with a bitwise
 * AND against mask instead of a modulo. head marks the oldest char and size the count, which puts
 * the tail at (head + size) & mask. Once the buffer is full, addLast drops the oldest char and
 * addFirst overwrites the newest. endsWith compares the newest chars against a suffix, and
 * toString unrolls the wrapped contents in order.
 */
package com.evdetor.dev259160.app300929;

import java.util.NoSuchElementException;

public final class CharRingBuffer {
    final char[] buffer;
    int head;
    int size;
    int mask;

    public CharRingBuffer(int numElements) {
        int initialCapacity;

        // Rounds up to a power of two, with a minimum of 4: 5 becomes 8, 8 stays 8, and 3 becomes
        // 4.
        if (numElements < 4) {
            initialCapacity = 4;
        } else {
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

    public final void addFirst(char c) {
        // When the buffer is full, head - 1 lands on the newest slot, so the last char is
        // overwritten and size stays at capacity.
        head = (head - 1 & mask);
        buffer[head] = c;
        if (size != buffer.length) {
            size = (size + 1);
        }
    }

    public final boolean endsWith(CharSequence suffix) {
        if (size < suffix.length()) {
            return false;
        }
        int i = suffix.length();
        // Example: capacity 4, head 3, size 3 and a two-char suffix give k = 4, so slots 0 and 1
        // are compared.
        int k = head + (size - suffix.length());
        for (int m = 0; m < i; m++) {
            if (buffer[(k + m & mask)] != suffix.charAt(m)) {
                return false;
            }
        }

        return true;
    }

    public final boolean endsWith(char[] suffix) {
        if (size < suffix.length) {
            return false;
        }
        int i = suffix.length;
        int k = head + (size - suffix.length);
        for (int m = 0; m < i; m++) {
            if (buffer[(k + m & mask)] != suffix[m]) {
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
        head = (head + 1 & mask);
        size = (size - 1);
        return c;
    }

    public final boolean addLast(char c) {
        // When the buffer is full, this write lands on head itself, and head then advances,
        // discarding the oldest char.
        buffer[head + size & mask] = c;
        if (size == buffer.length) {
            head = (head + 1 & mask);
        } else {
            size = (size + 1);
        }
        return true;
    }

    /**
     * Returns the NUL char instead of throwing on an empty buffer, unlike removeFirst.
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
        return buffer[(head + size - 1 & mask)];
    }

    @Override
    public final String toString() {
        char[] chars = new char[this.size];
        if (size > 0) {
            // i is the slot after the last char. A full buffer with head 0 gives i = 0, which the
            // head == 0 branch copies as one block; otherwise head >= i means the data wraps and
            // is copied in two pieces.
            int i = head + size & mask;
            if (head < i) {
                System.arraycopy(buffer, head, chars, 0, size);
            } else if (head == 0) {
                System.arraycopy(buffer, 0, chars, 0, size);
            } else if (head >= i) {
                int j = buffer.length - head;
                System.arraycopy(buffer, head, chars, 0, j);
                System.arraycopy(buffer, 0, chars, j, i);
            }
        }
        return new String(chars);
    }
}
