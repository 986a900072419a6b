package tech.belnevex.core.utils;

public class MADConfig {
    public static boolean enableX5 = false;
    public static boolean usePortService = false;

    public enum LaunchModel {
        SYNC, ASYNC
    }
}
