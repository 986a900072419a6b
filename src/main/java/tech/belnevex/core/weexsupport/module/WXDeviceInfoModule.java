/*
 * Exposes device and app information to Weex JavaScript through callbacks, and launches other
 * installed apps. Most methods read one value from DeviceInfo with the Weex instance context and
 * pass it to the callback when one is given. getIMEI first runs a READ_PHONE_STATE permission
 * request; it answers with the IMEI on a grant and with an empty string on the refusal paths.
 * getLocalInetAddress does its lookup on a new thread. openThirdApp answers with a JSON string
 * holding errCode and errMsg.
 */
package tech.belnevex.core.weexsupport.module;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;

import tech.belnevex.core.device.DeviceInfo;
import tech.belnevex.core.permission.AlertDialog;
import tech.belnevex.core.permission.AndPermission;
import tech.belnevex.core.permission.PermissionListener;
import tech.belnevex.core.permission.Rationale;
import tech.belnevex.core.permission.RationaleListener;
import tech.belnevex.core.utils.MADPLogger;

public class WXDeviceInfoModule extends WXModule {

    /**
     * 判断当前手机是否安装某款应用
     */
    private boolean checkInstallThirdApp(Context context, String packageName) {

        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> appNames = new ArrayList<>();

        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String appName = packageInfos.get(i).packageName;
                appNames.add(appName);
            }
        }
        if (appNames.contains(packageName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查定位服务是否开启
     */
    @JSMethod
    public void checkLocationService(JSCallback jsCallback) {
        // DeviceInfo is queried even when no callback is passed; the result is then only logged.
        boolean isOpenLoc = DeviceInfo.checkLocationService(mWXSDKInstance.getContext());
        MADPLogger.d("WXDeviceInfoModule::checkLocationService::定位服务是否开启：" + isOpenLoc);
        if (jsCallback != null) {
            jsCallback.invoke(isOpenLoc);
        }
    }

    /**
     * 获取厂商信息
     */
    @JSMethod
    public void getBrand(JSCallback jsCallback) {

        String brand = DeviceInfo.getBrand();
        if (jsCallback != null) {
            MADPLogger.d("WXDeviceInfoModule::getBrand::获取厂商信息");
            jsCallback.invoke(brand);
        }
    }

    /**
     * 获取APP版本名称
     */
    @JSMethod
    public void getClientVersion(JSCallback jsCallback) {

        // Nothing is read or logged when no callback is given.
        if (jsCallback != null) {
            MADPLogger.d("WXDeviceInfoModule::getClientVersion::获取app版本");
            jsCallback.invoke(DeviceInfo.getAppVersion(mWXSDKInstance.getContext()));
        }
    }

    @JSMethod
    public void getCommType(JSCallback callback) {
        if (callback != null) {
            // Network type for the instance context, passed on as DeviceInfo returns it.
            String commType = DeviceInfo.getNetworkType(mWXSDKInstance.getContext());
            callback.invoke(commType);
        }
    }

    @JSMethod
    public void getDeviceType(JSCallback callback) {
        // Reports the OS name from DeviceInfo; nothing is read when no callback is given.
        if (callback != null) {
            MADPLogger.d("WXDeviceInfoModule::getDeviceType::获取设备类型");
            String deviceType = DeviceInfo.getOsName();
            callback.invoke(deviceType);
        }
    }

    @JSMethod
    public void getDeviceVersion(JSCallback callback) {
        if (callback != null) {
            String deviceVersion = DeviceInfo.getOsVersion();
            callback.invoke(deviceVersion);
        }
    }

    /**
     * 获取手机IMEI
     */
    @JSMethod
    public void getIMEI(final JSCallback jsCallback) {
        // Results reach the callback from the permission flow below: the IMEI once the permission
        // is granted, and an empty string on the refusal paths.
        MADPLogger.d("WXDeviceInfoModule::start::人脸识别::开始检查权限");
        AndPermission.with(mWXSDKInstance.getContext())
                .requestCode(10081)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .callback(new PermissionListener() {

                    // Called when the permission is denied. If a denial is permanent, a
                    // non-cancellable dialog asks the user to grant it in settings, and either
                    // button answers with an empty string.
                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // 是否有不再提示并拒绝的权限。
                        if (AndPermission.hasAlwaysDeniedPermission(mWXSDKInstance.getContext(), deniedPermissions)) {
                            // 用自定义的提示语。
                            AlertDialog.newBuilder(mWXSDKInstance.getContext())
                                    .setCancelable(false)
                                    .setTitle("权限申请失败")
                                    .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (jsCallback != null) {
                                                MADPLogger.d("WXDeviceInfoModule::onActivityResult::权限过程中用户点击了拒绝");
                                                jsCallback.invoke("");
                                            }
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (jsCallback != null) {
                                        MADPLogger.d("WXDeviceInfoModule::onActivityResult::权限过程中用户点击了拒绝");
                                        jsCallback.invoke("");
                                    }
                                }
                            })
                                    .show();
                        } else {
                            // Ordinary denial: the empty string is sent at once, with no dialog.
                            if (jsCallback != null) {
                                MADPLogger.d("WXDeviceInfoModule::onActivityResult::权限过程中用户点击了拒绝");
                                jsCallback.invoke("");
                            }
                        }
                    }

                    // The IMEI is read only after the grant, then passed on.
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                        MADPLogger.d("WXDeviceInfoModule::getMAC::获取IMEI::获得权限");
                        String imei = DeviceInfo.getImei(mWXSDKInstance.getContext());
                        MADPLogger.d("WXDeviceInfoModule::getMAC::获取IMEI::" + imei);

                        if (jsCallback != null) {
                            jsCallback.invoke(imei);
                        }
                    }
                })
                .rationale(new RationaleListener() {
                    // Shown when a rationale is due. Cancel answers with an empty string and
                    // cancels the pending request through the Rationale object.
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(mWXSDKInstance.getContext(), rationale)
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (jsCallback != null) {
                                            MADPLogger.d("WXDeviceInfoModule::onActivityResult::权限过程中用户点击了拒绝");
                                            jsCallback.invoke("");
                                        }
                                        // 如果用户不给权限。
                                        rationale.cancel();
                                    }
                                }).show();
                    }
                })
                .start();
    }

    /**
     * 获得外网IP地址
     */
    @JSMethod
    public void getLocalInetAddress(final JSCallback jsCallback) {
        // The lookup runs on a new thread so the calling thread is not held, and the callback is
        // invoked from that new thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String publicIP = DeviceInfo.getPublicIp(0);
                MADPLogger.d("WXDeviceInfoModule::getLocalInetAddress::外网IP" + publicIP);

                if (jsCallback != null) {
                    jsCallback.invoke(publicIP);
                }
            }

        });
        thread.start();
    }

    @JSMethod
    public void getMAC(JSCallback callback) {
        // Passes on DeviceInfo.getUniqueId for the instance context.
        String uniqueDeviceId = DeviceInfo.getUniqueId(mWXSDKInstance.getContext());
        if (callback != null) {
            callback.invoke(uniqueDeviceId);
        }
    }

    @JSMethod
    public void getModel(JSCallback callback) {
        String model = DeviceInfo.getDeviceModel();
        if (callback != null) {
            MADPLogger.d("WXDeviceInfoModule::getModel::获取设备型号");
            callback.invoke(model);
        }
    }

    @JSMethod
    public void getScreenSize(JSCallback callback) {
        if (callback != null) {
            // Whatever getScreenSize returns is passed through unchanged.
            callback.invoke(DeviceInfo.getScreenSize(mWXSDKInstance.getContext()));
        }
    }

    /**
     * 跳转到定位服务设置界面
     */
    @JSMethod
    public void gotoLocServiceSetting() {
        // Takes no callback, so the result of opening the settings is not reported back.
        DeviceInfo.openLocationSettings(mWXSDKInstance.getContext());
    }

    /**
     * Error codes in the returned JSON: 001 for an empty argument or a failed launch, 002 when the
     * package is not installed, 000 when startActivity returns.
     */
    @JSMethod
    public void openThirdApp(String packageNmae, String mainClassPath, JSCallback jsCallback) {
        MADPLogger.d("packageNmae = [" + packageNmae + "], mainClassPath = [" + mainClassPath + "], jsCallback = [" + jsCallback + "]");
        JSONObject returnJson = new JSONObject();
        // An empty or null package or class name ends here with 001.
        if (TextUtils.isEmpty(packageNmae) || TextUtils.isEmpty(mainClassPath)) {
            returnJson.put("errCode", "001");
            returnJson.put("errMsg", "参数错误,请检测方法参数是否正确:packageNmae = [" + packageNmae + "], mainClassPath = [" + mainClassPath + "]");
            if (jsCallback != null) {
                jsCallback.invoke(returnJson.toJSONString());
                MADPLogger.d(returnJson.toJSONString());
            }
            return;
        }

        // Checked before the intent is built, so a missing package reports 002 rather than the
        // launch failure's 001.
        if (!checkInstallThirdApp(mWXSDKInstance.getContext(), packageNmae)) {
            returnJson.put("errCode", "002");
            returnJson.put("errMsg", "当前设备未安装该应用");
            if (jsCallback != null) {
                jsCallback.invoke(returnJson.toJSONString());
                MADPLogger.d(returnJson.toJSONString());
            }
            return;
        }

        // Explicit launcher intent for the given package and activity class.
        // FLAG_ACTIVITY_NEW_TASK lets it start from a context that may not be an Activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(packageNmae, mainClassPath));
        try {
            mWXSDKInstance.getContext().startActivity(intent);
            returnJson.put("errCode", "000");
            returnJson.put("errMsg", "成功");
        } catch (ActivityNotFoundException | SecurityException e) {
            returnJson.put("errCode", "001");
            returnJson.put("errMsg", "参数错误,请检测方法参数是否正确:packageNmae = [" + packageNmae + "], mainClassPath = [" + mainClassPath + "]");
        }
        // Success and launch failure both reach this single callback.
        if (jsCallback != null) {
            jsCallback.invoke(returnJson.toJSONString());
            MADPLogger.d(returnJson.toJSONString());
        }

    }
}
