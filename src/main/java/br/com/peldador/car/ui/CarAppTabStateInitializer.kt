/*
 * Supplies a new Compose integer state starting at zero on each invocation, for use as a state
 * factory.
 */
package br.com.peldador.car.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

private object CarAppTabStateInitializer : () -> MutableIntState {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
