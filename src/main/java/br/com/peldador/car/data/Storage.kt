package br.com.peldador.car.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one DataStore for "peldador_car". A second instance on the same file would
 * fail.
 */
internal val Context.preferences by preferencesDataStore("peldador_car")
