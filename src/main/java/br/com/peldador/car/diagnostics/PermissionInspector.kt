/*
 * Reports, for each known permission, whether this app requested it, whether the system defines
 * it, whether it is granted, and its protection level. runtimeRequests narrows this to the names
 * whose requestable flag is set.
 */
package br.com.peldador.car.diagnostics

import android.content.Context
import android.content.pm.PackageManager
import br.com.peldador.car.domain.PermissionState

object PermissionInspector {
    fun inspect(context: Context): List<PermissionState> {
        // Permissions named in this app's manifest; a null array becomes an empty set, so declared
        // is simply false.
        val requested = context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_PERMISSIONS,
        ).requestedPermissions?.toSet().orEmpty()

        return KnownResources.permissions.map { name ->
            val granted = context.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED
            try {
                val info = context.packageManager.getPermissionInfo(name, 0)
                PermissionState(
                    name = name,
                    declared = requested.contains(name),
                    defined = true,
                    granted = granted,
                    protection = info.protectionLevel,
                    definingPackage = info.packageName,
                )
            } catch (_: PackageManager.NameNotFoundException) {
                // Permission unknown on this device, so no protection level or defining package is
                // recorded.
                PermissionState(
                    name = name,
                    declared = requested.contains(name),
                    defined = false,
                    granted = granted,
                )
            } catch (error: RuntimeException) {
                // Other runtime failures are also treated as undefined, with the exception's class
                // name kept for the report.
                PermissionState(
                    name = name,
                    declared = requested.contains(name),
                    defined = false,
                    granted = granted,
                    error = error::class.java.simpleName,
                )
            }
        }
    }

    fun runtimeRequests(context: Context): Array<String> =
        inspect(context).filter { it.requestable }.map { it.name }.toTypedArray()
}
