package tech.belnevex.core.command;

import android.app.Application;

import java.io.File;

import tech.belnevex.core.utils.MADPLogger;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class CacheClearEventHandler implements CommandHandler {
    @Override
    public boolean accepts(Event event) {
        return "CacheClear".equals(event.getCommand());
    }

    @Override
    public void handle(Application app, ServiceWorker worker, Event event, Environ env) {
        File[] files = app.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteAll(file);
        }
        MADPLogger.d("CacheClearEvent::cache cleared:" + app.getCacheDir());
    }

    private void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
