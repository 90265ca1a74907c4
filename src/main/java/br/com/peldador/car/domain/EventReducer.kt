/*
 * Compares each snapshot with the previous one to produce per-signal change messages; reset drops
 * the stored baseline.
 */
package br.com.peldador.car.domain

class EventReducer {
    private var previous: Snapshot? = null

    fun reset() { previous = null }

    fun changes(next: Snapshot): List<Pair<SignalId, String>> {
        // A profile change discards the baseline, so the next call returns an empty list.
        val before = previous?.takeIf { it.profile == next.profile }
        previous = next
        if (before == null) return emptyList()

        return next.signals.mapNotNull { current ->
            val old = before.signals.first { it.id == current.id }
            when {
                old.availability != current.availability ->
                    current.id to "${old.availability.label} → ${current.availability.label}"
                // Changes in Number values are skipped, but availability transitions are still
                // reported.
                current.availability == Availability.AVAILABLE && current.value != old.value &&
                    current.value !is Value.Number -> current.id to text(current.value)
                else -> null
            }
        }
    }
}
