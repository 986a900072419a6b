package tech.belnevex.core.utils.detection;

public interface EmulatorCheckCallback {
    void findEmulator(String info);
}
