/*
 * Builds the Compose UI of a car dashboard. CarApp collects the view model's flows as
 * lifecycle-aware state, picks the dark or light color scheme from the saved theme preference, and
 * passes everything to CarAppBoxContent inside a BoxWithConstraints. The screen builders are
 * LazyListScope extensions, so they only work when called inside a lazy list's content block.
 * Settings changes go back through model.save with a copy of the current Preferences. The header
 * and both navigation bars share the tabs and navigationSymbols lists by index.
 */
package br.com.peldador.car.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import br.com.peldador.car.data.CarViewModel
import br.com.peldador.car.data.Preferences
import br.com.peldador.car.data.Record
import br.com.peldador.car.data.chargeSignals
import br.com.peldador.car.domain.Availability
import br.com.peldador.car.domain.PermissionState
import br.com.peldador.car.domain.Profile
import br.com.peldador.car.domain.Signal
import br.com.peldador.car.domain.SignalId
import br.com.peldador.car.domain.Snapshot
import br.com.peldador.car.domain.text
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Used both as the light scheme's primary color and as the color of the "PA" mark in the header,
 * which sits on a white surface in either theme.
 */
private val Blue = Color(0xFF155EEF)
private val DarkColors = darkColorScheme(primary = Color(0xFF84ADFF), primaryContainer = Color(0xFF194185), onPrimaryContainer = Color.White, secondary = Color(0xFF84ADFF), secondaryContainer = Color(0xFF194185), onSecondaryContainer = Color.White, tertiary = Color(0xFF67E3F9), background = Color(0xFF101828), surface = Color(0xFF182230), surfaceVariant = Color(0xFF243449), surfaceContainerHighest = Color(0xFF243449))
private val LightColors = lightColorScheme(primary = Blue, primaryContainer = Color(0xFFD1E0FF), onPrimaryContainer = Color(0xFF00359E), secondary = Blue, secondaryContainer = Color(0xFFEFF4FF), onSecondaryContainer = Color(0xFF1849A9), tertiary = Color(0xFF006A7C), background = Color(0xFFF5F8FF), surface = Color.White, surfaceVariant = Color(0xFFE8EEF8), surfaceContainerHighest = Color(0xFFE8EEF8))

/**
 * The selected tab in CarApp is an index into this list. In both navigation bars, index 4 is shown
 * as "Ajustes" instead of its full name.
 */
internal val tabs = listOf("Visão geral", "Recarga", "Eventos", "Conexão", "Configurações")
/**
 * Must keep the same length and order as tabs, because both navigation bars read
 * navigationSymbols[index] for each tab index. A shorter list throws IndexOutOfBoundsException
 * while the bar is drawn.
 */
private val navigationSymbols = listOf(FunctionSymbol.OVERVIEW, FunctionSymbol.CHARGE, FunctionSymbol.EVENTS, FunctionSymbol.CONNECTION, FunctionSymbol.SETTINGS)

@Composable
fun CarApp(model: CarViewModel, authorize: () -> Unit, export: () -> Unit) {
    // The State holders themselves are passed down rather than their current values, so most reads
    // happen inside CarAppBoxContent. Only the preferences value is read here, to choose the
    // theme.
    val preferences = model.preferences.collectAsStateWithLifecycle()
    val snapshot = model.snapshot.collectAsStateWithLifecycle()
    val records = model.records.collectAsStateWithLifecycle()
    val diagnostic = model.diagnostic.collectAsStateWithLifecycle()
    val error = model.error.collectAsStateWithLifecycle()
    val permissions = model.permissions.collectAsStateWithLifecycle()
    // rememberSaveable keeps the selected tab across configuration changes and process recreation.
    // It starts at 0, which is "Visão geral".
    val tab = rememberSaveable { mutableIntStateOf(0) }
    // "dark" and "light" force a mode. Any other string, including the "system" option offered in
    // settings, follows the device setting.
    val dark = when (preferences.value.theme) { "dark" -> true; "light" -> false; else -> isSystemInDarkTheme() }
    MaterialTheme(colorScheme = if (dark) DarkColors else LightColors) {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            BoxWithConstraints { CarAppBoxContent(tab, snapshot, preferences, error, model, records, authorize, permissions, export, diagnostic) }
        }
    }
}

/**
 * Formats epoch milliseconds in the device's time zone as day/month and time. A null timestamp
 * gives "Sem leitura". A new formatter is built on every call.
 */
private fun time(ms: Long?): String = ms?.let{ DateTimeFormatter.ofPattern("dd/MM HH:mm:ss").withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(it)) } ?: "Sem leitura"

@Composable
private fun SelectionContainerText(text: String) {
    SelectionContainer { Text(text, style = MaterialTheme.typography.bodyMedium) }
}

