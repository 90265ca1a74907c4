/*
 * Persists the app settings in a DataStore and exposes them as a Flow of Preferences. Reading maps
 * each key to a field with a fallback value, and save writes all five keys in one edit, so the key
 * names used in flow and save must stay identical.
 */
package br.com.peldador.car.data

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import br.com.peldador.car.domain.Profile
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

class PreferenceStore(context: Context) {
    private val store = context.preferences

    /**
     * An IOException while reading yields empty preferences, so every field falls back to its
     * default; any other error is rethrown.
     */
    val flow: Flow<Preferences> = store.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { p ->
            Preferences(
                profile = p[stringPreferencesKey("profile")]?.let { raw -> Profile.entries.firstOrNull { it.name == raw } } ?: Profile.MINI,
                theme = p[stringPreferencesKey("theme")] ?: "system",
                lowBattery = p[intPreferencesKey("low")] ?: 20,
                goal = p[intPreferencesKey("goal")] ?: 80,
                retention = p[intPreferencesKey("retention")] ?: 7
            )
        }

    suspend fun save(p: Preferences) {
        store.edit {
            it[stringPreferencesKey("profile")] = p.profile.name
            it[stringPreferencesKey("theme")] = p.theme
            it[intPreferencesKey("low")] = p.lowBattery
            it[intPreferencesKey("goal")] = p.goal
            it[intPreferencesKey("retention")] = p.retention
        }
    }
}
