/*
 * Gives the next Fibonacci number at each call (1, 1, 2, 3, 5, ...), never above the maximum
 * given to the constructor: StompManager's growing pause between reconnect attempts.
 */
package com.brivavex.qrcode.util;

public class FibonacciTimeout {

    private final int maximum;
    private int current = 1;
    private int next = 1;

    public FibonacciTimeout(int maximum) {
        this.maximum = maximum;
    }

    public synchronized int nextFibonacci() {
        int value = Math.min(current, maximum);
        if (current < maximum) {
            int sum = current + next;
            current = next;
            next = sum;
        }
        return value;
    }
}
