/*
 * Exposes face liveness detection to Weex JavaScript through two entry points. Each one picks the
 * liveness screen from a session flag, makes sure camera and storage permissions are held, creates
 * a minute-stamped folder under the app's files directory, configures a Bulider with callbacks and
 * launches the chosen screen. Results arrive asynchronously through the builder's callbacks. Those
 * callbacks write captured images into the folder and report to JavaScript through the caller's
 * JSCallback as fastjson strings, either {"base64": ...} or {"errorCode": ..., "errorMsg": ...}.
 * The fields are per-instance state that each call overwrites, so concurrent calls on one module
 * share the screen class, counter and config values.
 */
package com.melvitix.hkbpay.module.face;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import cn.cloudwalk.libproject.Bulider;
import cn.cloudwalk.libproject.LiveActivity;
import cn.cloudwalk.libproject.LiveStartActivity;
import cn.cloudwalk.libproject.callback.FrontLiveCallback;
import cn.cloudwalk.libproject.callback.ResultCallBack;
import cn.cloudwalk.libproject.util.Base64Util;
import cn.cloudwalk.libproject.util.FileUtil;

import com.melvitix.hkbpay.Util.LogUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tech.belnevex.core.AppManagerDelegate;
import tech.belnevex.core.ContextPool;
import tech.belnevex.core.permission.AndPermission;
import tech.belnevex.core.permission.Permission;
import tech.belnevex.core.permission.PermissionListener;
import tech.belnevex.core.permission.Rationale;
import tech.belnevex.core.permission.RationaleListener;

/**
 * Weex module whose methods run on the current Weex instance's context. That context is cast to
 * Activity for launching, so the module must belong to an instance hosted by an Activity.
 */
public class WeexFaceModule extends WXModule {
    /**
     * Replaced by the callback of every call to either method. Being static, it is shared by all
     * module instances and holds only the most recent caller.
     */
    public static JSCallback faceJsCallBack;
    /**
     * Screen class passed to startActivity. It is chosen anew on each call: LiveActivity when the
     * session flag equals "directVerify", LiveStartActivity for any other value.
     */
    private Class intentClass;
    /**
     * Incremented once per complete front-liveness result and never reset, across both methods of
     * this instance. It prefixes saved image names so repeated captures in one folder get distinct
     * files, e.g. 1bestface.jpg, then 2bestface.jpg.
     */
    private int count;
    /**
     * Parsed config from the latest startFaceRecognitionWithConfig call; it stays set after a
     * failed later parse only up to the key that threw.
     */
    private JSONObject json;
    /**
     * Screen title from the config; an empty value falls back to the default title when launching.
     */
    private String Configtitle;
    /**
     * Action digits from the config, optionally comma separated, e.g. "2,3,4,1".
     */
    private String  action;
    /**
     * Passed as the second argument of setLives in place of the fixed value 1 used by
     * startFaceRecognition.
     */
    private int livessNumber;
    /**
     * Passed to setLiveTime in place of the fixed value 20 used by startFaceRecognition.
     */
    private int time;

