// Stand-in for the car SDK's statistic device, a device API that no machine here has; it is on the
// test and start class path only. Its readings come from the system properties bydauto.soc and
// bydauto.range, read at each call; with neither set there is no device.
package android.hardware.bydauto.statistic;

import android.content.Context;
import android.content.pm.PackageManager;

public final class BYDAutoStatisticDevice {
    public static BYDAutoStatisticDevice getInstance(Context context) {
        if (context.checkSelfPermission("android.permission.BYDAUTO_STATISTIC_GET") != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("BYDAUTO_STATISTIC_GET não concedida");
        }
        return System.getProperty("bydauto.soc") == null && System.getProperty("bydauto.range") == null ? null : new BYDAutoStatisticDevice();
    }

    public double getElecPercentageValue() {
        return Double.parseDouble(System.getProperty("bydauto.soc"));
    }

    public double getElecDrivingRangeValue() {
        return Double.parseDouble(System.getProperty("bydauto.range"));
    }
}
