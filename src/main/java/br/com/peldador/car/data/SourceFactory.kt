package br.com.peldador.car.data

import android.content.Context
import android.content.pm.PackageManager

object SourceFactory {
    /**
     * The gateway reads through the restricted read Context; the reader's nominal grant is the
     * real Context's own answer.
     */
    fun create(context: Context): VehicleDataSource = VehicleSource(
        ReadOnlyReader(AndroidClock, SdkGateway(ReadContext(context))) { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
    )
}
