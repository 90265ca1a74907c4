/*
 * Supported car models; EventReducer never compares snapshots from different profiles.
 */
package br.com.peldador.car.domain

enum class Profile(val label: String) {
    MINI("Dolphin Mini 2026"),
    GS("Dolphin GS 2024")
}
