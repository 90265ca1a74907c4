/*
 * Supplies two separate Long time readings, named mono and wall.
 */
package br.com.peldador.car.domain

interface Clock {
    fun mono(): Long
    fun wall(): Long
}
