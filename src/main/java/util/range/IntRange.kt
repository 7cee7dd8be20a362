/*
 * Closed Int range with step 1 that also fulfils ClosedComparableRange, whose start and
 * endInclusive read the progression's first and last.
 */
package util.range

public class IntRange(first: Int, last: Int) : IntProgression(first, last, 1), ClosedComparableRange<Int> {
    companion object {
        /** An empty range of values of type Int. */
        public val EMPTY: IntRange = IntRange(1, 0)
    }

    override val start: Int get() = first
    override val endInclusive: Int get() = last

    override fun contains(value: Int): Boolean = first <= value && value <= last

    override fun isEmpty(): Boolean = first > last

    /**
     * Any two empty ranges are equal, e.g. IntRange(1, 0) equals IntRange(9, 3); hashCode returns
     * -1 for both to match.
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    override fun hashCode(): Int =
        if (isEmpty()) -1 else 31 * first + last

    override fun toString(): String = "$first..$last"
}