    /**
     * Starts liveness with fixed settings. Unlike the config variant, it always goes through the
     * permission request, and all setup happens only in onSucceed, so a denial launches nothing
     * and never invokes jsCallback.
     */
    @JSMethod
    public void startFaceRecognition(final String title, final JSCallback jsCallback) {
        faceJsCallBack=jsCallback;
        // Read from the session store tied to the current foreground activity, which may differ
        // from the Weex instance's own context.
        String  faceFlag= ContextPool.sharedPool().get(AppManagerDelegate.getInstance().currentActivity()).sessionGetString("faceVerifyFlag");
        if(faceFlag.equals("directVerify")){
            intentClass = LiveActivity.class;
        }else
        {
            intentClass = LiveStartActivity.class;
        }
        // Requests camera and storage together under request code 100. The folder, title and
        // builder are created only after the grant.
        AndPermission.with(mWXSDKInstance.getContext())
                .requestCode(100)
                .permission(Permission.CAMERA,Permission.STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // Builds filesDir/cloudwalk/ followed by a ten-digit yyMMddHHmm stamp. Two
                        // calls within the same minute share one folder, and count keeps their
                        // file names apart.
                        String publicFilePath = new StringBuilder(mWXSDKInstance.getContext().getFilesDir().getAbsolutePath()).append(File.separator)
                                .append("cloudwalk").append(File.separator).append(new SimpleDateFormat("yyMMddHHmm").format(new Date())).toString();
                        // The folder must exist before the SDK and the callbacks below write files
                        // into it.
                        FileUtil.mkDir(publicFilePath);
                        // Server-side liveness off, result page off and vibrate mode 2. These are
                        // fed into isServerLive, isResultPage and the last setLives argument of
                        // the builder chain.
                        boolean isLiveYun = false;
                        boolean isLiveAdd = false;
                        int liveVibrate = 2;

                        // LiveStartActivity.title is static and is set before either screen class
                        // is launched; a null or empty title gives the default Chinese title.
                        if (!TextUtils.isEmpty(title)) {
                            LiveStartActivity.title = title;
                        } else {
                            LiveStartActivity.title = "活体检测";
                        }
                        WXLogUtils.d("开始调用活体检测");
                        // Fixed action codes, kept in insertion order. This is the same list the
                        // config method produces for action "2,3,4,1".
                        ArrayList<Integer> liveList = new ArrayList<>();
                        liveList.add(1005);
                        liveList.add(1000);
                        liveList.add(1001);
                        liveList.add(1004);
                        // Configured below with the two callbacks, server liveness and result page
                        // off, the new folder, the four actions with count 1, and 20 for
                        // setLiveTime, then launched on the chosen screen class.
                        Bulider bulider = new Bulider();
                        bulider.setFrontLiveFace(new FrontLiveCallback() {
                            // Called by the SDK when the front-end liveness step ends. The final
                            // outcome is reported separately through ResultCallBack.
                            @Override
                            public void onFrontLivessFinished(byte[] bestImage, String actOrder, byte[] liveInteger, String imageBase64, byte[] clipedBestImage, boolean livesuccess) {
                                // If any required piece is null or empty, it hands 9, 9 back to
                                // the builder through setFaceLiveResult and returns, so no file is
                                // written, count stays unchanged and JavaScript is not called from
                                // here.
                                if (bestImage == null || actOrder == null || TextUtils.isEmpty(actOrder) || liveInteger == null || imageBase64 == null || TextUtils.isEmpty(imageBase64)) {
                                    bulider.setFaceLiveResult(mWXSDKInstance.getContext(), 9, 9);
                                    return;
                                }
                                // Joins base64 best image, a comma, the action order, an
                                // underscore, base64 liveInteger, a comma and the provided image
                                // base64 into one string.
                                String livessResult = new StringBuilder(Base64Util.encode(bestImage)).append(",").append(actOrder).append("_")
                                        .append(Base64Util.encode(liveInteger)).append(",").append(imageBase64).toString();
                                // Incremented before naming files, so the first complete result on
                                // this instance writes files prefixed 1.
                                count++;

                                // Collects only paths whose file exists after writing, so a failed
                                // write simply leaves its path out.
                                List<String> savePaths = new ArrayList<String>();
                                // bestImage is already known non-null here; only the length check
                                // can skip this write.
                                if (null != bestImage && bestImage.length > 0) {
                                    String fileNames = count + "bestface.jpg";
                                    FileUtil.writeByteArrayToFile(bestImage, new StringBuilder(publicFilePath).append(File.separator).append(fileNames).toString());
                                    File file = new File(new StringBuilder(publicFilePath).append(File.separator).append(fileNames).toString());
                                    if (file.exists()) {
                                        savePaths.add(new StringBuilder(publicFilePath).append(File.separator).append(fileNames).toString());
                                    }
                                }
                                // The cropped image is optional; when present it is saved as, for
                                // example, 1clipedbestface.jpg beside the best face.
                                if (clipedBestImage != null && clipedBestImage.length > 0) {
                                    String fileNames = count + "clipedbestface.jpg";
                                    FileUtil.writeByteArrayToFile(clipedBestImage, new StringBuilder(publicFilePath).append(File.separator).append(fileNames).toString());
                                    File file = new File(new StringBuilder(publicFilePath).append(File.separator).append(fileNames).toString());
                                    if (file.exists()) {
                                        savePaths.add(new StringBuilder(publicFilePath).append(File.separator).append(fileNames).toString());
                                    }
                                }
                                // Reads the builder's static cropped-face data, not the
                                // clipedBestImage parameter, so the value sent is whatever the SDK
                                // last stored there.
                                byte[] bytes = Bulider.clipedBestFaceData;
                                // Sends the cropped face only when data exists and a callback was
                                // given. NO_WRAP keeps the base64 on one line inside the JSON
                                // string.
                                if (bytes != null && bytes.length > 0 && jsCallback != null) {
                                    WXLogUtils.d("callback base64=" + Base64.encodeToString(Bulider.clipedBestFaceData, Base64.NO_WRAP));
                                    com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
                                    result.put("base64", Base64.encodeToString(Bulider.clipedBestFaceData, Base64.NO_WRAP));
                                    jsCallback.invoke(result.toString());
                                }
                            }
                        }).setResultCallBack(new ResultCallBack() {
                            // Final outcome. A failure sends an error code with a message; a
                            // success sends the original image as base64.
                            @Override
                            public void result(boolean isSuccess, boolean other, String liveID, double score, int errorCode, byte[] clipedImage, byte[] oriImage, HashMap<Integer, byte[]> allImage) {
                                // The starting message is always replaced, because the switch
                                // below has a default branch.
                                if (!isSuccess) {
                                    String error = "没有检测到人脸";
                                    // Maps SDK codes to Chinese messages. For example, 703 yields
                                    // {"errorCode":703,"errorMsg":"检测超时"}. Codes 700 and 20002
                                    // share one message, and any unlisted code such as 701 gets
                                    // the default message.
                                    switch (errorCode) {
                                        case 0:
                                            error = "人脸识别失败";
                                            break;
                                        case 1:
                                            error = "点击返回";
                                            break;
                                        case 700:
                                            error = "没有检测到人脸";
                                            break;
                                        case 702:
                                            error = "检测到换人";
                                            break;
                                        case 703:
                                            error = "检测超时";
                                            break;
                                        case 704:
                                            error = "检测到黑白图片攻击";
                                            break;
                                        case 20000:
                                            error = "空图像";
                                            break;
                                        case 20001:
                                            error = "图像格式不支持";
                                            break;
                                        case 20002:
                                            error = "没有检测到人脸";
                                            break;
                                        case 20003:
                                            error = "ROI设置失败";
                                            break;
                                        case 20004:
                                            error = "最小最大人脸设置失败";
                                            break;
                                        case 20005:
                                            error = "数据范围错误";
                                            break;
                                        case 20006:
                                            error = "方法无效";
                                            break;
                                        case 20007:
                                            error = "未授权";
                                            break;
                                        case 20008:
                                            error = "尚未初始化";
                                            break;
                                        case 20009:
                                            error = "加载检测模型失败";
                                            break;
                                        case 20010:
                                            error = "加载关键点模型失败";
                                            break;
                                        case 20011:
                                            error = "加载质量评估模型失败";
                                            break;
                                        case 20012:
                                            error = "加载活体检测模型失败";
                                            break;
                                        case 20013:
                                            error = "检测失败";
                                            break;
                                        case 20014:
                                            error = "提取关键点失败";
                                            break;
                                        case 20015:
                                            error = "对齐人脸失败";
                                            break;
                                        case 20016:
                                            error = "质量评估失败";
                                            break;
                                        default:
                                            error = "活体检测失败";
                                            break;
                                    }
                                    // The raw errorCode is passed on alongside the message, so
                                    // callers can branch on the number.
                                    com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
                                    result.put("errorCode", errorCode);
                                    result.put("errorMsg", error);
                                    // The failure path invokes jsCallback without checking for
                                    // null, unlike the success path.
                                    jsCallback.invoke(result.toString());
                                } else {
                                    // On success, a null or empty original image produces no
                                    // callback at all.
                                    if (oriImage != null && oriImage.length > 0 && jsCallback != null) {
                                        WXLogUtils.d("callback base64=" + Base64.encodeToString(oriImage, Base64.NO_WRAP));
                                        com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
                                        result.put("base64", Base64.encodeToString(oriImage, Base64.NO_WRAP));
                                        jsCallback.invoke(result.toString());
                                    }
                                }
                            }

                            // Image callback from the SDK. It forwards the bytes as base64
                            // together with the accompanying string under "LivingImg", when the
                            // bytes are non-empty.
                            @Override
                            public void resultimg(byte[] bytes, String s) {
                                if (bytes != null && bytes.length > 0 && jsCallback != null) {
                                    WXLogUtils.d("callback base64=" + Base64.encodeToString(bytes, Base64.NO_WRAP));
                                    com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
                                    result.put("base64", Base64.encodeToString(bytes, Base64.NO_WRAP));
                                    result.put("LivingImg",s);
                                    jsCallback.invoke(result.toString());
                                }
                            }
                        }).isServerLive(isLiveYun)
                                .isResultPage(isLiveAdd)
                                .setPublicFilePath(publicFilePath)
                                .setLives(liveList, 1, true, false, liveVibrate)
                                .setLiveTime(20).startActivity((Activity) mWXSDKInstance.getContext(),intentClass);
                    }

                    // Opens the app settings dialog only for permissions denied permanently. For
                    // an ordinary denial, nothing further happens.
                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(mWXSDKInstance.getContext(), deniedPermissions)) {
                            AndPermission.defaultSettingDialog(mWXSDKInstance.getContext()).show();
                        }
                    }
                })
                .rationale(new RationaleListener() {
                    // Shown when the system asks for a rationale; the dialog decides whether the
                    // request resumes.
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(mWXSDKInstance.getContext(), rationale).show();
                    }
                })
                .start();
    }
    /**
     * 按JSON配置（title、action、livessNumber、time）启动活体检测
     * @param config JSON配置
     * @param jsCallback 结果回调
     */
    @JSMethod
    public void startFaceRecognitionWithConfig(final String config, final JSCallback jsCallback) {
        // Logs the raw config. The config must contain title, action, livessNumber and time,
        // because each get call throws JSONException on a missing key or wrong type.
        LogUtil.i("startFaceRecognitionWithConfig parmas"+config);
        // Set before parsing, so even a config that fails to parse replaces the stored callback.
        faceJsCallBack=jsCallback;
        String  faceFlag= ContextPool.sharedPool().get(AppManagerDelegate.getInstance().currentActivity()).sessionGetString("faceVerifyFlag");
        // Chosen before permissions are checked; the permission re-entry below repeats this choice
        // and the parsing.
        if(faceFlag.equals("directVerify")){
            intentClass = LiveActivity.class;
        }else
        {
            intentClass = LiveStartActivity.class;
        }
        try {
            // Values are stored into fields, not locals, so they survive until the launch below
            // and are overwritten by the next call.
            json =new JSONObject(config);
            Configtitle=json.getString("title");
            action=json.getString("action");
            livessNumber=json.getInt("livessNumber");
            time=json.getInt("time");
        } catch (JSONException e) {
            e.printStackTrace();
            com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
            result.put("errorCode", 0);
            result.put("errorMsg", "json解析异常");
            jsCallback.invoke(result.toString());
            return;
        }
        // Checks first and requests only when either permission is missing. When both are held, it
        // goes straight to the launch without a request round trip.
        if (!AndPermission.hasPermission(mWXSDKInstance.getContext(), Permission.CAMERA)
                || !AndPermission.hasPermission(mWXSDKInstance.getContext(), Permission.STORAGE)) {
            AndPermission.with(mWXSDKInstance.getContext())
                    .requestCode(100)
                    .permission(Permission.CAMERA,Permission.STORAGE)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            // Re-enters with the same arguments. With permissions now granted,
                            // that second pass parses again and falls through to the launch.
                            startFaceRecognitionWithConfig(config, jsCallback);
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                            // As in the fixed method, a denial never invokes jsCallback; only a
                            // permanent denial opens the settings dialog.
                            if (AndPermission.hasAlwaysDeniedPermission(mWXSDKInstance.getContext(), deniedPermissions)) {
                                AndPermission.defaultSettingDialog(mWXSDKInstance.getContext()).show();
                            }
                        }
                    })
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(mWXSDKInstance.getContext(), rationale).show();
                        }
                    })
                    .start();
            // Stops this pass, so nothing launches until the grant callback re-enters.
            return;
        }

              // Same minute-stamped folder scheme as the fixed method, so both methods can share a
              // folder within one minute.
              String publicFilePath = new StringBuilder(mWXSDKInstance.getContext().getFilesDir().getAbsolutePath()).append(File.separator)
                .append("cloudwalk").append(File.separator).append(new SimpleDateFormat("yyMMddHHmm").format(new Date())).toString();
        FileUtil.mkDir(publicFilePath);
        boolean isLiveYun = false;
        boolean isLiveAdd = false;
        int liveVibrate = 2;

        // Configtitle comes from getString, so only an empty string reaches the default branch
        // here.
        if (!TextUtils.isEmpty(Configtitle)) {
            LiveStartActivity.title = Configtitle;
        } else {
            LiveStartActivity.title = "活体检测";
        }
        WXLogUtils.d("开始调用活体检测");
        ArrayList<Integer> liveList = new ArrayList<>();

        // action中的每一位数字对应一个活体动作代码
        String  actions=action.replace(",","");
        // Walks one character at a time after commas are removed, so multi-digit numbers are not
        // supported. A non-digit character makes parseInt throw NumberFormatException, and digits
        // outside 1 to 6 add nothing. Example: "1,1,7" becomes [1004, 1004], since duplicates are
        // kept.
        for (int i = 0; i < actions.length(); i++) {
            int anInt = Integer.parseInt(actions.substring(i,i+1));
            // Digit to code: 1→1004, 2→1005, 3→1000, 4→1001, 5→1002, 6→1003. Digits 5 and 6 give
            // codes that the fixed method never uses.
            switch (anInt) {
                case 1:
                    liveList.add(1004);
                    break;
                case 2:
                    liveList.add(1005);
                    break;
                case 3:
                    liveList.add(1000);
                    break;
                case 4:
                    liveList.add(1001);
                    break;
                case 5:
                    liveList.add(1002);
                    break;
                case 6:
                    liveList.add(1003);
                    break;
            }
        }
        // An empty list here means the action had no digit from 1 to 6; it is still passed to
        // setLives unchanged.
        LogUtil.i("liveList:"+liveList.toString());

        // Same callbacks as the fixed method. The chain differs only in passing livessNumber to
        // setLives and time to setLiveTime.
        Bulider bulider = new Bulider();
        bulider.setFrontLiveFace(new FrontLiveCallback() {
            @Override
            public void onFrontLivessFinished(byte[] bestImage, String actOrder, byte[] liveInteger, String imageBase64, byte[] clipedBestImage, boolean livesuccess) {
                // Incomplete data is handed back to the builder as 9, 9 without touching count or
                // JavaScript.
                if (bestImage == null || actOrder == null || TextUtils.isEmpty(actOrder) || liveInteger == null || imageBase64 == null || TextUtils.isEmpty(imageBase64)) {
                    bulider.setFaceLiveResult(mWXSDKInstance.getContext(), 9, 9);
                    return;
                }
                // Same concatenation as the fixed method: best image, action order, liveInteger
                // and image base64, joined with commas and an underscore.
                String livessResult = new StringBuilder(Base64Util.encode(bestImage)).append(",").append(actOrder).append("_")
                        .append(Base64Util.encode(liveInteger)).append(",").append(imageBase64).toString();
                // Shares the counter with the fixed method, so file prefixes continue from any
                // earlier captures on this instance.
                count++;

                List<String> savePaths = new ArrayList<String>();
                // Writes the best face, then records its path only if the file exists afterwards.
                if (null != bestImage && bestImage.length > 0) {
                    String fileNames = count + "bestface.jpg";
                    FileUtil.writeByteArrayToFile(bestImage, new StringBuilder(publicFilePath).append(File.separator).append(fileNames).toString());
                    File file = new File(new StringBuilder(publicFilePath).append(File.separator).append(fileNames).toString());
                    if (file.exists()) {
                        savePaths.add(new StringBuilder(publicFilePath).append(File.separator).append(fileNames).toString());
                    }
                }
                // The cropped image is optional and is saved only when non-empty.
                if (clipedBestImage != null && clipedBestImage.length > 0) {
                    String fileNames = count + "clipedbestface.jpg";
                    FileUtil.writeByteArrayToFile(clipedBestImage, new StringBuilder(publicFilePath).append(File.separator).append(fileNames).toString());
                    File file = new File(new StringBuilder(publicFilePath).append(File.separator).append(fileNames).toString());
                    if (file.exists()) {
                        savePaths.add(new StringBuilder(publicFilePath).append(File.separator).append(fileNames).toString());
                    }
                }
                // Again sends the builder's static cropped-face data rather than this callback's
                // clipedBestImage.
                byte[] bytes = Bulider.clipedBestFaceData;
                if (bytes != null && bytes.length > 0 && jsCallback != null) {
                    WXLogUtils.d("callback base64=" + Base64.encodeToString(Bulider.clipedBestFaceData, Base64.NO_WRAP));
                    com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
                    result.put("base64", Base64.encodeToString(Bulider.clipedBestFaceData, Base64.NO_WRAP));
                    jsCallback.invoke(result.toString());
                }
            }
        }).setResultCallBack(new ResultCallBack() {
            @Override
            public void result(boolean isSuccess, boolean other, String liveID, double score, int errorCode, byte[] clipedImage, byte[] oriImage, HashMap<Integer, byte[]> allImage) {
                // Failure path; the message table matches the fixed method, and the default covers
                // unlisted codes.
                if (!isSuccess) {
                    String error = "没有检测到人脸";
                    switch (errorCode) {
                        case 0:
                            error = "人脸识别失败";
                            break;
                        case 1:
                            error = "点击返回";
                            break;
                        case 700:
                            error = "没有检测到人脸";
                            break;
                        case 702:
                            error = "检测到换人";
                            break;
                        case 703:
                            error = "检测超时";
                            break;
                        case 704:
                            error = "检测到黑白图片攻击";
                            break;
                        case 20000:
                            error = "空图像";
                            break;
                        case 20001:
                            error = "图像格式不支持";
                            break;
                        case 20002:
                            error = "没有检测到人脸";
                            break;
                        case 20003:
                            error = "ROI设置失败";
                            break;
                        case 20004:
                            error = "最小最大人脸设置失败";
                            break;
                        case 20005:
                            error = "数据范围错误";
                            break;
                        case 20006:
                            error = "方法无效";
                            break;
                        case 20007:
                            error = "未授权";
                            break;
                        case 20008:
                            error = "尚未初始化";
                            break;
                        case 20009:
                            error = "加载检测模型失败";
                            break;
                        case 20010:
                            error = "加载关键点模型失败";
                            break;
                        case 20011:
                            error = "加载质量评估模型失败";
                            break;
                        case 20012:
                            error = "加载活体检测模型失败";
                            break;
                        case 20013:
                            error = "检测失败";
                            break;
                        case 20014:
                            error = "提取关键点失败";
                            break;
                        case 20015:
                            error = "对齐人脸失败";
                            break;
                        case 20016:
                            error = "质量评估失败";
                            break;
                        default:
                            error = "活体检测失败";
                            break;
                    }
                    // Returns the numeric code and its message; jsCallback is invoked here without
                    // a null check.
                    com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
                    result.put("errorCode", errorCode);
                    result.put("errorMsg", error);
                    jsCallback.invoke(result.toString());
                } else {
                    // Success sends the original image, and sends nothing when it is null or
                    // empty.
                    if (oriImage != null && oriImage.length > 0 && jsCallback != null) {
                        WXLogUtils.d("callback base64=" + Base64.encodeToString(oriImage, Base64.NO_WRAP));
                        com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
                        result.put("base64", Base64.encodeToString(oriImage, Base64.NO_WRAP));
                        jsCallback.invoke(result.toString());
                    }
                }
            }

            @Override
            public void resultimg(byte[] bytes, String s) {
                // Forwards the image bytes with the accompanying string under "LivingImg",
                // skipping empty or null bytes.
                if (bytes != null && bytes.length > 0 && jsCallback != null) {
                    WXLogUtils.d("callback base64=" + Base64.encodeToString(bytes, Base64.NO_WRAP));
                    com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
                    result.put("base64", Base64.encodeToString(bytes, Base64.NO_WRAP));
                    result.put("LivingImg",s);
                    jsCallback.invoke(result.toString());
                }
            }
        }).isServerLive(isLiveYun)
                .isResultPage(isLiveAdd)
                .setPublicFilePath(publicFilePath)
                .setLives(liveList, livessNumber, true, false, liveVibrate)
                .setLiveTime(time).startActivity((Activity)mWXSDKInstance.getContext(),intentClass);

    }

}
