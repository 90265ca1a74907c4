package br.com.peldador.car

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import br.com.peldador.car.data.CarViewModel
import br.com.peldador.car.diagnostics.PermissionInspector
import br.com.peldador.car.ui.CarApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : ComponentActivity() {
    private val model: CarViewModel by viewModels()
    /**
     * Registered as a property so it exists before the activity starts. Access is refreshed
     * whether or not permissions were granted.
     */
    private val requestPermissions = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        model.refreshAccess()
    }
    private val export = registerForActivityResult(ActivityResultContracts.CreateDocument("text/plain")) { target ->
        val content = model.pendingExport
        // Cleared before use, so the same report is never written twice.
        model.pendingExport = null
        if (target != null && content == null) {
            // The pending report only lives in memory, so it is gone if the process was recreated.
            Toast.makeText(this, "Relatório perdido ao recriar o processo; exporte novamente", Toast.LENGTH_LONG).show()
        }
        if (target != null && content != null) lifecycleScope.launch {
            // A null output stream fails requireNotNull, so runCatching reports it as a failed
            // export instead of crashing.
            val written = withContext(Dispatchers.IO) { runCatching { requireNotNull(contentResolver.openOutputStream(target)).bufferedWriter().use { it.write(content) } }.isSuccess }
            Toast.makeText(this@MainActivity, if (written) "Relatório exportado" else "Falha ao exportar relatório", Toast.LENGTH_LONG).show()
        }
    }
    /**
     * Skips the dialog when nothing is left to request.
     */
    private fun authorizeVehicle() { val required = PermissionInspector.runtimeRequests(this); if (required.isEmpty()) model.refreshAccess() else requestPermissions.launch(required) }
    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState); setContent {
        // The report is stored first because the picker's result arrives later, in the export
        // callback.
        CarApp(model, ::authorizeVehicle, { model.pendingExport = model.report(); export.launch("exemplo-car-veiculo.txt") })
    } }
    override fun onStart() { super.onStart(); model.active(true) }; override fun onStop() { model.active(false); super.onStop() }
}
