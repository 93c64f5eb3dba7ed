package com.ralnoto.sdk.tools;

/**
 * A one-shot gate between a thread that waits for an answer and the callback that brings it:
 * waitLock blocks until notifyUnlock (or the timeout); an unlock that comes first is not lost.
 * The untimed waitLock takes the unlock it returns on, so a gate used round after round waits
 * each round for that round's unlock.
 */
public class LockObj {
    private boolean unlocked;

    public synchronized boolean isUnlock() {
        return unlocked;
    }

    public synchronized void notifyUnlock() {
        unlocked = true;
        notify();
    }

    public synchronized void notifyAllUnlock() {
        unlocked = true;
        notifyAll();
    }

    /** Waits until unlocked, and arms the gate again for the next wait. */
    public synchronized void waitLock() {
        while (!unlocked) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        unlocked = false;
    }

    /** Waits until unlocked or timeoutMs has passed (0 waits not at all); true when unlocked. */
    public synchronized boolean waitLock(long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!unlocked) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return unlocked;
    }

    /** Lets the waiter go, as notifyAllUnlock does. */
    public synchronized void releaseLock() {
        notifyAllUnlock();
    }
}
