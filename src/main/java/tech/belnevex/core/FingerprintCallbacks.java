package tech.belnevex.core;

public class FingerprintCallbacks {
    public interface FingerprintListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked, String errMsg);

        void onStartFailedByDeviceLocked();
    }
}
