// Stand-in for the car SDK's bodywork device, a device API that no machine here has; it is on the
// test and start class path only. getDoorState(area) reads the system property bydauto.door.<area>
// at each call; with no such property set there is no device.
package android.hardware.bydauto.bodywork;

import android.content.Context;
import android.content.pm.PackageManager;

public final class BYDAutoBodyworkDevice {
    public static BYDAutoBodyworkDevice getInstance(Context context) {
        if (context.checkSelfPermission("android.permission.BYDAUTO_BODYWORK_GET") != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("BYDAUTO_BODYWORK_GET não concedida");
        }
        return System.getProperties().stringPropertyNames().stream().noneMatch(name -> name.startsWith("bydauto.door.")) ? null : new BYDAutoBodyworkDevice();
    }

    public int getDoorState(int area) {
        return Integer.parseInt(System.getProperty("bydauto.door." + area));
    }
}
