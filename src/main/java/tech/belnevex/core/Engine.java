/*
 * Sets up a background service worker for an Android app and routes calls to it through static
 * helpers. Run once in the main process, initEnvironment registers routes, event handlers and
 * lifecycle callbacks, and fills an Environ with app and device values. It then creates the worker
 * on a thread-pool task and pumps the worker's events into EventManager without end. Getters
 * return fallback values while the shared worker field is still null, while setters and startup
 * spawn threads that poll until it is set. startup later reads the central "app_info" JSON to
 * start Countly analytics through startBurialPointWithHost.
 */
package tech.belnevex.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.QbSdk;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.IExternalApi;

import org.json.JSONException;
import org.json.JSONObject;

import tech.belnevex.core.command.EventManager;
import tech.belnevex.core.crash.CrashCallback;
import tech.belnevex.core.crash.CrashGuard;
import tech.belnevex.core.engine.WeexEngine;
import tech.belnevex.core.device.DeviceInfo;
import tech.belnevex.core.gray.GrayUIListener;
import tech.belnevex.core.resindex.ResourcIndexingListener;
import tech.belnevex.core.utils.MADConfig;
import tech.belnevex.core.utils.MADPLogger;
import tech.belnevex.core.utils.SdkInitializer;

import worker.ApiResponse;
import worker.Environ;
import worker.Event;
import worker.ServiceWorker;
import worker.Worker;

/**
 * Static-only facade: the private constructor prevents instances, and all state lives in static
 * fields shared across the threads this class starts.
 */
public final class Engine {
    /**
     * Volatile because background threads poll this field until initWorkerEnv assigns it; the
     * assignment on one thread must become visible to them.
     */
    private static volatile ServiceWorker worker = null;
    /**
     * Built in initEnvironment on the calling thread before the worker task starts; initWorkerEnv
     * adds device ids to it, and every dispatched event receives it.
     */
    private static Environ env = null;
    /**
     * Application context stored by initEnvironment; startBurialPointWithHost passes it to
     * Countly, so analytics must not start before init.
     */
    private static Context context;
    private static boolean openLog = false;
    /**
     * Host recorded by the one-argument startBurialPointWithHost, used by the five-argument
     * overload only when its own host is empty.
     */
    private static String contlyServer = null;//传入的埋点地址

    // Register application lifecycle callbacks
    private static final AppLifecycleTracker mCallbacks = new AppLifecycleTracker(null);

    private Engine() {
    }

    /**
     * Returns "" until the worker exists; the token is written to the debug log.
     */
    public static String getAuthToken() {
        String ret = worker != null ? worker.getAuthToken() : "";
        MADPLogger.d("Engine::authToken=" + ret);
        return ret;
    }

    /**
     * Returns whatever setBundle stored, or null if it was never called.
     */
    public static Bundle getBundle() {
        return mBundle != null ? mBundle : null;
    }

    public static String getDNS(String domain) {
        return worker != null ? worker.getDNS(domain) : "0.0.0.0";
    }

    // 将字符串地址转换为可访问的地址
    public static String getMappedUrl(String addr) {
        // Without a worker the caller gets an empty string and an error is logged.
        if (worker != null) {
            return worker.getMappedUrl(addr);
        } else {
            MADPLogger.e("ServiceWorker is null");
            return "";
        }
    }

    /**
     * Only logs the build.number property from the madpversion raw resource; any failure reading
     * it is caught and logged, so init carries on.
     */
    private static void getSDKBuildVersion(Context context) {
        Properties prop = new Properties();
        try {
            prop.load(context.getResources().openRawResource(R.raw.madpversion));
            if (prop.containsKey("build.number")) {
                System.out.println("SDK Build Number: " + prop.getProperty("build.number"));
            } else {
                MADPLogger.d("Engine::BuildVersion::无版本标识(版本号自359开始添加)");
            }

        } catch (Exception ex) {
            MADPLogger.d("Engine::BuildVersion::异常(版本号自359开始添加)::ex:" + ex.getMessage());
        }
        MADPLogger.d("请注意：为保证SDK清单文件中权限最小化输出，除了基础权限外，其他权限均需要应用层手动添加到对应清单文件（AndroidManifest.xml）中，具体请参阅SDK中的清单文件！");
    }

