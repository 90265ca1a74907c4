package br.com.peldador.car.domain

data class PermissionState(
    val name: String,
    val declared: Boolean,
    val defined: Boolean,
    val granted: Boolean,
    val protection: Int? = null,
    val definingPackage: String? = null,
    val error: String? = null
) {
    /**
     * The low four bits are the base type and higher bits are flags, so 0x41 gives base 1.
     */
    val base: Int? get() = protection?.and(0x0000000F)
    /**
     * Only base 1 can be asked for at runtime, and only while declared, defined and not yet
     * granted.
     */
    val requestable: Boolean get() = declared && defined && !granted && base == 1

    val typeLabel: String get() = when (base) {
        0 -> "normal (instalação)"
        1 -> "dangerous (solicitação pelo Android)"
        2 -> "signature (assinatura; sem concessão por botão)"
        3 -> "signatureOrSystem (restrita ao sistema)"
        4 -> "internal (restrita ao sistema)"
        else -> "tipo desconhecido ou permissão não definida"
    }

    fun describe(): String {
        val state = if (granted) "concedida" else "não concedida"
        // Protection is shown in hex, so 18 prints as 0x12.
        val prot = protection?.let { "0x${it.toString(16)}" } ?: "desconhecida"
        val pkg = definingPackage ?: "desconhecido"
        val err = error?.let { "; erro=$it" }.orEmpty()
        return "$name: $state; declarada=$declared; definida=$defined; " +
            "tipo=$typeLabel; proteção=$prot; pacote=$pkg$err"
    }
}
