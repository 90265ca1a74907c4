/*
 * Builds placeholder snapshots and formats signal values as Portuguese display text.
 */
package br.com.peldador.car.domain

import java.util.Locale

fun emptySnapshot(profile: Profile, simulated: Boolean, status: Availability = Availability.WAITING, reason: String? = null): Snapshot {
    val source = if (simulated) "Simulador" else "BYD · sem leitura"
    // Each SignalId gets one entry, in enum order, and all entries share the given status, reason
    // and source.
    return Snapshot(profile, SignalId.entries.map { Signal(it, availability = status, reason = reason, source = source, simulated = simulated) })
}

fun text(value: Value?): String = when (value) {
    null -> "—"
    is Value.Number -> "%.1f".format(Locale.forLanguageTag("pt-BR"), value.amount)
    is Value.Door -> if (value.open) "Aberta" else "Fechada"
    is Value.Cable -> if (value.connected) "Conectado" else "Desconectado"
    is Value.Charge -> value.state.label
}
