package br.com.peldador.car

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import br.com.peldador.car.data.PreferenceStore
import br.com.peldador.car.data.Preferences
import br.com.peldador.car.domain.Profile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun save(p: Preferences) = runBlocking { PreferenceStore(rule.activity).save(p) }

    @Before
    fun openSettings() {
        save(Preferences())
        rule.onNodeWithTag("tab-Configurações").performClick()
    }

    @After fun restore() = save(Preferences())

    @Test
    fun savedChangesAreShownAndReadBack() {
        rule.shows("Dolphin GS 2024")
        rule.onNodeWithText("Dolphin GS 2024").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Dolphin GS 2024").fetchSemanticsNodes().size == 2 }
        rule.onAllNodesWithText("+ 5%")[1].performClick()
        rule.shows("Meta de recarga: 85%")
        rule.onNodeWithText("Escuro").performClick()
        rule.waitUntil(10_000) { runBlocking { PreferenceStore(rule.activity).flow.first() } == Preferences(Profile.GS, "dark", 20, 85, 7) }
        rule.activityRule.scenario.recreate()
        rule.shows("Meta de recarga: 85%")
        rule.onNodeWithText("Dolphin Mini 2026").assertExists()
    }

    @Test
    fun stepButtonsStopAtTheirRangeEnds() {
        save(Preferences(goal = 98))
        rule.shows("Meta de recarga: 98%")
        rule.onAllNodesWithText("+ 5%")[1].performClick()
        rule.shows("Meta de recarga: 100%")
        rule.onAllNodesWithText("+ 5%")[1].assertIsNotEnabled()
        save(Preferences(goal = 52))
        rule.onAllNodesWithText("− 5%")[1].performClick()
        rule.shows("Meta de recarga: 50%")
        rule.onAllNodesWithText("− 5%")[1].assertIsNotEnabled()
    }
}
