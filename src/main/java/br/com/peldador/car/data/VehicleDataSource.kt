/*
 * Source of a stream of snapshots for a given profile.
 */
package br.com.peldador.car.data

import br.com.peldador.car.domain.Profile
import br.com.peldador.car.domain.Snapshot
import kotlinx.coroutines.flow.Flow

interface VehicleDataSource {
    fun observe(profile: Profile): Flow<Snapshot>
}
