/*
 * Exception with a fixed Portuguese message reporting a signature differing from the reviewed one.
 */
package br.com.peldador.car.data

class WrongSignature : Exception("Assinatura diferente da revisada")
