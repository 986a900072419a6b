/*
 * Opens a screen for LaunchStage and ReplaceStage commands through the Router, or shuts the
 * process down when the module is Shutdown. The event's worker Context is stored in ContextPool
 * under a mode-prefixed ID, and that ID travels to the new screen in a Bundle. x- parameters may
 * rewrite the module name before routing. For ReplaceStage, the screen that was current before
 * opening is handed to EventManager to be finished later. When the module is a callback URL, the
 * current screen is finished before opening instead.
 */
package tech.belnevex.core.command;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import ly.count.android.sdk.Countly;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.ContextPool;
import tech.belnevex.core.Router;
import tech.belnevex.core.utils.MADPLogger;

import worker.Context;
import worker.Environ;
import worker.Event;
import worker.ServiceWorker;

public class StageHandler implements CommandHandler {
    @Override
    public boolean accepts(Event event) {
        return "LaunchStage".equals(event.getCommand()) || "ReplaceStage".equals(event.getCommand());
    }

    @Override
    public void handle(Application app, ServiceWorker worker, final Event event, final Environ env) {

        if (event.getCommand().equals("LaunchStage") ||
                event.getCommand().equals("ReplaceStage")) {
            // Shutdown stops Countly, finishes all activities and kills the process.
            if (event.getModule().equals("Shutdown")) {
                /*Stop Count.ly*/
                Countly.sharedInstance().exitAPP();
                AppManagerDelegate.getInstance().finishAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                return;
            }
            Context context = event.contextGet();
            // The ID is the current mode concatenated with the event ID, e.g. mode prod and ID 12
            // give prod12.
            String contextID = EventManager.getInstance().getMode() + event.getID();
            ContextPool.sharedPool().put(contextID, context);

            // These keys are what the opened screen receives; __ContextID is the key the Context
            // was stored under above.
            final Bundle init = new Bundle();
            init.putString("__ContextID", contextID);
            init.putString("__Name", event.getName());
            init.putString("__Path", event.getPath());
            init.putString("__Tag",  event.getTag());

            /*x-pluginmodule:bottom,top,full control code*/
            if ("bottom".equals(context.getParam("x-pluginmodule")) ||
                    "top".equals(context.getParam("x-pluginmodule")) ||
                    "transparent".equals(context.getParam("x-pluginmodule")) ||
                    "full".equals(context.getParam("x-pluginmodule"))) {
                /*force TRANSLUCENT*/
                event.setModule("translucent");
                MADPLogger.i("Command Module convert: ", event.getModule());
            }

            /*x-transparent:yes control code*/
            if ("yes".equals(context.getParam("x-transparent"))) {
                /*transparent activity*/
                event.setModule("translucent");
                MADPLogger.i("Command Module Module convert: ", event.getModule());
            }
            // The checks run in order and each overwrites the module, so x-heightScale wins: with
            // x-transparent=yes and x-heightScale=0.5 the module ends as heightScale.
            if (!TextUtils.isEmpty(context.getParam("x-heightScale"))) {
                /*transparent activity for height scale*/
                event.setModule("heightScale");
                MADPLogger.i("Command heightScale Module convert: ", event.getModule());
            }
            // For ReplaceStage with a callback-URL module, the current activity is finished before
            // opening rather than queued afterwards.
            if (event.getCommand().equals("ReplaceStage")) {
                /*replace stage check callback url*/
                if (Router.sharedRouter().isCallbackUrl(event.getModule())) {
                    AppManagerDelegate.getInstance().finishActivity();
                }
            }

            try {
                // opened is captured before Router.open, so it still refers to the previous screen
                // when it is queued for ReplaceStage below.
                Activity opened = AppManagerDelegate.getInstance().currentActivity();
                { // router.open
                    // With no current activity the Router is called without one; openext modules
                    // open an external target by path, and all others open an internal route by
                    // module name with the init bundle.
                    if (AppManagerDelegate.getInstance().currentActivity() == null) {
                        //application context
                        if ("openext".equals(event.getModule())) {
                            //open external
                            Router.sharedRouter().openExternal(event.getPath());
                        } else {
                            //open internal
                            Router.sharedRouter().open(event.getModule(), init);
                        }
                    } else {
                        //activity context
                        if ("openext".equals(event.getModule())) {
                            //open external
                            Router.sharedRouter().openExternal(event.getPath(), opened);
                        } else {
                            //open internal
                            Router.sharedRouter().open(event.getModule(), init, opened);
                        }
                    }
                }
                // The previous activity is not finished here; EventManager holds it to finish
                // later, and nothing is queued when there was none.
                if (event.getCommand().equals("ReplaceStage")) {
                    /*replace stage check callback url*/
                    if (!Router.sharedRouter().isCallbackUrl(event.getModule()) &&
                            opened != null) {
                        /* previous activity is queued to be finished later */
                        EventManager.getInstance().addReplaceActivity(opened);
                        MADPLogger.i(opened.getClass().getSimpleName(),
                                "Add Pre Finish Activity Set:" + opened);
                    }
                }
            } catch (Exception e) {
                MADPLogger.d("RouterOpen", "run: " + e.toString());
            }
        }

    }
}
