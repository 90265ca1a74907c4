/*
 * Builds a plain-text diagnostic report with one fact per line, covering device, screen, platform
 * features, known classes, system services, packages and permissions. Class and permission probing
 * is delegated to KnownResources and PermissionInspector, so extending their lists adds report
 * lines with no change here. Nothing is cached: each call to collect queries the system again, and
 * the only state held is the context.
 */
package br.com.peldador.car.diagnostics

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

class Diagnostics(private val context: Context) {
    fun collect(): String = buildString {
        appendLine("PeldaDor Car 0.1.3-debug · APK debug")
        appendLine("Modo: VEÍCULO · somente leitura")
        appendLine("Fabricante: ${Build.MANUFACTURER}; modelo Android: ${Build.MODEL}")
        appendLine("Android ${Build.VERSION.RELEASE}; API ${Build.VERSION.SDK_INT}")
        appendLine("ABIs: ${Build.SUPPORTED_ABIS.joinToString()}")
        // Pixel sizes come from the current configuration, so width and height swap when the
        // screen rotates.
        val metrics = context.resources.displayMetrics
        appendLine("Tela: ${metrics.widthPixels} × ${metrics.heightPixels}; densidade ${metrics.densityDpi}; orientação ${context.resources.configuration.orientation}")
        appendLine("Build/firmware reportado pelo Android: ${Build.DISPLAY}")
        appendLine("Firmware BYD completo: ainda não identificado; conferir nas configurações da central")
        appendLine("Android Automotive declarado: ${context.packageManager.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)}")

        KnownResources.classes.forEach { className ->
            appendLine("Classe $className: ${KnownResources.classPresent(className)}")
        }
        // A lookup that throws is reported as the exception's simple class name instead of true or
        // false, so one failing service does not abort the whole report.
        listOf("auto", "car_service").forEach { serviceName ->
            val present = runCatching { context.getSystemService(serviceName) != null }
                .getOrElse { "erro ${it::class.java.simpleName}" }
            appendLine("Serviço via Context $serviceName: $present")
        }
        // getPackageInfo throws for an absent package, and any failure here is shown simply as
        // false.
        listOf("com.byd.car.server", "com.byd.data.collect").forEach { packageName ->
            val present = runCatching { context.packageManager.getPackageInfo(packageName, 0); true }
                .getOrElse { false }
            appendLine("Pacote conhecido $packageName: $present (presença não comprova serviço ativo)")
        }
        // One line per name in KnownResources.permissions, in list order, from a fresh package
        // manager query.
        PermissionInspector.inspect(context).forEach { permission ->
            appendLine("Permissão: ${permission.describe()}")
        }
        appendLine("Acesso SDK: ContextWrapper local restrito a STATISTIC_GET/BODYWORK_GET. Permissões reais acima consultadas no Context original; a adaptação não concede assinatura no Android nem supera verificações remotas.")

        appendLine("Apenas permissões declaradas, definidas e dangerous podem ser solicitadas pelo botão do Android. Signature não é concedível por botão.")
        appendLine("Classes/serviços/permissões não comprovam leitura válida nem compatibilidade física.")
        appendLine("Mini 2026: sem teste físico registrado. GS 2024: instalação/abertura 0.1.0 e 0.1.1 observadas; leituras desta versão ainda não confirmadas no carro.")
    }
}
