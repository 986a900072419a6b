package tech.belnevex.core.resindex;

import android.app.Activity;

public interface ResourcIndexingListener {
    void startIndexing(Activity activity);

    void finishIndexing(Activity activity);
}
