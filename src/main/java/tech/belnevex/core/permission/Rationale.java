package tech.belnevex.core.permission;

public interface Rationale {
    void cancel();

    void resume();
}