@Composable
private fun SignalCard(signal: Signal, prominent: Boolean = false) {
    Card(Modifier.fillMaxWidth()) { Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(signal.id.label, style = MaterialTheme.typography.titleMedium)
        // trim drops the trailing space when the unit is empty, so a value of 80 with unit ""
        // shows "80" rather than "80 ".
        val value = if (signal.availability==Availability.AVAILABLE) "${text(signal.value)} ${signal.id.unit}".trim() else signal.availability.label
        Text(value, fontSize = if (prominent) 32.sp else 22.sp, color = if (signal.availability==Availability.AVAILABLE) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface)
        // Only STALE signals that still carry a value add the old-value line. Other unavailable
        // states show just their label and the optional reason.
        if (signal.availability == Availability.STALE && signal.value != null) Text("Último valor (antigo): ${text(signal.value)} ${signal.id.unit}")
        signal.reason?.let{ Text(it, style = MaterialTheme.typography.bodySmall) }
        // The footer tells simulated values from source values. A signal without wallMs shows "Sem
        // leitura" here.
        Text("${if (signal.simulated) "Simulado" else "Informado pela fonte"} · ${time(signal.wallMs)}", style = MaterialTheme.typography.bodySmall)
    } }
}

@Composable
private fun StepSetting(label: String, value: Int, range: IntRange, step: Int, update: (Int) -> Unit) {
    Text("$label: $value%"); Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        OutlinedButton(onClick = { update((value - step).coerceIn(range)) }, enabled = value > range.first) { Text("− $step%") }
        OutlinedButton(onClick = { update((value + step).coerceIn(range)) }, enabled = value < range.last) { Text("+ $step%") }
    }
}

@Composable
private fun ClearHistoryButton(clear: () -> Unit) { var confirm by remember { mutableStateOf(false) }; OutlinedButton({ confirm = true }) { Text("Limpar histórico") }
    if (confirm) AlertDialog({ confirm = false }, confirmButton = { TextButton({ clear(); confirm = false }) { Text("Confirmar") } }, dismissButton = { TextButton({ confirm = false }) { Text("Cancelar") } }, title = { Text("Limpar histórico?") }, text = { Text("Todos os registros salvos serão apagados.") }) }

@Composable
internal fun AppHeader(profile: Profile, wide: Boolean) { Surface(color = MaterialTheme.colorScheme.surface) { Row(modifier = Modifier.fillMaxWidth().height(68.dp).padding(horizontal = if (wide) 20.dp else 12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(if (wide) 16.dp else 10.dp)) {
    Surface(shape = RoundedCornerShape(8.dp), color = Color.White) { Box(Modifier.size(if (wide) 44.dp else 36.dp), contentAlignment = Alignment.Center) { Text("PA", color = Blue, fontWeight = FontWeight.Bold) } }
    Column(modifier = Modifier.weight(1f)) {
        Text("Painel Auto", fontWeight = FontWeight.SemiBold, fontSize = if (wide) 20.sp else 16.sp, lineHeight = if (wide) 24.sp else 20.sp, maxLines = 1)
        Text(profile.label, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = if (wide) 12.sp else 10.sp, lineHeight = 14.sp, maxLines = 1)
    }
    // The test tag and state description let tests and accessibility services find this badge.
    // mergeDescendants makes the badge and its text read as a single node.
    Surface(shape = RoundedCornerShape(10.dp), color = MaterialTheme.colorScheme.secondaryContainer, modifier = Modifier.testTag("active-mode").semantics(mergeDescendants = true) { stateDescription = "Identidade de app em grande porte" }) {
        Text("Carro conectado", modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp), textAlign = TextAlign.Center, fontWeight = FontWeight.SemiBold, fontSize = 11.sp, color = MaterialTheme.colorScheme.onSecondaryContainer)
    }
} } }

@Composable
internal fun SideNavigation(text: String, selected: Boolean, click: () -> Unit, index: Int) {
    val fill = if (selected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent
    val content = if (selected) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurfaceVariant
    Surface(onClick = click, modifier = Modifier.fillMaxWidth().heightIn(min = 50.dp).testTag("tab-$text"), shape = RoundedCornerShape(12.dp), color = fill) {
        Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            FunctionIcon(navigationSymbols[index], Modifier.size(21.dp), content)
            // The settings tab gets a shorter label in the navigation
            Text(if (index == 4) "Ajustes" else text, fontSize = 13.sp, lineHeight = 18.sp, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal, color = content)
        }
    }
}

