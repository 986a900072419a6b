/*
 * Process-wide singleton holding one optional IMADPCustomViewTemplate that callers set and others
 * read back. The getter returns null until a template is set, and setting again replaces the
 * previous one.
 */
package tech.belnevex.core.customview;

public final class MADPCustomViewManager {
    private static volatile MADPCustomViewManager _instance;

    private IMADPCustomViewTemplate customViewTemplate;

    private MADPCustomViewManager() {
    }

    public static MADPCustomViewManager getInstance() {
        // Double-checked locking, so only one instance is ever created even when threads race on
        // first access.
        if (_instance == null) {
            synchronized (MADPCustomViewManager.class) {
                if (_instance == null) {
                    _instance = new MADPCustomViewManager();
                }
            }
        }
        return _instance;
    }

    public IMADPCustomViewTemplate getCustomViewTemplate() {
        return customViewTemplate;
    }

    public void setCustomViewTemplate(IMADPCustomViewTemplate customViewTemplate) {
        this.customViewTemplate = customViewTemplate;
    }
}
