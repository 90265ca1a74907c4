/*
 * Lists the glyphs FunctionIcon can draw; CHARGE and POWER render identically.
 */
package br.com.peldador.car.ui

/** Symbols drawn by [FunctionIcon]. */
enum class FunctionSymbol {
    OVERVIEW,
    BATTERY,
    RANGE,
    DOOR,
    TRUNK,
    CABLE,
    CHARGE,
    POWER,
    AUX,
    EVENTS,
    CONNECTION,
    SETTINGS,
}
