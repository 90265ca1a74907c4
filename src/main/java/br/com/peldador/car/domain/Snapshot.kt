/*
 * Pairs one profile with its list of signals as a single value that is compared by content.
 */
package br.com.peldador.car.domain

data class Snapshot(
    val profile: Profile,
    val signals: List<Signal>
)
