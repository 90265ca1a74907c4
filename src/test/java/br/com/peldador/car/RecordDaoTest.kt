package br.com.peldador.car

import androidx.test.core.app.ApplicationProvider
import br.com.peldador.car.data.CarDatabase
import br.com.peldador.car.data.Record
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecordDaoTest {
    @Test
    fun trimDropsOlderRecordsAndClearDropsAll() = runBlocking {
        val database = CarDatabase.create(ApplicationProvider.getApplicationContext())
        val dao = database.records()
        listOf(1_000L to "antigo", 5_000L to "recente", 6_000L to "mais novo").forEach { (time, message) -> dao.insert(Record(0, "MINI", false, time, "event", message)) }
        dao.insert(Record(0, "GS", false, 6_000, "event", "outro perfil"))
        dao.trim(2_000)
        assertEquals(listOf("mais novo", "recente"), dao.observe("MINI", false).first().map { it.message })
        dao.clear()
        assertEquals(emptyList<Record>(), dao.observe("GS", false).first())
        database.close()
    }
}
