/*
 * Renders a dashboard tile for one vehicle signal. MetricTile draws a rounded surface with a
 * padded BoxWithConstraints, decides once whether the reading is current (availability AVAILABLE),
 * and passes that scope to a MetricTileContent that is called like a function. The content stacks
 * a header with icon and label, a value row, and a footer. When the reading is current the value
 * row shows a large value with its unit; otherwise it shows a small availability label. The footer
 * is a charge bar, a spacer or a status caption, and compact sizing follows from the tile's
 * maximum height.
 */
package br.com.peldador.car.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import br.com.peldador.car.domain.Availability
import br.com.peldador.car.domain.Signal
import br.com.peldador.car.domain.SignalId
import br.com.peldador.car.domain.Value
import br.com.peldador.car.domain.text

/**
 * Holds the inputs for one render; the current flag comes from the caller and drives colour, font
 * size, the unit and the footer choice.
 */
private class MetricTileContent(
    private val signal: Signal,
    private val current: Boolean,
    private val tone: Color,
    private val symbol: FunctionSymbol,
    private val label: String,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Short tiles use smaller icons, fonts and spacing
        val compact = scope.maxHeight < 132.dp
        // SpaceBetween keeps the header at the top and the footer at the bottom, with the value
        // row between them.
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(7.dp),
            ) {
                FunctionIcon(symbol, Modifier.size(if (compact) 18.dp else 22.dp), tone)
                Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = if (compact) 11.sp else 14.sp, fontWeight = FontWeight.Medium, lineHeight = if (compact) 14.sp else 18.sp, maxLines = 2)
            }
            Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(5.dp)) {
                // weight with fill = false lets a long value shrink so the unit beside it keeps
                // its space, without stretching short values. Sizes: current is 54sp, or 34sp when
                // compact; otherwise 20sp, or 14sp when compact.
                Text(currentText(signal), modifier = Modifier.weight(1f, fill = false), color = if (current) tone else MaterialTheme.colorScheme.onSurfaceVariant, fontSize = if (current) { if (compact) 34.sp else 54.sp } else { if (compact) 14.sp else 20.sp }, fontWeight = FontWeight.SemiBold, lineHeight = if (current) { if (compact) 38.sp else 60.sp } else 22.sp, maxLines = 2)
                if (current) {
                    // The unit appears only for current readings, because otherwise the text
                    // beside it is an availability label, not a number.
                    Text(signal.id.unit, modifier = Modifier.padding(bottom = if (compact) 3.dp else 6.dp), color = tone, fontSize = if (compact) 15.sp else 22.sp, lineHeight = if (compact) 18.sp else 26.sp)
                }
            }
            if (signal.id == SignalId.SOC && current) {
                // Charge bar filled by the state-of-charge percentage
                val percent = (signal.value as? Value.Number)?.amount ?: 0.0
                Box(Modifier.fillMaxWidth().height(if (compact) 4.dp else 6.dp).background(tone.copy(alpha = 0.12f), RoundedCornerShape(8.dp))) {
                    // Width is percent / 100 clamped to 0..1, so 73.5 fills 73.5% of the track and
                    // 120 fills all of it; a non-numeric value gives 0 and an empty bar.
                    Box(Modifier.fillMaxHeight().fillMaxWidth((percent / 100.0).toFloat().coerceIn(0f, 1f)).background(tone, RoundedCornerShape(8.dp)))
                }
            } else if (compact) {
                // Compact tiles drop the caption to save height.
                Spacer(Modifier.height(4.dp))
            } else {
                Text(
                    when {
                        // STALE is tested first, so a stale simulated signal shows the stale
                        // caption; the current case is reached only for signals that are not
                        // simulated.
                        signal.availability == Availability.STALE -> "Valor antigo em Conexão"
                        signal.simulated -> "Simulado"
                        current -> "Informada pelo veículo"
                        else -> "Detalhes em Conexão"
                    },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp,
                    lineHeight = 14.sp,
                )
            }
        }
    }
}

/**
 * A reading is current only while AVAILABLE; the tile sizes its content from the space it gets.
 */
@Composable
fun MetricTile(signal: Signal, tone: Color, symbol: FunctionSymbol, label: String, modifier: Modifier = Modifier) {
    Surface(modifier, shape = RoundedCornerShape(16.dp), color = MaterialTheme.colorScheme.surface) {
        // The content object is built and invoked at once with this scope, so it can read
        // maxHeight to choose compact sizing.
        BoxWithConstraints(Modifier.padding(14.dp)) { MetricTileContent(signal, signal.availability == Availability.AVAILABLE, tone, symbol, label)(this) }
    }
}

/**
 * The value's text while AVAILABLE, else the availability's label.
 */
private fun currentText(signal: Signal): String =
    if (signal.availability == Availability.AVAILABLE) text(signal.value) else signal.availability.label
