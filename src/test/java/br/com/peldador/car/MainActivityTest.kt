package br.com.peldador.car

import android.app.Activity
import android.content.Intent
import android.content.pm.PermissionInfo
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    companion object {
        @BeforeClass @JvmStatic fun car() = readings("soc" to 73, "range" to 250, "door.1" to 0, "door.2" to 0, "door.3" to 0, "door.4" to 0, "door.6" to 1)
    }

    private fun visitEachTab() {
        rule.onNodeWithText("Painel Auto").assertExists()
        rule.onNodeWithText("Dolphin Mini 2026").assertExists()
        rule.onNodeWithText("Carro conectado").assertExists()
        listOf("Recarga" to "Meta de recarga: 80%", "Eventos" to "Nenhum evento registrado", "Conexão" to "Autorizar leitura", "Configurações" to "Perfil", "Visão geral" to "Bateria de tração")
            .forEach { (tab, content) -> rule.onNodeWithTag("tab-$tab").performClick(); rule.shows(content) }
    }

    @Test
    fun startsWithBottomBarAndSwitchesTabs() {
        rule.onNodeWithTag("bottom-navigation").assertExists()
        visitEachTab()
    }

    @Test
    @Config(qualifiers = "w840dp-h600dp")
    fun usesSideRailFrom840dp() {
        rule.onNodeWithTag("bottom-navigation").assertDoesNotExist()
        visitEachTab()
    }

    @Test
    fun overviewShowsReadings() {
        rule.shows("73,0")
        listOf("%", "250,0", "km", "Aberta", "Fechada", "Não suportado").forEach { rule.onAllNodesWithText(it)[0].assertExists() }
    }

    @Test
    fun chargeTabShowsSignalsGoalAndSummary() {
        rule.onNodeWithTag("tab-Recarga").performClick()
        rule.shows("73,0 %")
        rule.shows("Bateria de tração: 73,0% · Cabo conectado: Não suportado")
        rule.shows("Meta de recarga: 80%")
    }

    @Test
    fun eventsTabListsDoorChangeUntilCleared() {
        rule.shows("73,0")
        readings("soc" to 73, "range" to 250, "door.1" to 1, "door.2" to 0, "door.3" to 0, "door.4" to 0, "door.6" to 1)
        rule.onNodeWithTag("tab-Eventos").performClick()
        rule.shows("Dianteira esquerda: Aberta")
        car()
        rule.shows("Dianteira esquerda: Fechada")
        rule.onNodeWithTag("tab-Configurações").performClick()
        rule.shows("Limpar histórico")
        rule.onNodeWithText("Limpar histórico").performClick()
        rule.onNodeWithText("Confirmar").performClick()
        rule.onNodeWithTag("tab-Eventos").performClick()
        rule.shows("Nenhum evento registrado")
    }

    @Test
    fun connectionTabShowsSignalsPermissionsAndDiagnostic() {
        rule.onNodeWithTag("tab-Conexão").performClick()
        rule.shows("Getter aceito via SDK com Context de leitura")
        rule.shows("BYDAUTO_STATISTIC_GET: não concedida")
        rule.shows("ContextWrapper local restrito")
        rule.shows("Exportar relatório")
    }

    @Test
    fun authorizeRequestsDangerousPermissionAndRefreshes() {
        val app = rule.activity.application
        shadowOf(app.packageManager).addPermissionInfo(PermissionInfo().apply { name = "android.permission.BYDAUTO_STATISTIC_GET"; packageName = "android"; protectionLevel = PermissionInfo.PROTECTION_DANGEROUS })
        rule.onNodeWithTag("tab-Conexão").performClick()
        rule.shows("Autorizar leitura")
        rule.onNodeWithText("Autorizar leitura").performClick()
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(listOf("android.permission.BYDAUTO_STATISTIC_GET"), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions("android.permission.BYDAUTO_STATISTIC_GET")
        rule.runOnUiThread { rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0)) }
        rule.shows("BYDAUTO_STATISTIC_GET: concedida")
    }

    private fun export(target: Uri, toast: String) {
        rule.shows("Exportar relatório")
        rule.onNodeWithText("Exportar relatório").performClick()
        val picker = shadowOf(rule.activity).peekNextStartedActivityForResult()
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.action)
        shadowOf(rule.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(target))
        // Compose idles its own work only; the write resumes through the main looper.
        rule.waitUntil(10_000) { ShadowLooper.idleMainLooper(); ShadowToast.getTextOfLatestToast() == toast }
    }

    @Test
    fun exportWritesReportToChosenDocument() {
        rule.shows("73,0")
        rule.onNodeWithTag("tab-Conexão").performClick()
        val file = File.createTempFile("relatorio", ".txt")
        export(Uri.fromFile(file), "Relatório exportado")
        val report = file.readText()
        assertTrue(report.startsWith("Relatório local"))
        assertTrue(report.contains("Perfil: Dolphin Mini 2026"))
        assertTrue(report.contains("SOC: 73,0 %"))
        export(Uri.parse("content://nenhum.provedor/relatorio"), "Falha ao exportar relatório")
    }
}