    /**
     * Installs CrashGuard with callbacks that log and print the throwable; entering safe mode does
     * nothing.
     */
    private static void initCockroach(Application application) {
        MADPLogger.d("Engine::initCockroach");
        // Read before CrashGuard.install, so this holds whichever handler was the default at that
        // moment, for the black-screen callback to forward to.
        Thread.UncaughtExceptionHandler sysExcepHandler = Thread.getDefaultUncaughtExceptionHandler();
        CrashGuard.install(application.getApplicationContext(), new CrashCallback() {
            @Override
            protected void onUncaughtExceptionHappened(Thread thread, Throwable throwable) {
                MADPLogger.e("Engine::onUncaughtExceptionHappened");
                throwable.printStackTrace();
            }

            @Override
            protected void onBandageExceptionHappened(Throwable throwable) {
                MADPLogger.e("Engine::onBandageExceptionHappened");
                throwable.printStackTrace();
            }

            @Override
            protected void onEnterSafeMode() {
            }

            @Override
            protected void onMayBeBlackScreen(Throwable e) {
                MADPLogger.d("Engine::onMayBeBlackScreen");
                // Reports a synthetic "black screen" RuntimeException against the main thread to
                // the earlier default handler.
                Thread thread = Looper.getMainLooper().getThread();
                sysExcepHandler.uncaughtException(thread, new RuntimeException("black screen"));
            }
        });
    }

    /**
     * Shorthand for logging on, no callback; through the overload chain this means crash guard on,
     * empty proxy, grayMode 0, X5 off and the ASYNC launch model.
     */
    @Deprecated
    public static void initEnvironment(Application application) {
        initEnvironment(application, true, null);
    }
    //锁定宫格时候初始化
    public static void initGrayListener(GrayUIListener listener) {
        // Only takes effect when initEnvironment ran with a nonzero grayMode; with grayMode 0 the
        // default gray handlers were registered there and the listener is ignored.
        if (mIsGrayCustom) {
            EventManager.getInstance().registerGrayHandlers(true, listener);
        }
    }

    public static void initResIndexListener(ResourcIndexingListener listener) {
        EventManager.getInstance().registerResourceHandler(listener);
        // Setting this flag makes a SYNC-model initEnvironment skip the default resource handler,
        // so it only matters when called before initEnvironment.
        mIsResIndexCustom = true;
    }

