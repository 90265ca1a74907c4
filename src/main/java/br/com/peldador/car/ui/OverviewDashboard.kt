package br.com.peldador.car.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import br.com.peldador.car.domain.SignalId
import br.com.peldador.car.domain.Snapshot
import br.com.peldador.car.domain.Value

/**
 * One tile per signal, two to a row below 600 dp and three from there; the rows share the height
 * that the modifier gives. The SOC tile takes the error tone at or below lowBattery.
 */
@Composable
fun OverviewDashboard(snapshot: Snapshot, lowBattery: Int, error: String?, modifier: Modifier = Modifier) {
    BoxWithConstraints(modifier) { val columns = if (maxWidth < 600.dp) 2 else 3; Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        snapshot.signals.chunked(columns).forEach { row ->
            Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                row.forEach { signal ->
                    val amount = (signal.value as? Value.Number)?.amount
                    val low = signal.id == SignalId.SOC && amount != null && amount <= lowBattery
                    MetricTile(signal, if (low) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary, symbol(signal.id), signal.id.label, Modifier.weight(1f).fillMaxHeight())
                }
                repeat(columns - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    } }
}

private fun symbol(id: SignalId): FunctionSymbol = when (id) {
    SignalId.SOC -> FunctionSymbol.BATTERY
    SignalId.RANGE -> FunctionSymbol.RANGE
    SignalId.FRONT_LEFT, SignalId.FRONT_RIGHT, SignalId.REAR_LEFT, SignalId.REAR_RIGHT -> FunctionSymbol.DOOR
    SignalId.TRUNK -> FunctionSymbol.TRUNK
    SignalId.CABLE -> FunctionSymbol.CABLE
    SignalId.CHARGE -> FunctionSymbol.CHARGE
    SignalId.POWER -> FunctionSymbol.POWER
    SignalId.AUX -> FunctionSymbol.AUX
}
