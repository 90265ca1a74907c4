/*
 * Runs the supplied clear callback, then resets the confirmation flag to false; if clear throws,
 * the flag is left unchanged.
 */
package br.com.peldador.car.ui

import androidx.compose.runtime.MutableState

private class ClearHistoryConfirmAction(
    private val clear: () -> Unit,
    private val confirm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        clear()
        confirm.value = false
    }
}
