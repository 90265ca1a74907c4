/*
 * Lays out the car app's main screen as a header, then a row of optional side navigation and the
 * content area, with bottom navigation under it on narrow screens. One MutableIntState holds the
 * selected tab: the content area reads it to choose a screen, and whichever navigation is shown
 * writes it, so both navigations share one selection. The State arguments are read through value
 * during composition, so a change to any of them redraws the screen.
 */
package br.com.peldador.car.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import br.com.peldador.car.data.CarViewModel
import br.com.peldador.car.data.Preferences
import br.com.peldador.car.data.Record
import br.com.peldador.car.domain.PermissionState
import br.com.peldador.car.domain.Snapshot

// Content of the app's BoxWithConstraints: side navigation on wide screens, bottom navigation otherwise.
@Composable
internal fun BoxWithConstraintsScope.CarAppBoxContent(tab: MutableIntState, snapshot: State<Snapshot>, prefs: State<Preferences>, error: State<String?>, model: CarViewModel, records: State<List<Record>>, authorize: () -> Unit, permissions: State<List<PermissionState>>, export: () -> Unit, diagnostic: State<String>) {
    // maxWidth comes from the BoxWithConstraintsScope receiver, and exactly 840dp counts as wide;
    // a 600dp phone gets bottom navigation instead.
    val wide = (maxWidth >= 840.dp)
    Column(Modifier.fillMaxSize()) {
        AppHeader(snapshot.value.profile, wide)
        // Weight 1f gives the row only the height left after the header and bottom navigation, so
        // the bottom bar is not pushed off screen.
        Row(Modifier.weight(1f), verticalAlignment = Alignment.Top) {
            // The rail has a fixed width of 160dp and scrolls on its own when the items do not fit
            // its height.
            if (wide) Column(Modifier.width(160.dp).fillMaxHeight().background(MaterialTheme.colorScheme.surface).verticalScroll(rememberScrollState()).padding(horizontal = 10.dp, vertical = 14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each item's index is its tab number, so the order of tabs must match the when
                // branches below.
                tabs.forEachIndexed { i, item ->
                    SideNavigation(item, tab.intValue == i, { tab.intValue = i }, i)
                }
            }
            // Tab 0 draws the dashboard directly instead of inside the LazyColumn; every other
            // tab fills the list with its own screen.
            Column(Modifier.weight(1f)) { if (tab.intValue == 0) OverviewDashboard(snapshot.value, prefs.value.lowBattery, error.value, Modifier.weight(1f)) else LazyColumn(Modifier.fillMaxSize().testTag("content"), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // A tab value other than 1 to 4 matches no branch and leaves the list empty.
                when (tab.intValue) {
                    1 -> carChargeScreen(snapshot.value, prefs.value, records.value, error.value)
                    2 -> eventsScreen(records.value)
                    3 -> connectionScreen(snapshot.value, authorize, permissions.value, export, diagnostic.value)
                    4 -> settingsScreen(model, prefs.value)
                }
            } }
        }
        // This shows only when the side rail is hidden, so just one navigation appears at a time.
        if (!wide) BottomNavigation(tab.intValue) { tab.intValue = it }
    }
}
