/*
 * Kotlin Random whose methods all forward to the java.util.Random that a subclass returns from
 * delegate.
 */
package app.core;

import kotlin.random.Random;

public abstract class DelegatingRandom extends Random {

    public abstract java.util.Random delegate();

    @Override
    public final int a(final int bitCount) {
        // Keeps the top bitCount bits: bitCount 8 gives nextInt >>> 24, in 0..255; bitCount 0
        // shifts by 32, which Java treats as 0, but the mask -0 >> 31 is 0, so the result is 0.
        return delegate().nextInt() >>> (32 - bitCount) & -bitCount >> 31;
    }

    @Override
    public final boolean b() {
        return delegate().nextBoolean();
    }

    @Override
    public final double c() {
        return delegate().nextDouble();
    }

    @Override
    public final float d() {
        return delegate().nextFloat();
    }

    @Override
    public final int e() {
        return delegate().nextInt();
    }

    public final int nextInt(int until) {
        return delegate().nextInt(until);
    }

    @Override
    public final long g() {
        return delegate().nextLong();
    }
}
