/*
 * Exception with a fixed Portuguese message for a non-numeric return.
 */
package br.com.peldador.car.data

class UnknownValue : Exception("Retorno não numérico")
