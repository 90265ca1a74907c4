package br.com.peldador.car.data

import kotlinx.coroutines.flow.Flow

interface RecordDao {
    /**
     * Results are filtered by the same profile and demo fields that Record carries.
     */
    fun observe(profile: String, demo: Boolean): Flow<List<Record>>

    suspend fun insert(record: Record)

    suspend fun trim(cutoff: Long)

    suspend fun clear()
}
