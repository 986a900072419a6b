package tech.belnevex.core.utils.detection;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

public class RunningEnvCheckUtil {
    public static boolean checkIsHookFrameworkExist(String clsName) {
        try {
            Class.forName(clsName);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean checkIsXposedExist() {
        return checkIsHookFrameworkExist("de.robv.android.xposed.XposedBridge");
    }

    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        StringBuilder info = new StringBuilder();
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE).toLowerCase();
        String model = String.valueOf(Build.MODEL);
        if (fingerprint.startsWith("generic") || fingerprint.contains("unknown")) {
            info.append("fingerprint=").append(fingerprint).append(';');
        }
        if (hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")) {
            info.append("hardware=").append(hardware).append(';');
        }
        if (model.contains("Emulator") || model.contains("Android SDK built for")) {
            info.append("model=").append(model).append(';');
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
            info.append("lightSensor=none;");
        }
        if (info.length() > 0) {
            if (callback != null) {
                callback.findEmulator(info.toString());
            }
            return true;
        }
        return false;
    }
}
