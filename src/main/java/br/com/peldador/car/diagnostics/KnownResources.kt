/*
 * Fixed lists of class and permission names probed by the diagnostic report, plus a class-loader
 * presence check.
 */
package br.com.peldador.car.diagnostics

object KnownResources {
    val classes = listOf(
        "android.hardware.BYDAutoManager",
        "android.hardware.bydauto.statistic.BYDAutoStatisticDevice",
        "android.hardware.bydauto.bodywork.BYDAutoBodyworkDevice",
        "android.hardware.bydauto.charging.BYDAutoChargingDevice",
        "android.car.Car",
    )

    val permissions = listOf(
        "android.permission.BYDAUTO_STATISTIC_GET",
        "android.permission.BYDAUTO_BODYWORK_GET",
        "android.permission.BYDAUTO_STATISTIC_COMMON",
        "android.permission.BYDAUTO_BODYWORK_COMMON",
    )

    /**
     * Loads without initializing, so no static code runs; missing, unlinkable or forbidden classes
     * give false, while any other error propagates to the caller.
     */
    fun classPresent(name: String): Boolean = runCatching {
        Class.forName(name, false, javaClass.classLoader); true
    }.getOrElse { error ->
        when (error) {
            is ClassNotFoundException, is LinkageError, is SecurityException -> false
            else -> throw error
        }
    }
}
