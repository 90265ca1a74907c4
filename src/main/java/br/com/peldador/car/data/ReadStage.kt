/*
 * The steps of a read, each with a Portuguese label used in failure reasons.
 */
package br.com.peldador.car.data

enum class ReadStage(val label: String) {
    CLASS("resolver classe"),
    METHOD("verificar assinatura"),
    FACTORY("getInstance(Context de leitura)"),
    GETTER("executar getter")
}
