package br.com.peldador.car

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performScrollToNode

/**
 * Sets the stand-in's readings (stubs/) to exactly these bydauto.* system properties.
 */
fun readings(vararg values: Pair<String, Any>) {
    System.getProperties().stringPropertyNames().filter { it.startsWith("bydauto.") }.forEach(System::clearProperty)
    values.forEach { (name, value) -> System.setProperty("bydauto.$name", value.toString()) }
}

/**
 * Waits, in real time, until a node holds this text (substring), scrolling the tab's list to it; the
 * source polls off the main thread.
 */
fun AndroidComposeTestRule<*, *>.shows(text: String) = waitUntil(10_000) {
    runCatching { onNodeWithTag("content").performScrollToNode(hasText(text, substring = true)) }
    onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
}
