/*
 * One-shot result holder. get() blocks on a semaphore that starts with no permits until resolve()
 * stores the value and releases one.
 */
package org.belvenex.common.async;

import java.util.concurrent.Semaphore;

public class Future<T> {
    private boolean fulfilled = false;
    private T resource = null;
    private Semaphore resourceLock = new Semaphore(0);

    public void resolve(T resource) {
        this.resource = resource;
        resourceLock.release();
    }

    public T get() {
        try {
            resourceLock.acquire();
            T res = resource;
            // The permit is put back so that later get() calls also return at once. An interrupted
            // wait returns null instead.
            resourceLock.release();
            return res;
        } catch (InterruptedException e) {
            return null;
        }
    }
}
