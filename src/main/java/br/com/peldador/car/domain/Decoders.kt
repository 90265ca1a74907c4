/*
 * Validates raw readings into Value objects; signals without a numeric range and unrecognised door
 * codes yield null.
 */
package br.com.peldador.car.domain

object Decoders {
    fun numeric(id: SignalId, raw: Double): Value.Number? {
        val range = when (id) {
            SignalId.SOC -> 0.0 to 100.0
            SignalId.RANGE -> 0.0 to 2000.0
            SignalId.POWER -> 0.0 to 500.0
            SignalId.AUX -> 8.0 to 18.0
            else -> return null
        }
        // Bounds are inclusive, so AUX 8.0 passes while 7.9 or NaN returns null.
        if (raw.isNaN() || raw.isInfinite() || raw !in range.first..range.second) return null
        return Value.Number(raw)
    }

    fun door(raw: Int): Value.Door? = when (raw) {
        0 -> Value.Door(false)
        1 -> Value.Door(true)
        else -> null
    }
}
