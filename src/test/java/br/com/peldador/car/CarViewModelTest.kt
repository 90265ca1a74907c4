package br.com.peldador.car

import android.app.Application
import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import br.com.peldador.car.data.CarViewModel
import br.com.peldador.car.data.PreferenceStore
import br.com.peldador.car.data.Preferences
import br.com.peldador.car.data.Record
import br.com.peldador.car.domain.Availability
import br.com.peldador.car.domain.Profile
import br.com.peldador.car.domain.SignalId
import br.com.peldador.car.domain.Value
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CarViewModelTest {
    private val model = CarViewModel(ApplicationProvider.getApplicationContext<Application>())

    @After
    fun stop() {
        model.active(false)
        readings()
        runBlocking { PreferenceStore(ApplicationProvider.getApplicationContext()).save(Preferences()) }
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (condition()) return; Thread.sleep(100) }
        fail("timeout")
    }

    @Test
    fun readingsBecomeAvailableSignals() {
        readings("soc" to 73, "range" to 250, "door.1" to 1)
        model.active(true)
        waitFor { model.snapshot.value.signals[0].availability == Availability.AVAILABLE }
        val signals = model.snapshot.value.signals.associateBy { it.id }
        assertEquals(SignalId.entries, model.snapshot.value.signals.map { it.id })
        assertEquals(Value.Number(73.0), signals.getValue(SignalId.SOC).value)
        assertEquals(Value.Number(250.0), signals.getValue(SignalId.RANGE).value)
        assertEquals(Value.Door(true), signals.getValue(SignalId.FRONT_LEFT).value)
        assertEquals(Availability.UNSUPPORTED, signals.getValue(SignalId.CABLE).availability)
    }

    @Test
    fun historyStoresEventsAndSummaryPerProfile() {
        var listed = emptyList<Record>()
        model.viewModelScope.launch { model.records.collect { listed = it } }
        readings("soc" to 64, "door.1" to 0)
        model.active(true)
        waitFor { listed.any { it.kind == "charge" && it.message.startsWith("Bateria de tração: 64,0% · Cabo conectado: Não suportado") } }
        readings("soc" to 64, "door.1" to 1)
        waitFor { listed.any { it.kind == "event" && it.message == "Dianteira esquerda: Aberta" } }
        model.save(model.preferences.value.copy(profile = Profile.GS))
        waitFor { listed.isNotEmpty() && listed.all { it.profile == "GS" } }
    }
}
