/*
 * Enumerates the states a signal reading can be in; EventReducer shows each label in change
 * messages.
 */
package br.com.peldador.car.domain

enum class Availability(val label: String) {
    AVAILABLE("Disponível"),
    UNSUPPORTED("Não suportado"),
    DENIED("Sem permissão"),
    DISCONNECTED("Desconectado"),
    STALE("Desatualizado"),
    ERROR("Erro"),
    WAITING("Aguardando primeira leitura")
}
