/*
 * Lists every tracked car signal with a Portuguese display label and an optional unit;
 * emptySnapshot creates one Signal per entry.
 */
package br.com.peldador.car.domain

enum class SignalId(val label: String, val unit: String = "") {
    SOC("Bateria de tração", "%"),
    RANGE("Autonomia", "km"),
    FRONT_LEFT("Dianteira esquerda"),
    FRONT_RIGHT("Dianteira direita"),
    REAR_LEFT("Traseira esquerda"),
    REAR_RIGHT("Traseira direita"),
    TRUNK("Porta-malas"),
    CABLE("Cabo conectado"),
    CHARGE("Situação de recarga"),
    POWER("Potência de recarga", "kW"),
    AUX("Bateria de 12 V", "V")
}
