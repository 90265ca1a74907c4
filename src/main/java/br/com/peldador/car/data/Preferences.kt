/*
 * Settings value whose defaults match the fallbacks PreferenceStore uses for missing keys.
 */
package br.com.peldador.car.data

import br.com.peldador.car.domain.Profile

data class Preferences(
    val profile: Profile = Profile.MINI,
    val theme: String = "system",
    val lowBattery: Int = 20,
    val goal: Int = 80,
    val retention: Int = 7
)
