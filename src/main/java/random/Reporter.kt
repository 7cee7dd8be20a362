package random

import java.io.Serializable
import platform.Platforms

abstract class Reporter {

    /**
     * Returns random bits in the specified number of least significant bits of this generator's next `Int`
     * value. Concrete generators implement this function.
     *
     * This function is a low-level implementation service; the other members of this class build on it.
     */
    abstract fun nextBits(bitCount: Int): Int

    /** Returns a random `Int` number. */
    open fun nextInt(): Int = nextBits(32)

    /** Returns a random `Int` number in the range from zero, inclusive, to the specified [until], exclusive. */
    open fun nextInt(until: Int): Int = nextInt(0, until)

    /**
     * Returns a random `Int` number in the range from [from], inclusive, to the specified [until], exclusive.
     * [from] must be lower than [until].
     */
    open fun nextInt(from: Int, until: Int): Int {
        RandomSupport.checkIntRange(from, until)

        val n: Int = until - from
        // A difference of Integer.MIN_VALUE means the span is exactly 2^31 values. Any other
        // negative difference means the span overflowed Int.
        return if (n > 0 || n == Integer.MIN_VALUE) {
            // n and -n keeps only the lowest set bit. For n = 8 that gives 8, so the low 3 random
            // bits are used directly.
            if (n and -n == n) { // power of two
                val bitCount = RandomSupport.log2(n)
                val v = nextBits(bitCount)
                from + v
            } else {
                var v: Int
                do {
                    // Shifting by one keeps 31 nonnegative bits.
                    val bits = nextInt().ushr(1)
                    v = bits % n
                } while (bits - v + (n - 1) < 0)
                from + v
            }
        } else {
            // The span is wider than 2^31, so each draw lands in range more than half the time.
            while (true) {
                val rnd = nextInt()
                if (rnd in from until until) return rnd
            }
        }
    }

    /** Returns a random `Long` number. */
    open fun nextLong(): Long {
        // The low int is sign-extended, so a negative low value borrows from high. Each pair still
        // maps to a distinct Long.
        val high = nextInt().toLong() shl 32
        val low = nextInt().toLong()
        return high + low
    }

    /**
     * Returns a random `Long` number in the range from [from], inclusive, to the specified [until], exclusive.
     * [from] must be lower than [until].
     */
    open fun nextLong(from: Long, until: Long): Long {
        RandomSupport.checkLongRange(from, until)

        val n = until - from
        return if (n > 0) {
            val v: Long = if (n and -n == n) { // power of two
                val nLow = n.toInt()
                val nHigh = (n ushr 32).toInt()
                when {
                    // With a single bit set, a nonzero low half means n < 2^32. The mask keeps the
                    // result nonnegative.
                    nLow != 0 -> {
                        nextBits(RandomSupport.log2(nLow)).toLong() and 0xFFFFFFFFL
                    }
                    // Here the bit is above bit 32. Random high bits are combined with a full
                    // random low word.
                    nHigh != 1 -> {
                        val bitCount = RandomSupport.log2(nHigh)
                        val big = nextBits(bitCount).toLong() shl 32
                        val low = nextInt().toLong() and 0xFFFFFFFFL
                        big + low
                    }
                    else -> {
                        // Here n is exactly 2^32, so one whole Int is taken as unsigned.
                        nextInt().toLong() and 0xFFFFFFFFL
                    }
                }
            } else {
                var v: Long
                do {
                    val bits = nextLong().ushr(1)
                    v = bits % n
                } while (bits - v + (n - 1) < 0)
                v
            }
            from + v
        } else {
            // The difference overflowed, so full Longs are drawn until one falls inside the range.
            while (true) {
                val rnd = nextLong()
                if (rnd in from until until) return rnd
            }
        }
    }
    companion object Default : Reporter(), Serializable {
        /**
         * The delegate is chosen once, when the companion is initialised.
         */
        private val impl: Reporter = Platforms.current.defaultRandom()

        fun instance(): Reporter {
            return impl
        }

        override fun nextBits(bitCount: Int): Int = instance().nextBits(bitCount)

        override fun nextInt(): Int = instance().nextInt()

        override fun nextInt(until: Int): Int = instance().nextInt(until)

        override fun nextInt(from: Int, until: Int): Int = instance().nextInt(from, until)

        override fun nextLong(): Long = instance().nextLong()

        override fun nextLong(from: Long, until: Long): Long = instance().nextLong(from, until)

    }
}