@Composable
internal fun BottomNavigation(tab: Int, select: (Int) -> Unit) { Surface(color = MaterialTheme.colorScheme.surface, shadowElevation = 2.dp) {
    Row(Modifier.fillMaxWidth().height(64.dp).testTag("bottom-navigation"), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        tabs.forEachIndexed { index, text -> val selected = tab == index
            Column(Modifier.weight(1f).fillMaxHeight().testTag("tab-$text").clickable(role = Role.Tab){ select(index) }.padding(vertical = 7.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Box(modifier = Modifier.background(if (selected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent, RoundedCornerShape(12.dp)).padding(horizontal = 12.dp, vertical = 2.dp), contentAlignment = Alignment.TopStart) { FunctionIcon(navigationSymbols[index], Modifier.size(22.dp), if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant) }
                Text(if (index == 4) "Ajustes" else text, fontSize = 10.sp, lineHeight = 12.sp, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal, color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
            }
        }
    }
} }

/**
 * Recarga: the signals that the charge summary names, the charge goal and the recent summaries.
 */
internal fun LazyListScope.carChargeScreen(snapshot: Snapshot, prefs: Preferences, records: List<Record>, error: String?) {
    // The filter keeps the snapshot's signal order. Only the SOC card is drawn large.
    items(snapshot.signals.filter { it.id in chargeSignals }) { SignalCard(it, prominent = it.id == SignalId.SOC) }
    item { Text("Meta de recarga: ${prefs.goal}%", style = MaterialTheme.typography.titleMedium) }
    // The error row appears only when error is non-null, and it sits between the goal line and the
    // history.
    error?.let { item { Text(it, color = MaterialTheme.colorScheme.error) } }
    history(records, "charge", "Nenhum resumo de recarga registrado")
}

internal fun LazyListScope.eventsScreen(records: List<Record>) = history(records, "event", "Nenhum evento registrado")

/**
 * Records come newest first from the database; the empty line shows when none is of this kind.
 */
private fun LazyListScope.history(records: List<Record>, kind: String, empty: String) {
    // Records are matched by their kind string. When none match, the placeholder item is added and
    // items(shown) adds nothing.
    val shown = records.filter { it.kind == kind }
    if (shown.isEmpty()) item { Text(empty) }
    items(shown) { Text("${time(it.time)} · ${it.message}") }
}

internal fun LazyListScope.connectionScreen(snapshot: Snapshot, authorize: () -> Unit, permissions: List<PermissionState>, export: () -> Unit, diagnostic: String) {
    // Unlike the charge screen, every signal in the snapshot is listed here, not just the charge
    // ones.
    items(snapshot.signals) { SignalCard(it) }
    item { OutlinedButton(authorize) { Text("Autorizar leitura") } }
    // One small line per permission state, using its describe() text.
    items(permissions) { Text(it.describe(), style = MaterialTheme.typography.bodySmall) }
    // The diagnostic text is selectable so it can be copied.
    item { SelectionContainerText(diagnostic) }
    item { OutlinedButton(export) { Text("Exportar relatório") } }
}

internal fun LazyListScope.settingsScreen(model: CarViewModel, prefs: Preferences) {
    // Each change saves a copy of the prefs shown in this composition with one field replaced. The
    // screen updates once the preferences flow emits the saved value.
    item { Choice("Perfil", Profile.entries.map { it to it.label }, prefs.profile) { model.save(prefs.copy(profile = it)) } }
    item { Choice("Tema", listOf("system" to "Sistema", "light" to "Claro", "dark" to "Escuro"), prefs.theme) { model.save(prefs.copy(theme = it)) } }
    // The low-battery alert moves in steps of 5 between 5 and 50. The charge goal below moves in
    // steps of 5 between 50 and 100.
    item { Column { StepSetting("Alerta de bateria baixa", prefs.lowBattery, 5..50, 5) { model.save(prefs.copy(lowBattery = it)) } } }
    item { Column { StepSetting("Meta de recarga", prefs.goal, 50..100, 5) { model.save(prefs.copy(goal = it)) } } }
    // Only 7, 30 and 90 days are offered. A saved retention outside these values leaves no button
    // filled.
    item { Choice("Retenção do histórico", listOf(7, 30, 90).map { it to "$it dias" }, prefs.retention) { model.save(prefs.copy(retention = it)) } }
    item { ClearHistoryButton(model::clearHistory) }
}

/**
 * The selected option is a filled button, the others outlined.
 */
@Composable
private fun <T> Choice(label: String, options: List<Pair<T, String>>, selected: T, select: (T) -> Unit) { Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
    Text(label, style = MaterialTheme.typography.titleMedium)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { options.forEach { (value, text) ->
        if (value == selected) Button({ select(value) }) { Text(text) } else OutlinedButton({ select(value) }) { Text(text) }
    } }
} }
