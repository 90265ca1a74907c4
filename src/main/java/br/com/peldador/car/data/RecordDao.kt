/*
 * Room data access for records: a live per-profile feed, plus insert, age-based trimming and full
 * clearing.
 */
package br.com.peldador.car.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface RecordDao {
    /**
     * Newest first, with ties broken by higher id; rows past the first 300 stay stored but are
     * never emitted.
     */
    @Query("SELECT * FROM records WHERE profile = :profile AND demo = :demo ORDER BY time DESC, id DESC LIMIT 300")
    fun observe(profile: String, demo: Boolean): Flow<List<Record>>

    @Insert
    suspend fun insert(record: Record)

    @Query("DELETE FROM records WHERE time < :cutoff")
    suspend fun trim(cutoff: Long)

    @Query("DELETE FROM records")
    suspend fun clear()
}
