/*
 * One signal reading with its availability, source and timestamps; aged demotes outdated readings.
 */
package br.com.peldador.car.domain

data class Signal(
    val id: SignalId,
    val value: Value? = null,
    val availability: Availability = Availability.WAITING,
    val reason: String? = null,
    val source: String,
    val wallMs: Long? = null,
    val monoMs: Long? = null,
    val simulated: Boolean,
    val calculated: Boolean = false
) {
    fun aged(now: Long, maxAge: Long = 15_000): Signal =
        if (availability == Availability.AVAILABLE && monoMs != null && (now < monoMs || now - monoMs > maxAge))
            copy(availability = Availability.STALE, reason = "Leitura com mais de 15 segundos") else this
}
