/*
 * Connects a car data source to UI state flows and a local history database. While the screen is
 * in the foreground and the stored preferences have loaded, it observes the source for the
 * selected profile, republishes each snapshot with aged signals, and writes event and charge
 * records. Otherwise it publishes a paused snapshot. A second coroutine re-ages signals every
 * second while in the foreground. Saving, clearing, the report and every failure message share the
 * same store, DAO and flows.
 */
package br.com.peldador.car.data

import android.app.Application
import android.text.format.DateUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import br.com.peldador.car.diagnostics.Diagnostics
import br.com.peldador.car.diagnostics.PermissionInspector
import br.com.peldador.car.domain.Availability
import br.com.peldador.car.domain.EventReducer
import br.com.peldador.car.domain.PermissionState
import br.com.peldador.car.domain.Profile
import br.com.peldador.car.domain.SignalId
import br.com.peldador.car.domain.emptySnapshot
import br.com.peldador.car.domain.text
import java.time.Instant
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * The signals that the charge summary names, and that Recarga shows.
 */
internal val chargeSignals = setOf(SignalId.SOC, SignalId.CABLE, SignalId.CHARGE, SignalId.POWER)

class CarViewModel(app: Application) : AndroidViewModel(app) {
    private val store = PreferenceStore(app)
    private val database = CarDatabase.create(app)
    private val dao = database.records()
    private val source = SourceFactory.create(app)
    // Only counts; its value is ignored by the combine below, but each increment makes it emit
    // again, restarting collection and re-reading permissions and diagnostics.
    private val accessRevision = MutableStateFlow(0)
    private val mutablePermissions = MutableStateFlow<List<PermissionState>>(emptyList())
    val permissions = mutablePermissions.asStateFlow()
    private val foreground = MutableStateFlow(false)
    // Stays false until the store's first emission, so the default Preferences() profile is never
    // collected from.
    private val preferenceReady = MutableStateFlow(false)

    // Eagerly starts the flow at construction, so the ready flag flips even before any screen
    // subscribes.
    val preferences = store.flow.onEach { preferenceReady.value = true }
        .stateIn(viewModelScope, SharingStarted.Eagerly, Preferences())
    private val mutableSnapshot = MutableStateFlow(emptySnapshot(Profile.MINI, false))
    val snapshot = mutableSnapshot.asStateFlow()
    private val mutableDiagnostic = MutableStateFlow("Diagnóstico aguardando abertura")
    val diagnostic = mutableDiagnostic.asStateFlow()
    private val mutableError = MutableStateFlow<String?>(null)
    val error = mutableError.asStateFlow()

