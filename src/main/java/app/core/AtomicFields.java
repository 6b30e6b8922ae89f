/*
 * Compare-and-set helper for an object field at a raw offset.
 */
package app.core;

import sun.misc.Unsafe;

public abstract class AtomicFields {


    public static boolean compareAndSetField(Unsafe unsafe, com.google.common.util.concurrent.b target, long offset, Object expected, Object newValue) {
        // Retries while the field still holds the expected value and returns false as soon as
        // another value is seen there.
        while (!unsafe.compareAndSwapObject(target, offset, expected, newValue)) {
            if (unsafe.getObject(target, offset) != expected) {
                return false;
            }
        }
        return true;
    }

}
