/*
 * Contract for event handlers: accepts checks whether an event fits, then handle carries it out.
 */
package tech.belnevex.core.command;

import android.app.Application;

import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public interface CommandHandler {

    boolean accepts(Event event);

    void handle(Application app, ServiceWorker worker, Event event, Environ env);

}
