package br.com.peldador.car.data

import android.os.SystemClock
import br.com.peldador.car.domain.Clock

/**
 * mono is the monotonic clock since boot that signals age by; wall is epoch milliseconds.
 */
object AndroidClock : Clock {
    override fun mono(): Long = SystemClock.elapsedRealtime()
    override fun wall(): Long = System.currentTimeMillis()
}
