/*
 * Carries the ReadStage at which a read failed, with the underlying error as its cause.
 */
package br.com.peldador.car.data

class ReadFailure(val stage: ReadStage, cause: Throwable) : Exception(cause)
