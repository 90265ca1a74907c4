package br.com.peldador.car

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import br.com.peldador.car.data.AndroidClock
import br.com.peldador.car.data.MissingDevice
import br.com.peldador.car.data.ReadContext
import br.com.peldador.car.data.ReadFailure
import br.com.peldador.car.data.ReadGateway
import br.com.peldador.car.data.ReadOnlyReader
import br.com.peldador.car.data.ReadStage
import br.com.peldador.car.data.ReadTarget
import br.com.peldador.car.data.SdkGateway
import br.com.peldador.car.data.WrongSignature
import br.com.peldador.car.domain.Availability
import br.com.peldador.car.domain.Value
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VehicleReadTest {
    @After fun clear() = readings()

    private fun read(target: ReadTarget, gateway: ReadGateway) = ReadOnlyReader(AndroidClock, gateway) { false }.read(target)

    @Test
    fun readerMapsGatewayFailures() {
        fun failing(cause: Throwable) = read(ReadTarget.SOC, object : ReadGateway { override fun read(target: ReadTarget): Number = throw ReadFailure(ReadStage.FACTORY, cause) }).availability
        assertEquals(Availability.DENIED, failing(SecurityException()))
        assertEquals(Availability.UNSUPPORTED, failing(NoSuchMethodException()))
        assertEquals(Availability.UNSUPPORTED, failing(WrongSignature()))
        assertEquals(Availability.DISCONNECTED, failing(MissingDevice()))
        assertEquals(Availability.ERROR, read(ReadTarget.FRONT_LEFT, object : ReadGateway { override fun read(target: ReadTarget): Number = 1.0 }).availability)
    }

    @Test
    fun gatewayReadsTheSdkThroughTheReadContext() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val gateway = SdkGateway(ReadContext(app))
        assertEquals(Availability.DISCONNECTED, read(ReadTarget.SOC, gateway).availability)
        readings("soc" to 150, "door.6" to 1)
        assertEquals(Availability.ERROR, read(ReadTarget.SOC, gateway).availability)
        assertEquals(Value.Door(true), read(ReadTarget.TRUNK, gateway).value)
        assertEquals(Availability.DENIED, read(ReadTarget.SOC, SdkGateway(app)).availability)
    }
}
