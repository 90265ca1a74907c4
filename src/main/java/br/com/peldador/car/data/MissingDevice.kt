package br.com.peldador.car.data

/**
 * The message is fixed Portuguese text. Thrown when getInstance returns no device.
 */
class MissingDevice : Exception("Dispositivo ausente")
