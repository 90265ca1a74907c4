package br.com.peldador.car.data

/**
 * An id of 0 is the default for a record not yet stored.
 */
data class Record(
    val id: Long = 0,
    val profile: String,
    val demo: Boolean,
    val time: Long,
    val kind: String,
    val message: String,
)
