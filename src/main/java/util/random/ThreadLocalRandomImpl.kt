/*
 * Serves each RandomBase call from the calling thread's ThreadLocalRandom, keeping no state;
 * bounds are half-open, so from must be below until.
 */
package util.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomBase

class ThreadLocalRandomImpl : RandomBase() {
    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }
    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }
    override fun javaRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
