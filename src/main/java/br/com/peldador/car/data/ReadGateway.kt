/*
 * Performs the raw read for one ReadTarget and returns an unconverted Number.
 */
package br.com.peldador.car.data

interface ReadGateway { fun read(target: ReadTarget): Number }
