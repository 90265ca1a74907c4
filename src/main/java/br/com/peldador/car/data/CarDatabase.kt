package br.com.peldador.car.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Record::class], version = 1, exportSchema = false)
abstract class CarDatabase : RoomDatabase() {
    abstract fun records(): RecordDao

    companion object {
        fun create(context: Context): CarDatabase =
            Room.databaseBuilder(context, CarDatabase::class.java, "peldador_car.db").build()
    }
}
