/*
 * Resets the shared confirmation flag to false without running any clear callback.
 */
package br.com.peldador.car.ui

import androidx.compose.runtime.MutableState

private class ClearHistoryDismissAction(private val confirm: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        confirm.value = false
    }
}
