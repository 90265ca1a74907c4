package br.com.peldador.car.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 is the default for a record not yet stored.
 */
@Entity(tableName = "records")
data class Record(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val profile: String,
    val demo: Boolean,
    val time: Long,
    val kind: String,
    val message: String,
)
