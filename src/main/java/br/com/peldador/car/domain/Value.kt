/*
 * Closed set of four value kinds, so a when over Value can cover every case without an else
 * branch.
 */
package br.com.peldador.car.domain

sealed interface Value {

    data class Number(
        val amount: Double,
    ) : Value

    data class Door(
        val open: Boolean,
    ) : Value

    data class Charge(
        val state: ChargeState,
    ) : Value

    data class Cable(
        val connected: Boolean,
    ) : Value
}
