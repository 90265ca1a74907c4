/*
 * Exposes named scenarios and a way to pick one by position.
 */
package br.com.peldador.car.data

interface SimulationControls {
    val scenarios: List<String>

    fun selectScenario(index: Int)
}
