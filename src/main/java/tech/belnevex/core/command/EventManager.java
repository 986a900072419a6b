/*
 * Process-wide singleton that routes worker events to command handlers. Handlers sit in a sparse
 * array keyed by registration order. The core set is added by registerHandlers, and the
 * gray-release and resource-indexing ones by their own methods. dispatch walks them in that order
 * and gives the event to the first whose accepts returns true. The class also keeps weak
 * references to activities recorded by addReplaceActivity, so finishAllReplaceActivity can close
 * them together. It holds an integer mode that callers set and read.
 */
package tech.belnevex.core.command;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;

import java.lang.ref.WeakReference;
import java.util.Stack;

import tech.belnevex.core.gray.GrayUIListener;
import tech.belnevex.core.resindex.ResourcIndexingListener;
import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public final class EventManager {

    /**
     * Keys are 1, 2, 3 and so on in registration order (see registerHandler), so iterating with
     * valueAt visits handlers in the order they were added.
     */
    private SparseArrayCompat<CommandHandler> handlers;
    private int mode;
    /**
     * Created lazily by addReplaceActivity and set back to null by finishAllReplaceActivity; weak
     * references let finished activities be collected without being removed here.
     */
    private Stack<WeakReference<Activity>> replaceActivities;

    /**
     * volatile so that a thread reading a non-null instance in getInstance also sees its
     * constructor's writes.
     */
    private static volatile EventManager _instance;

    private EventManager() {
        mode = 0;
        handlers = new SparseArrayCompat<>();
    }

    public static EventManager getInstance() {
        // Double-checked locking: the outer check avoids the lock once the instance exists, and
        // the inner check stops two threads that both saw null from each creating one.
        if (_instance == null) {
            synchronized (EventManager.class) {
                if (_instance == null) {
                    _instance = new EventManager();
                }
            }
        }
        return _instance;
    }

    /**
     * Order here sets dispatch priority, because an earlier handler that accepts a command hides
     * later ones. Calling this twice appends a second copy of every handler, which dispatch never
     * reaches.
     */
    public void registerHandlers() {
        registerHandler(new StageHandler());
        registerHandler(new FatalErrorEventHandler());
        registerHandler(new FinishStageEventHandler());
        registerHandler(new RecordEventHandler());
        registerHandler(new RestartAppHandler());
        registerHandler(new CacheClearEventHandler());
        registerHandler(new ReloadHandler());
    }

    public int getMode() {
        return mode;
    }

    public void finishAllReplaceActivity() {
        if (replaceActivities != null) {
            try {
                // Iterates over a copy so that changes to replaceActivities made while activities
                // finish do not break the loop.
                Stack<WeakReference<Activity>> replaceActivitiesBackup = (Stack<WeakReference<Activity>>) replaceActivities.clone();
                for (WeakReference<Activity> weakReference : replaceActivitiesBackup) {
                    Activity activity = weakReference.get();
                    // References whose activity was already collected return null and are skipped.
                    if (activity != null) {
                        MADPLogger.d("EventManagerDelegate::finishAllReplaceActivity:finish activity:" + activity);
                        activity.finish();
                    }
                }
                replaceActivitiesBackup.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when finishing threw, so the stack is always dropped and the next
            // addReplaceActivity starts a fresh one.
            replaceActivities.clear();
            replaceActivities = null;
        }
    }

    /**
     * When hasListener is true the three gray handlers receive the listener and show their UI
     * through it; otherwise they fall back to their built-in GrayDialog.
     */
    public void registerGrayHandlers(boolean hasListener, GrayUIListener listener) {
        if (hasListener) {
            registerHandler(new GrayDownloadErrorEventHandler(listener));
            registerHandler(new GrayDownloadFinishEventHandler(listener));
            registerHandler(new GrayReleaseHandler(listener));
        } else {
            registerHandler(new GrayDownloadErrorEventHandler());
            registerHandler(new GrayDownloadFinishEventHandler());
            registerHandler(new GrayReleaseHandler());
        }
    }

    public void registerResourceHandler(ResourcIndexingListener resourcIndexingListener) {
        registerHandler(new ResourceIndexingHandler(resourcIndexingListener));
    }

    public void dispatch(Application app, ServiceWorker worker, Event event, Environ ctx) {
        // Null events and events with an empty command are logged and dropped before any handler
        // is consulted.
        if (event == null) {
            MADPLogger.d("新加的事件不能为空");
            return;
        }
        if (TextUtils.isEmpty(event.getCommand())) {
            MADPLogger.d("新加的事件指令不能为空");
            return;
        }
        for (int i = 0; i < handlers.size(); i++) {
            CommandHandler handler = handlers.valueAt(i);
            if (handler == null) {
                continue;
            }

            // The first match wins and later handlers never see the event; if nothing matches,
            // only a log line records it.
            if (handler.accepts(event)) {
                handler.handle(app, worker, event, ctx);
                return;
            }
        }

        MADPLogger.d("未找到可处理的事件指令:" + event.getCommand());
    }

    private void registerHandler(CommandHandler handler) {
        if (handler == null) {
            MADPLogger.d("新加的事件不能为空");
            return;
        }

        // Null handlers are rejected above, so size equals the number registered. With 3 present
        // the next key is 4, keeping keys increasing so SparseArrayCompat's key-sorted order
        // equals insertion order.
        int currentHandlerSize = handlers.size();
        handlers.put(currentHandlerSize + 1, handler);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    //记录被Replace用到的Activity
    public void addReplaceActivity(Activity activity) {
        // The stack is created on first use, including after finishAllReplaceActivity has reset it
        // to null.
        if (replaceActivities == null) {
            replaceActivities = new Stack<WeakReference<Activity>>();
        }
        MADPLogger.d("EventManagerDelegate::addReplaceActivity : activity:" + activity);
        replaceActivities.add(new WeakReference<>(activity));
    }
}
