/*
 * Holds the lookup result for one Android permission and turns its protection level into
 * Portuguese descriptions for display. base keeps only the bits under PROTECTION_MASK_BASE, which
 * both typeLabel and requestable read.
 */
package br.com.peldador.car.domain

import android.content.pm.PermissionInfo

data class PermissionState(
    val name: String,
    val declared: Boolean,
    val defined: Boolean,
    val granted: Boolean,
    val protection: Int? = null,
    val definingPackage: String? = null,
    val error: String? = null
) {
    val base: Int? get() = protection?.and(PermissionInfo.PROTECTION_MASK_BASE)
    /**
     * A permission counts as requestable only if it is declared, defined, not yet granted and
     * dangerous; a null protection gives a null base, so it is never requestable.
     */
    val requestable: Boolean get() = declared && defined && !granted && base == PermissionInfo.PROTECTION_DANGEROUS

    val typeLabel: String get() = when (base) {
        PermissionInfo.PROTECTION_NORMAL -> "normal (instalação)"
        PermissionInfo.PROTECTION_DANGEROUS -> "dangerous (solicitação pelo Android)"
        PermissionInfo.PROTECTION_SIGNATURE -> "signature (assinatura; sem concessão por botão)"
        PermissionInfo.PROTECTION_SIGNATURE_OR_SYSTEM -> "signatureOrSystem (restrita ao sistema)"
        PermissionInfo.PROTECTION_INTERNAL -> "internal (restrita ao sistema)"
        else -> "tipo desconhecido ou permissão não definida"
    }

    fun describe(): String {
        val state = if (granted) "concedida" else "não concedida"
        // Protection is printed in hexadecimal, so 17 appears as 0x11.
        val prot = protection?.let { "0x${it.toString(16)}" } ?: "desconhecida"
        val pkg = definingPackage ?: "desconhecido"
        val err = error?.let { "; erro=$it" }.orEmpty()
        return "$name: $state; declarada=$declared; definida=$defined; " +
            "tipo=$typeLabel; proteção=$prot; pacote=$pkg$err"
    }
}
