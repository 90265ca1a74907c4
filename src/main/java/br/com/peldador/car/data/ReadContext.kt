package br.com.peldador.car.data

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager

/**
 * The Context handed to the SDK's getInstance: it answers granted for the read permissions
 * (STATISTIC_GET/BODYWORK_GET) only and leaves every other call to the real Context.
 */
class ReadContext(base: Context) : ContextWrapper(base) {
    private val reads = ReadTarget.entries.map { it.permission }.toSet()

    override fun checkSelfPermission(permission: String): Int =
        if (permission in reads) PackageManager.PERMISSION_GRANTED else super.checkSelfPermission(permission)

    override fun checkCallingOrSelfPermission(permission: String): Int =
        if (permission in reads) PackageManager.PERMISSION_GRANTED else super.checkCallingOrSelfPermission(permission)
}
