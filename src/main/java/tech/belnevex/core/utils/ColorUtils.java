package tech.belnevex.core.utils;

public class ColorUtils {
    public static float parseFloat(String value, float defaultValue) {
        if (value == null || value.length() == 0) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
