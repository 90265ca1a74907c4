/*
 * Charging phases, each with a Portuguese label for display.
 */
package br.com.peldador.car.domain

enum class ChargeState(val label: String) {
    IDLE("Sem recarga"),
    CHARGING("Carregando"),
    INTERRUPTED("Interrompida"),
    COMPLETE("Concluída")
}
