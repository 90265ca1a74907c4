/*
 * Turns a gateway read into a Signal by decoding the raw number and mapping failures to an
 * Availability status. Only ReadFailure is caught, so exceptions from nominalGranted or decoding
 * reach the caller. Failed reads carry no value and no timestamps.
 */
package br.com.peldador.car.data

import br.com.peldador.car.domain.Availability
import br.com.peldador.car.domain.Clock
import br.com.peldador.car.domain.Decoders
import br.com.peldador.car.domain.Signal
import br.com.peldador.car.domain.Value
import java.util.concurrent.CancellationException

class ReadOnlyReader(private val clock: Clock, private val gateway: ReadGateway, private val nominalGranted: (String) -> Boolean) {
    fun read(target: ReadTarget): Signal = try {
        val nominal = nominalGranted(target.permission)
        val raw = gateway.read(target)
        // Door targets (area set) must return an Int, which Decoders.door decodes; other targets
        // go through Decoders.numeric as a Double. A null result from either decoder gives ERROR.
        val value: Value? = if (target.area != null) (raw as? Int)?.let(Decoders::door) else Decoders.numeric(target.id, raw.toDouble())
        if (value == null) unavailable(target, Availability.ERROR, "Getter executado; valor desconhecido ou fora dos limites: $raw")
        else Signal(target.id, value, Availability.AVAILABLE, "Getter aceito via SDK com Context de leitura; permissão real no Android ${if (nominal) "concedida" else "não concedida"}; confirmação física do valor pendente", target.source, clock.wall(), clock.mono(), false)
    } catch (e: ReadFailure) {
        // Falls back to the wrapper itself when no cause was attached.
        val cause = e.cause ?: e
        // Cancellation is rethrown unwrapped so that it is not reported as a failed read.
        if (cause is CancellationException) throw cause
        val status = when (cause) {
            is SecurityException -> Availability.DENIED
            is ClassNotFoundException, is NoSuchMethodException, is WrongSignature, is LinkageError -> Availability.UNSUPPORTED
            is MissingDevice -> Availability.DISCONNECTED
            else -> Availability.ERROR
        }
        // The cause message is cut to 180 characters so the reason text stays bounded.
        unavailable(target, status, "Etapa: ${e.stage.label}; API: ${cause.javaClass.simpleName}: ${cause.message.orEmpty().take(180)}")
    }

    private fun unavailable(target: ReadTarget, status: Availability, reason: String) =
        Signal(target.id, null, status, reason, target.source, null, null, false)
}