    // Initialize worker environment
    private static void initWorkerEnv(Environ env, Application application, boolean openLog) {
        // Assigned first so the threads polling for the worker can proceed while the device id is
        // still being resolved.
        worker = Worker.newServiceWorker(env);
        mCallbacks.setServiceWorker(worker);
        //初始化DeviceId

        // ANDROID_ID
        String deviceId = Settings.Secure.getString(application.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is rejected when null, equal to that one fixed value, or shorter than 15
        // characters. The id then comes from the worker's secure store under "__DeviceID", or else
        // is a new random 64-bit value in hex of up to 16 digits, saved for later launches.
        if (deviceId == null || deviceId.equals("9774d56d682e549c") || deviceId.length() < 15) {
            deviceId = worker.secureGetString("__DeviceID");
            if (deviceId == null || deviceId.length() < 15) {
                SecureRandom random = new SecureRandom();
                deviceId = new BigInteger(64, random).toString(16);
                worker.secureSetString("__DeviceID", deviceId);
            }
        }
        // The same id is published under three keys, so DeviceID, IDFA and UniqueID always match.
        env.setEnv("DeviceID", deviceId);
        env.setEnv("IDFA", deviceId);
        env.setEnv("UniqueID", deviceId);
    }

    private static void initX5Environment(Application application) {
        /**
         * 预加载x5内核
         */
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                // 内核初始化完成
                MADPLogger.d("x5 onCoreInitFinished");
            }

            /**
             * 预初始化结束
             * @param isX5 是否使用X5内核
             */
            @Override
            public void onViewInitFinished(boolean isX5) {
                MADPLogger.d("x5 onViewInitFinished");
            }
        });
    }

    //启动阶段
    public static void launchStage(final String stageid) {
        // Fire-and-forget: the thread checks every 500 ms until the worker exists, with no
        // timeout, then forwards the stage id.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (worker == null) {
                    try {
                        MADPLogger.d("Engine::launchStage::waiting ServiceWorker newServiceWorker");
                        Thread.sleep(500);
                    } catch (Exception e) {
                        MADPLogger.d("Engine::launchStage::error:" + e.getMessage());
                    }
                }
                worker.launchStage(stageid);
            }
        });
        thread.start();
    }

    // Start worker event loop
    private static void loopeWorkerEvent(Application application) {
        // Never returns, so it occupies its pool thread for the life of the process. Null events
        // are skipped and polled again immediately; an exception from one event is printed and the
        // loop goes on to the next.
        while (true) {
            try {
                Event event = Worker.eventGet();
                if (event == null) {
                    continue;
                }
                // Bumps EventManager's mode counter by one for each non-null event before
                // dispatching it.
                EventManager.getInstance().setMode(EventManager.getInstance().getMode() + 1);

                MADPLogger.i("New Event: ", event.getCommand());
                MADPLogger.i("Command Module: ", event.getModule());
                MADPLogger.i("Command Name: ", event.getName());
                MADPLogger.i("Command Path: ", event.getPath());
                MADPLogger.i("Command Tag: ", event.getTag());

                EventManager.getInstance().dispatch(application, worker, event, env);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The three proxy getters assume the worker exists; unlike the other getters they have no
     * fallback, so call them only after init has finished.
     */
    public static String proxyGetAddress() {
        return worker.proxyGetAddress();
    }

    public static String proxyGetHost() {
        return worker.proxyGetHost();
    }

    public static int proxyGetPort() {
        // The worker's port value is narrowed to int by a cast.
        return (int) worker.proxyGetPort();
    }

    // 更新中心
    public static long refreshCentral() {
        // Returns 1 instead of calling the worker when it is not yet created.
        return worker != null ? worker.refreshCentral() : 1L;
    }

    //更新仓库
    public static long refreshRepo(String repo) {
        if (worker != null) {
            // A null repo name is sent as "" rather than passed through.
            repo = repo == null ? "" : repo;
            return worker.refreshRepo(repo);
        } else {
            return 1L;
        }
    }

    public static void registerModule(String name, Class<? extends Activity> targetActivity) {
        // Adds a name-to-Activity route to the shared Router, next to the defaults weex,
        // translucent, heightScale and web mapped during init.
        Router.sharedRouter().map(name, targetActivity);
    }

    public static void registerModule(String name, final Router.RouterCallback targetCallback) {
        Router.sharedRouter().map(name, targetCallback);
    }

    public static ApiResponse resourceApi(String url, String method, String body, Map<String, String> headers, boolean isbuffer) {
        MADPLogger.d("NetWork::resourceApi::url = [" + url + "], method = [" + method + "], body = [" + body + "], header = [" + headers + "], needRedirect = [" + isbuffer + "]");
        String headerString = "";
        // Creates a map for null headers. Otherwise it adds to the caller's own map, which
        // therefore sees the two extra entries afterwards.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        // Caller-supplied values win; e.g. {"Accept":"a"} becomes
        // {"Accept":"a","X-AuthToken-Local":token,"stage-type":"web"} before fastjson turns it
        // into a JSON object string.
        if (!headers.containsKey("X-AuthToken-Local")) {
            headers.put("X-AuthToken-Local", getAuthToken());
        }
        if (!headers.containsKey("stage-type")) {
            headers.put("stage-type", "web");
        }
        headerString = JSON.toJSONString(headers);
        return resourceApi(url, method, body, headerString, isbuffer);

    }

    public static ApiResponse resourceApi(String url, String method, String body, String headers, boolean isbuffer) {

        MADPLogger.d("NetWork::resourceApi::url = [" + url + "], method = [" + method + "], body = [" + body + "], header = [" + headers + "], needRedirect = [" + isbuffer + "]");
        // Returns null while the worker is missing. Note that the worker takes method before url,
        // the reverse of this method's parameters.
        if (worker != null) {
            ApiResponse response = worker.resourceApi(method, url, body, headers, isbuffer);
            // An empty response header is replaced by "{}", the text of an empty JSONObject, so
            // callers can always parse the header as JSON.
            if (TextUtils.isEmpty(response.getHeader())) {
                response.setHeader(new JSONObject(new HashMap<String, String>()).toString());
                MADPLogger.d("NetWork::resourceApi::response:: headers is null");

            }
            MADPLogger.d("NetWork::resourceApi::response::url = [" + url + "], stateCode = [" + response.getCode() + "], conntentType = [" + response.getContentType() + "], header = [" + response.getHeader() + "], body = [" + response.getBody() + "]");
            return response;
        }
        return null;
    }

    public static String secureGetString(String key) {
        // null, not "", while the worker is missing.
        return worker != null ? worker.secureGetString(key) : null;
    }

    public static void secureSetString(final String key, final String value) {
        // Asynchronous: returns at once and writes once the worker exists, polling every 50 ms.
        // Separate calls made before that use separate threads, so writes to one key may land in
        // either order.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (worker == null) {
                    try {
                        MADPLogger.d("Engine::secureSetString::waiting ServiceWorker newServiceWorker");
                        Thread.sleep(50);
                    } catch (Exception e) {
                        MADPLogger.d("Engine::secureSetString::error:" + e.getMessage());
                    }
                }
                worker.secureSetString(key, value);

            }
        });
        thread.start();
    }

    public static String sessionGetString(String key) {
        return worker != null ? worker.sessionGetString(key) : null;
    }

    public static void sessionSetString(final String key, final String value) {
        // Same waiting scheme as secureSetString, writing to the worker's session store instead.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (worker == null) {
                    try {
                        MADPLogger.d("Engine::sessionSetString::waiting ServiceWorker newServiceWorker");
                        Thread.sleep(50);
                    } catch (Exception e) {
                        MADPLogger.d("Engine::sessionSetString::error:" + e.getMessage());
                    }
                }
                worker.sessionSetString(key, value);

            }
        });
        thread.start();
    }

    //传入bundle
    public static void setBundle(Bundle bundle) {
        // Stored as given and returned by getBundle.
        mBundle = bundle;
    }

    public static void startBurialPointWithHost(String host) {
        // Only records the host; Countly is started later by the five-argument overload, which
        // falls back to this value when its own host is empty.
        contlyServer = host;
        MADPLogger.d("Magician--[Engine:startBurialPointWithHost]--host: = " + contlyServer);
    }

    public static void startBurialPointWithHost(String host, String clientId, String appId, String appSecret, final boolean behaviorEncryptMode) {
        // Binds the SDK's encryption hooks only when no external API is bound yet, so one the app
        // bound earlier is kept. The encrypt hook uses Worker.aesEncrypt and returns null if it
        // throws.
        if (Countly.sharedInstance().getExternalApi() == null) {
            Countly.sharedInstance().bindExternalApi(new IExternalApi() {
                @Override
                public boolean enableEncryptMode() {
                    return behaviorEncryptMode;
                }

                @Override
                public String encrypt(String data) {
                    try {
                        return Worker.aesEncrypt(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            });
        } else {
            MADPLogger.d("Countly", "应用层自定义加密配置");
        }
        // Countly.init needs the worker for the DeviceID and the context from initEnvironment.
        // Failure is caught and printed here but propagates from the fallback branch; with both
        // hosts empty nothing starts.
        if (!TextUtils.isEmpty(host)) {
            MADPLogger.d("Countly", "Magician--[Engine:startBurialPointWithHost]--host:" + host + " ,isOpenLog:" + openLog);
            try {
                Countly.sharedInstance().init(context, host, context.getPackageName(), clientId, appId, appSecret, worker.envGet("DeviceID"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Countly.sharedInstance().setLoggingEnabled(openLog);
            Countly.sharedInstance().setHttpPostForced(true);
            Countly.sharedInstance().setDisableUpdateSessionRequests(true);
            Countly.sharedInstance().enableCrashReporting();
        } else if (!TextUtils.isEmpty(contlyServer)) {
            Countly.sharedInstance().init(context, contlyServer, context.getPackageName(), clientId, appId, appSecret, worker.envGet("DeviceID"));
            Countly.sharedInstance().setLoggingEnabled(openLog);
            Countly.sharedInstance().setHttpPostForced(true);
            Countly.sharedInstance().setDisableUpdateSessionRequests(true);
            Countly.sharedInstance().enableCrashReporting();
        }
    }

    public static void startup() {
        // Waits for the worker at 500 ms intervals, runs worker.startup, then configures analytics
        // from the central "app_info" JSON.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (worker == null) {
                    try {
                        MADPLogger.d("Engine::startup::waiting ServiceWorker newServiceWorker");
                        Thread.sleep(500);
                    } catch (Exception e) {
                        MADPLogger.d("Engine::startup::error:" + e.getMessage());
                    }
                }
                worker.startup();

                String appInfo = worker.getCentralString("app_info");
                // Missing keys give "" and false through optString and optBoolean. So
                // {"app_id":"a"} starts Countly only if a host was recorded earlier; text that is
                // not JSON is printed and analytics stays off.
                if (!TextUtils.isEmpty(appInfo)) {
                    MADPLogger.d("central appInfo =  " + worker.getCentralString("app_info"));
                    try {
                        JSONObject jsonObject = new JSONObject(appInfo);
                        String clientId = jsonObject.optString("client_id");
                        String appId = jsonObject.optString("app_id");
                        String url = jsonObject.optString("behavior_url");
                        boolean behaviorEncryptMode = jsonObject.optBoolean("behavior_encryptmode");
                        String appSecret = jsonObject.optString("app_secretkey");
                        startBurialPointWithHost(url, clientId, appId, appSecret, behaviorEncryptMode);
                        MADPLogger.d("url = " + url + " appid = " + appId + " clientId = " + clientId + " behaviorEncryptMode = " + behaviorEncryptMode);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MADPLogger.e("central appInfo is null");
                    // Empty credentials and host, so only a host recorded earlier by the
                    // one-argument overload can start analytics.
                    startBurialPointWithHost("", "", "", "", false);
                }
            }
        });
        thread.start();

    }

    /**
     * doInitFinish is called on the initializing thread after routes and handlers are registered
     * but before the Environ and worker exist. Worker-backed calls made inside it therefore see
     * their fallbacks.
     */
    public interface InitEnvCallback {
        void doInitFinish();
    }

    /**
     * True when initEnvironment got a nonzero grayMode; it gates initGrayListener.
     */
    private static boolean mIsGrayCustom = false;
    private static boolean mIsResIndexCustom = false;
    /**
     * True only for the SYNC launch model. It decides which background task runs the event loop
     * and whether the default resource handler is registered.
     */
    private static boolean useSyncLaunchModel = false;


    private static Bundle mBundle = null;

    @Deprecated
    public static void initEnvironment(Application app, InitEnvCallback callback) {
        initEnvironment(app, true, callback);
    }

    public static void initEnvironment(Application app, boolean openLog, InitEnvCallback callback) {
        // Empty proxy string, then crash guard on and grayMode 0 further down the chain.
        initEnvironment(app, openLog, "", callback);
    }

    public static void initEnvironment(Application app, boolean openLog, String httpProxy, InitEnvCallback callback) {
        initEnvironment(app, openLog, true, httpProxy, 0, callback);
    }

    public static void initEnvironment(Application app, boolean openLog, boolean enableCrashGuard, InitEnvCallback callback) {
        // Keeps the caller's crash-guard choice with an empty proxy and grayMode 0, ending in X5
        // off and the ASYNC model.
        initEnvironment(app, openLog, enableCrashGuard, "", 0, callback);
    }

    public static void initEnvironment(Application app, boolean openLog, boolean enableCrashGuard, MADConfig.LaunchModel launchModel, InitEnvCallback callback) {
        // X5 off, with the caller's launch model.
        initEnvironment(app, openLog, enableCrashGuard, false, launchModel, "", 0, callback);
    }

    public static void initEnvironment(Application app, boolean openLog, boolean enableCrashGuard, boolean enableX5, InitEnvCallback callback) {
        // ASYNC model with the caller's X5 choice, which also drives usePortService from API 21
        // up.
        initEnvironment(app, openLog, enableCrashGuard, enableX5, MADConfig.LaunchModel.ASYNC, "", 0, callback);
    }

    /**
     * 首页宫格锁定逻辑：传 0 采用默认的或者传1应用层需要监听锁定宫格后的逻辑
     *
     * @param app
     * @param openLog
     * @param grayMode
     * @param callback
     */
    public static void initEnvironment(Application app, boolean openLog, int grayMode, InitEnvCallback callback) {
        // grayMode 0 keeps the default gray handling; 1, or any nonzero value, leaves it to
        // initGrayListener. Crash guard stays on.
        initEnvironment(app, openLog, true, "", grayMode, callback);
    }

    public static void initEnvironment(Application app
            , boolean openLog, boolean enableCrashGuard
            , String httpProxy, int grayMode
            , InitEnvCallback callback) {
        initEnvironment(app, openLog, enableCrashGuard
                , false, MADConfig.LaunchModel.ASYNC, httpProxy, grayMode, callback);
    }

    public static void initEnvironment(Application app
            , boolean openLog, boolean enableCrashGuard
            , boolean enableX5, MADConfig.LaunchModel launchModel
            , String httpProxy, int grayMode
            , final InitEnvCallback callback) {
        String packageName = app.getPackageName();
        System.out.println("Engine::getPackageName:" + packageName);
        // The process name is compared with the package name below; only the process whose name
        // equals the package does the full setup.
        String processName = AppUtils.getProcessName(app, android.os.Process.myPid());
        System.out.println("Engine::clientProcessName:" + processName);
        MADConfig.enableX5 = enableX5;
        // usePortService is always on below API 21; from 21 up it follows enableX5.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            MADConfig.usePortService = true;

        } else {
            MADConfig.usePortService = enableX5;

        }
        // Set in every process, including secondary ones, which otherwise only get the MADConfig
        // flags.
        context = app.getApplicationContext();
        Engine.openLog = openLog;

        if (app.getPackageName().equals(processName)) {
            MADPLogger.setIsDebug(openLog);
            getSDKBuildVersion(app);

            Router.sharedRouter().setContext(app.getApplicationContext());
            app.registerActivityLifecycleCallbacks(mCallbacks);
            // A null model is treated as ASYNC.
            if (launchModel == null) {
                launchModel = MADConfig.LaunchModel.ASYNC;
            }
            useSyncLaunchModel = MADConfig.LaunchModel.SYNC.equals(launchModel);
            EventManager.getInstance().registerHandlers();

            if (grayMode == 0) {
                mIsGrayCustom = false;
                EventManager.getInstance().registerGrayHandlers(false, null);
            } else {
                mIsGrayCustom = true;
            }

            // The default resource handler is registered only in the SYNC model, and only if
            // initResIndexListener did not already supply one.
            if (useSyncLaunchModel)
            {
                if (!mIsResIndexCustom) {
                    EventManager.getInstance().registerResourceHandler(null);
                }
            }

            WeexEngine.getInstance(app).registerAll();

            // 注册默认的路由
            Router.sharedRouter().map("weex", WeexActivity.class);
            Router.sharedRouter().map("translucent", TranslucentActivity.class);
            Router.sharedRouter().map("heightScale", TranslucentWithHeightActivity.class);
            Router.sharedRouter().map("web", WebActivity.class);

            // Runs before the Environ and worker are built; see InitEnvCallback.
            if (callback != null) {
                callback.doInitFinish();
            }

            // 1. 初始化Environ
            String dataDir = app.getApplicationContext().getFilesDir().toString();
            String cacheDir = app.getApplicationContext().getCacheDir().toString();
            // TmpDir points at the same cache directory as CacheDir.
            String tmpDir = app.getApplicationContext().getCacheDir().toString();
            env = Worker.newEnviron();
            env.setEnv("DataDir", dataDir);
            env.setEnv("CacheDir", cacheDir);
            env.setEnv("TmpDir", tmpDir);

            // The model's string form in lower case, e.g. "sync" for SYNC.
            env.setEnv("launchModel", launchModel.toString().toLowerCase());
            env.setEnv("versionName", AppUtils.getVersionName(context));
            env.setEnv("versionCode", AppUtils.getVersionCode(context));
            env.setEnv("OSType", "android");
            env.setEnv("Brand", android.os.Build.BRAND);
            env.setEnv("OSVersion", android.os.Build.VERSION.RELEASE);
            env.setEnv("OSVersionCode", android.os.Build.VERSION.SDK);
            env.setEnv("DeviceModel", Build.MODEL);

            // The screen-size bits are compared against LARGE, so LARGE and XLARGE screens count
            // as pads; a NORMAL screen gives "Android Phone".
            boolean isPad = (context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            env.setEnv("DeviceType", isPad ? "Android PAD" : "Android Phone");

            env.setEnv("IMEI1", DeviceInfo.getImei(context));
            env.setEnv("MAC1", DeviceInfo.getUniqueId(context));
            env.setEnv("OperatorNumber", DeviceInfo.getOperatorCode(context));
            env.setEnv("OpenLog", openLog ? "true" : "false");
            env.setEnv("ApplicationID", app.getApplicationContext().getPackageName());
            env.setEnv("PackageName", app.getApplicationContext().getPackageName());
            env.setEnv("httpProxy", httpProxy == null ? "" : httpProxy);

            env.setEnv("usePortService", !MADConfig.usePortService ? "false" : "true");

            // The crash guard goes in after the Environ is filled and before SdkInitializer runs.
            if (enableCrashGuard) {
                initCockroach(app);
            }
            SdkInitializer.initialize(app);

            // 2. Init worker environment,
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voids) {
                    MADPLogger.d("Engine::AsyncTask::initWorkerEnv::params = [" + voids + "]");
                    initWorkerEnv(env, app, openLog);
                    if (!useSyncLaunchModel) {
                        MADPLogger.d("Engine::AsyncTask::loopeWorkerEvent::async model");

                        loopeWorkerEvent(app);
                    }
                    return null;
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            if (useSyncLaunchModel) {
                // SYNC model: polls every 20 ms until AppManagerDelegate reports a current
                // activity, so events are dispatched only once an activity exists, and then runs
                // the event loop on this pool thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        MADPLogger.d("Engine::AsyncTask::loopeWorkerEvent::sync model");

                        while (true) {
                            Activity currentActivity = AppManagerDelegate.getInstance().currentActivity();
                            MADPLogger.d("Engine", "syncStart wait activity=" + currentActivity);
                            if (null != currentActivity) {
                                loopeWorkerEvent(app);
                                break;
                            } else {
                                try {
                                    Thread.sleep(20);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // Runs in the main process whatever enableX5 was set to.
            initX5Environment(app);
        }
    }

    public static void initCQBConfig(Application application, String currentProcessName, String host) {
    }
}
