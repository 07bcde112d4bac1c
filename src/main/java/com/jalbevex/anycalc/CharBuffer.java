package com.jalbevex.anycalc;

/**
 * A growable run of chars with a read mark. getString() always returns every char and moves the
 * mark to the end; size() counts the chars from the mark on, so a caller rewinds before asking
 * for the size (or taking the last char) of a buffer it has already read.
 */
public class CharBuffer {

    private final StringBuilder chars = new StringBuilder();
    private int mark;

    public void add(char c) {
        chars.append(c);
    }

    public String getString() {
        mark = chars.length();
        return chars.toString();
    }

    public void rewind() {
        mark = 0;
    }

    /**
     * Removes and returns the last char, or returns (char) 0 when the buffer is empty.
     */
    public char pollLast() {
        int len = chars.length();
        if (len < 1) return 0;

        char last = chars.charAt(len - 1);
        chars.setLength(len - 1);
        if (mark > len - 1) mark = len - 1;
        return last;
    }

    public void clearValues() {
        chars.setLength(0);
        mark = 0;
    }

    public int size() {
        return chars.length() - mark;
    }
}
