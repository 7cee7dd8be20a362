/*
 * Backs RandomBase with the Random that a RandomHolder returns on each currentRandom call.
 */
package random

import java.util.Random

class PlatformRandom : RandomBase() {

    private val threadLocal = RandomHolder()

    override fun currentRandom(): Random = threadLocal.get()
}