    // flatMapLatest drops the previous profile's query when the profile changes; WhileSubscribed
    // keeps the query for 5 s after the last collector leaves, after which the value no longer
    // updates.
    val records = preferences.map { it.profile }
        .distinctUntilChanged()
        .flatMapLatest { dao.observe(it.name, false) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    private val reducer = EventReducer()

    init {
        viewModelScope.launch {
            // distinctUntilChanged on the profile keeps other preference edits, such as retention,
            // from restarting the source.
            combine(preferences.map { it.profile }.distinctUntilChanged(), foreground, preferenceReady, accessRevision) { profile, active, ready, _ ->
                profile to (active && ready)
            }.collectLatest { (profile, active) ->
                reducer.reset()
                // Runs on every restart before the active check, so the screen shows a waiting or
                // paused snapshot at once; collectLatest has already cancelled the previous source
                // collection.
                mutableSnapshot.value = emptySnapshot(profile, false, if (active) Availability.WAITING else Availability.DISCONNECTED, if (active) null else "Coleta pausada em segundo plano")
                if (!active) return@collectLatest
                // Failures here become an empty list or a message so that collection still starts.
                withContext(Dispatchers.IO) {
                    mutablePermissions.value = runCatching { PermissionInspector.inspect(app) }.getOrDefault(emptyList())
                    mutableDiagnostic.value = runCatching { Diagnostics(app).collect() }.getOrElse { "Falha no diagnóstico: ${it.javaClass.simpleName}" }
                }
                // The sentinel makes the first snapshot after each restart write a summary; e.g.
                // writes at 10 000 ms, skips 25 000 (15 000 elapsed), writes again at 40 000.
                var lastHistory = Long.MIN_VALUE
                // A source failure becomes one ERROR snapshot and ends the flow; it resumes only
                // when a combine input changes.
                source.observe(profile)
                    .catch { emit(emptySnapshot(profile, false, Availability.ERROR, "Falha na fonte: ${it.javaClass.simpleName}")) }
                    .collect { collected ->
                        val now = AndroidClock.mono()
                        // The monotonic clock is read once, so all signals in a snapshot are aged
                        // against the same instant.
                        val current = collected.copy(signals = collected.signals.map { it.aged(now) })
                        mutableSnapshot.value = current
                        try {
                            // Each change the reducer reports against its previous snapshot
                            // becomes one event record.
                            reducer.changes(current).forEach { (id, description) ->
                                dao.insert(Record(0, profile.name, false, AndroidClock.wall(), "event", "${id.label}: $description"))
                            }
                            // Charge summary is written at most once every 30 seconds
                            if (lastHistory == Long.MIN_VALUE || now - lastHistory >= 30_000) {
                                // Joins only the charge signals with " · "; an available signal
                                // shows value and unit, any other shows its availability label.
                                val summary = current.signals
                                    .filter { it.id in chargeSignals }
                                    .joinToString(" · ") { "${it.id.label}: ${if (it.availability == Availability.AVAILABLE) text(it.value) + it.id.unit else it.availability.label}" }
                                dao.insert(Record(0, profile.name, false, AndroidClock.wall(), "charge", summary))
                                lastHistory = now
                            }
                            // Cutoff is now minus retention days; retention 7 gives now − 604 800
                            // 000 ms. It runs on every snapshot.
                            dao.trim(AndroidClock.wall() - preferences.value.retention * DateUtils.DAY_IN_MILLIS)
                        } catch (failure: CancellationException) {
                            // Rethrown so collectLatest and scope cancellation are not swallowed
                            // by the general catch.
                            throw failure
                        } catch (failure: Exception) {
                            // A history failure is reported but does not stop collection.
                            mutableError.value = "Falha no histórico: ${failure.javaClass.simpleName}"
                        }
                    }
            }
        }
        viewModelScope.launch {
            // collectLatest cancels the loop as soon as the foreground flag changes.
            foreground.collectLatest { active ->
                while (active && isActive) {
                    delay(1_000)
                    // update applies the ageing atomically, so it does not overwrite a snapshot
                    // the source coroutine sets concurrently.
                    mutableSnapshot.update { current -> current.copy(signals = current.signals.map { it.aged(AndroidClock.mono()) }) }
                }
            }
        }
    }

    // Empty when the source offers no simulation controls.
    val scenarios: List<String> get() = (source as? SimulationControls)?.scenarios.orEmpty()

    fun refreshAccess() = accessRevision.update { it + 1 }

    // Drives both the source collection and the one-second ageing loop.
    fun active(value: Boolean) {
        foreground.value = value
    }

    fun scenario(index: Int) {
        (source as? SimulationControls)?.selectScenario(index)
    }

    fun save(p: Preferences) {
        viewModelScope.launch {
            try {
                store.save(p)
                // Trims at once with the new retention rather than waiting for the next snapshot.
                dao.trim(AndroidClock.wall() - p.retention * DateUtils.DAY_IN_MILLIS)
            } catch (failure: Exception) {
                if (failure is CancellationException) throw failure
                mutableError.value = "Não foi possível salvar: ${failure.javaClass.simpleName}"
            }
        }
    }

    fun clearHistory() {
        viewModelScope.launch {
            try {
                dao.clear()
            } catch (failure: Exception) {
                if (failure is CancellationException) throw failure
                mutableError.value = "Falha ao limpar histórico"
            }
        }
    }

    // Reads the current flow values; records holds data only while something subscribes, and the
    // text is cut to 512 000 characters.
    fun report(): String = buildString {
        appendLine("Relatório local · ${Instant.ofEpochMilli(AndroidClock.wall())}")
        appendLine(diagnostic.value)
        appendLine("Perfil: ${snapshot.value.profile.label}")
        snapshot.value.signals.forEach {
            appendLine("${it.id.name}: ${text(it.value)} ${it.id.unit}; ${it.availability.label}; origem=${it.source}; leitura=${it.wallMs?.let(Instant::ofEpochMilli)}; simulado=${it.simulated}; calculado=${it.calculated}; motivo=${it.reason}")
        }
        error.value?.let { appendLine(it) }
        appendLine("Histórico recente (até 300 registros):")
        records.value.forEach { appendLine("${Instant.ofEpochMilli(it.time)} ${it.kind}: ${it.message}") }
    }.take(512_000)

    override fun onCleared() {
        database.close()
    }

    var pendingExport: String? = null
}
