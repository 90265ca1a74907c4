package br.com.peldador.car.data

import br.com.peldador.car.domain.Availability
import br.com.peldador.car.domain.Profile
import br.com.peldador.car.domain.Signal
import br.com.peldador.car.domain.SignalId
import br.com.peldador.car.domain.Snapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Polls every ReadTarget off the main thread every 2 seconds. Signals with no ReadTarget are
 * UNSUPPORTED and never read.
 */
class VehicleSource(private val reader: ReadOnlyReader) : VehicleDataSource {
    override fun observe(profile: Profile): Flow<Snapshot> = flow {
        while (true) {
            emit(Snapshot(profile, SignalId.entries.map { id ->
                ReadTarget.entries.firstOrNull { it.id == id }?.let(reader::read)
                    ?: Signal(id, availability = Availability.UNSUPPORTED, reason = "Sem getter revisado para este sinal", source = "BYD · sem leitura", simulated = false)
            }))
            delay(2_000)
        }
    }.flowOn(Dispatchers.IO)
}
