/*
 * Forwards a RecordEvent command to Countly analytics when the shared Countly instance is
 * initialized; otherwise it only logs a reminder about call order.
 */
package tech.belnevex.core.command;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

import ly.count.android.sdk.Countly;

import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class RecordEventHandler implements CommandHandler {
    @Override
    public boolean accepts(Event event) {
        return "RecordEvent".equals(event.getCommand());
    }

    @Override
    public void handle(Application app, ServiceWorker worker, Event event, Environ env) {
        if (event == null) {
            return;
        }
        if (Countly.sharedInstance().isInitialized()) {
            // An event without an ID is dropped without a log.
            if (TextUtils.isEmpty(event.getEventID())) {
                return;
            } else {
                // Event data is parsed as a flat string-to-string JSON map and then recorded with
                // a count of 1 and a sum of 0.0.
                Map<String, String> eventData = JSON.parseObject(event.getEventData(), new TypeReference<Map<String, String>>() {
                });
                Countly.sharedInstance().recordEvent(event.getEventID(), eventData, 1, 0.0);
            }
        } else {
            MADPLogger.d("Magician--[dealRecordEvent]--Countly is not initialized , " +
                    "please make sure call Engine.startBurialPointWithHost() after Engine.initEnvironment()");
        }
    }
}
