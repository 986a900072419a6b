package tech.belnevex.core.weexsupport.module;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tech.belnevex.core.utils.MADPLogger;

/**
 * Weex module that opens a route between two points in whichever of Baidu Map or Amap is
 * installed, letting the user choose through a dialog.
 */
public class WXMapNaviModule extends WXModule {

    private AlertDialog alertDialog;

    /**
     * Expects a JSON string with origin and destination objects, each with non-empty lat and lon,
     * plus optional name and mode. Every invalid input is only logged and the call returns, so
     * nothing is reported back to the script.
     */
    @JSMethod
    public void openMap(final String param) {
        if (TextUtils.isEmpty(param)) {
            MADPLogger.d("准备调起系统已安装的地图应用 参数不能为空,请参考格式：{\n" +
                    "\t\"origin\"： {\n" +
                    "\t\t\"lat\"：\n" +
                    "\t\t\"11\", //纬度(必输)\n" +
                    "\t\t\"lon\"：\n" +
                    "\t\t\"11\", //经度(必输)\n" +
                    "\t\t\"name\"：\n" +
                    "\t\t\"起点名称\" //(可选)\n" +
                    "\t},\n" +
                    "\t\"destination\"： {\n" +
                    "\t\t\"lat\"：\n" +
                    "\t\t\"11\", //纬度(必输)\n" +
                    "\t\t\"lon\"：\n" +
                    "\t\t\"11\", //经度(必输)\n" +
                    "\t\t\"name\"：\n" +
                    "\t\t\"终点名称\" //(可选)\n" +
                    "\t},\n" +
                    "\tmode: \"0\" //可选  0 驾车（默认）1(公交) 2(步行） 3(骑行)\n" +
                    "}");
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(param);
            if (!jsonObject.has("origin")) {
                MADPLogger.d("准备调起系统已安装的地图应用 origin参数不能为空,请参考格式：{\n" +
                        "\t\"origin\"： {\n" +
                        "\t\t\"lat\"：\n" +
                        "\t\t\"11\", //纬度(必输)\n" +
                        "\t\t\"lon\"：\n" +
                        "\t\t\"11\", //经度(必输)\n" +
                        "\t\t\"name\"：\n" +
                        "\t\t\"起点名称\" //(可选)\n" +
                        "\t},\n" +
                        "\t\"destination\"： {\n" +
                        "\t\t\"lat\"：\n" +
                        "\t\t\"11\", //纬度(必输)\n" +
                        "\t\t\"lon\"：\n" +
                        "\t\t\"11\", //经度(必输)\n" +
                        "\t\t\"name\"：\n" +
                        "\t\t\"终点名称\" //(可选)\n" +
                        "\t},\n" +
                        "\tmode: \"0\" //可选  0 驾车（默认）1(公交) 2(步行） 3(骑行)\n" +
                        "}");
                return;
            }
            // getJSONObject throws JSONException when origin is not an object. The outer catch
            // logs it and the method returns.
            final JSONObject origon = jsonObject.getJSONObject("origin");
            if (origon == null) {
                MADPLogger.d("准备调起系统已安装的地图应用 参数不能为空,请参考格式：{\n" +
                        "\t\"origin\"： {\n" +
                        "\t\t\"lat\"：\n" +
                        "\t\t\"11\", //纬度(必输)\n" +
                        "\t\t\"lon\"：\n" +
                        "\t\t\"11\", //经度(必输)\n" +
                        "\t\t\"name\"：\n" +
                        "\t\t\"起点名称\" //(可选)\n" +
                        "\t},\n" +
                        "\t\"destination\"： {\n" +
                        "\t\t\"lat\"：\n" +
                        "\t\t\"11\", //纬度(必输)\n" +
                        "\t\t\"lon\"：\n" +
                        "\t\t\"11\", //经度(必输)\n" +
                        "\t\t\"name\"：\n" +
                        "\t\t\"终点名称\" //(可选)\n" +
                        "\t},\n" +
                        "\tmode: \"0\" //可选  0 驾车（默认）1(公交) 2(步行） 3(骑行)\n" +
                        "}");
                return;
            }
            // optString turns numbers into text, so lat and lon may be given as JSON numbers or
            // strings. Only emptiness is checked, not range or numeric form.
            if (!origon.has("lat") || TextUtils.isEmpty(origon.optString("lat"))
                    || !origon.has("lon") || TextUtils.isEmpty(origon.optString("lon"))) {
                MADPLogger.d("准备调起系统已安装的地图应用 lat或者lon参数不能为空,请参考格式：{\n" +
                        "\t\"origin\"： {\n" +
                        "\t\t\"lat\"：\n" +
                        "\t\t\"11\", //纬度(必输)\n" +
                        "\t\t\"lon\"：\n" +
                        "\t\t\"11\", //经度(必输)\n" +
                        "\t\t\"name\"：\n" +
                        "\t\t\"起点名称\" //(可选)\n" +
                        "\t},\n" +
                        "\t\"destination\"： {\n" +
                        "\t\t\"lat\"：\n" +
                        "\t\t\"11\", //纬度(必输)\n" +
                        "\t\t\"lon\"：\n" +
                        "\t\t\"11\", //经度(必输)\n" +
                        "\t\t\"name\"：\n" +
                        "\t\t\"终点名称\" //(可选)\n" +
                        "\t},\n" +
                        "\tmode: \"0\" //可选  0 驾车（默认）1(公交) 2(步行） 3(骑行)\n" +
                        "}");
                return;
            }
            if (!jsonObject.has("destination")) {
                MADPLogger.d("准备调起系统已安装的地图应用 destination参数不能为空,请参考格式：{\n" +
                        "\t\"origin\"： {\n" +
                        "\t\t\"lat\"：\n" +
                        "\t\t\"11\", //纬度(必输)\n" +
                        "\t\t\"lon\"：\n" +
                        "\t\t\"11\", //经度(必输)\n" +
                        "\t\t\"name\"：\n" +
                        "\t\t\"起点名称\" //(可选)\n" +
                        "\t},\n" +
                        "\t\"destination\"： {\n" +
                        "\t\t\"lat\"：\n" +
                        "\t\t\"11\", //纬度(必输)\n" +
                        "\t\t\"lon\"：\n" +
                        "\t\t\"11\", //经度(必输)\n" +
                        "\t\t\"name\"：\n" +
                        "\t\t\"终点名称\" //(可选)\n" +
                        "\t},\n" +
                        "\tmode: \"0\" //可选  0 驾车（默认）1(公交) 2(步行） 3(骑行)\n" +
                        "}");
                return;
            }
            // Same rule as for origin: a non-object destination throws and ends in the outer
            // catch.
            final JSONObject destination = jsonObject.getJSONObject("destination");
            if (destination == null) {
                MADPLogger.d("准备调起系统已安装的地图应用 参数不能为空,请参考格式：{\n" +
                        "\t\"origin\"： {\n" +
                        "\t\t\"lat\"：\n" +
                        "\t\t\"11\", //纬度(必输)\n" +
                        "\t\t\"lon\"：\n" +
                        "\t\t\"11\", //经度(必输)\n" +
                        "\t\t\"name\"：\n" +
                        "\t\t\"起点名称\" //(可选)\n" +
                        "\t},\n" +
                        "\t\"destination\"： {\n" +
                        "\t\t\"lat\"：\n" +
                        "\t\t\"11\", //纬度(必输)\n" +
                        "\t\t\"lon\"：\n" +
                        "\t\t\"11\", //经度(必输)\n" +
                        "\t\t\"name\"：\n" +
                        "\t\t\"终点名称\" //(可选)\n" +
                        "\t},\n" +
                        "\tmode: \"0\" //可选  0 驾车（默认）1(公交) 2(步行） 3(骑行)\n" +
                        "}");
                return;
            }
            if (!destination.has("lat") || TextUtils.isEmpty(destination.optString("lat"))
                    || !destination.has("lon") || TextUtils.isEmpty(destination.optString("lon"))) {
                MADPLogger.d("准备调起系统已安装的地图应用 lat或者lon参数不能为空,请参考格式：{\n" +
                        "\t\"origin\"： {\n" +
                        "\t\t\"lat\"：\n" +
                        "\t\t\"11\", //纬度(必输)\n" +
                        "\t\t\"lon\"：\n" +
                        "\t\t\"11\", //经度(必输)\n" +
                        "\t\t\"name\"：\n" +
                        "\t\t\"起点名称\" //(可选)\n" +
                        "\t},\n" +
                        "\t\"destination\"： {\n" +
                        "\t\t\"lat\"：\n" +
                        "\t\t\"11\", //纬度(必输)\n" +
                        "\t\t\"lon\"：\n" +
                        "\t\t\"11\", //经度(必输)\n" +
                        "\t\t\"name\"：\n" +
                        "\t\t\"终点名称\" //(可选)\n" +
                        "\t},\n" +
                        "\tmode: \"0\" //可选  0 驾车（默认）1(公交) 2(步行） 3(骑行)\n" +
                        "}");
                return;
            }
            // Baidu is checked first, so when both apps are installed it appears at the top of the
            // chooser.
            final List<String> items = new ArrayList<>();
            if (isInstallPackage("com.baidu.BaiduMap")) {
                items.add("百度地图");
            }
            if (isInstallPackage("com.autonavi.minimap")) {
                items.add("高德地图");
            }
            // With neither app installed, the user gets a toast and no dialog is shown.
            if (items.isEmpty()) {
                Toast.makeText(mWXSDKInstance.getContext(), "未安装高德地图或者百度地图", Toast.LENGTH_SHORT).show();
                return;
            }
            final String[] items1 = items.toArray(new String[items.size()]);
            if (items1 != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());
                builder.setTitle("请选择地图");
                // Clicks are matched by label text, so these strings must equal the ones added for
                // each installed app.
                builder.setItems(items1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which:哪个item被选中了，0,1,2 ....
                        if ("百度地图".equals(items1[which])) {
                            // 百度地图的Uri
                            StringBuilder uri = new StringBuilder("baidumap://map/direction?origin=latlng:");
                            // Builds a Baidu direction URI that marks the coordinates as gcj02.
                            // For example, origin 39.9/116.4 named A gives
                            // "origin=latlng:39.9,116.4|name:A". The mode is translated to a Baidu
                            // word by convertBaiduMode.
                            uri.append(origon.optString("lat"))
                                    .append(",")
                                    .append(origon.optString("lon"))
                                    .append("|name:")
                                    .append(origon.optString("name", ""))
                                    .append("&destination=latlng:")
                                    .append(destination.optString("lat"))
                                    .append(",")
                                    .append(destination.optString("lon"))
                                    .append("|name:")
                                    .append(destination.optString("name", ""))
                                    .append("&mode=")
                                    .append(convertBaiduMode(jsonObject.optString("mode", "")))
                                    .append("&coord_type=gcj02");
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri.toString()));
                            // setPackage keeps the URI from being handled by any other app.
                            intent.setPackage("com.baidu.BaiduMap");
                            mWXSDKInstance.getContext().startActivity(intent);
                        } else if ("高德地图".equals(items1[which])) {
                            StringBuilder uri = new StringBuilder("androidamap://route/");
                            // The route path segment is the host app's label from getAppName. Mode
                            // is passed through unchanged as t (0 to 3, as in the logged format),
                            // defaulting to "0", so Amap and Baidu use the same numeric mode
                            // input.
                            uri.append(getAppName(mWXSDKInstance.getContext()))
                                    .append("/?slat=")
                                    .append(origon.optString("lat"))
                                    .append("&slon=")
                                    .append(origon.optString("lon"))
                                    .append("&sname=")
                                    .append(origon.optString("name", ""))
                                    .append("&dlat=")
                                    .append(destination.optString("lat"))
                                    .append("&dlon=")
                                    .append(destination.optString("lon"))
                                    .append("&dname=")
                                    .append(destination.optString("name", ""))
                                    .append("&dev=0&t=")
                                    .append(jsonObject.optString("mode", "0"));

                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri.toString()));
                            intent.setPackage("com.autonavi.minimap");
                            mWXSDKInstance.getContext().startActivity(intent);
                        } else {
                            // Only reached if a label matches neither app name.
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        }

                    }
                });
                // The dialog is kept in a field so the click listener can dismiss it. Each call
                // replaces the previous reference.
                alertDialog = builder.create();
                alertDialog.show();
            }

        } catch (Exception e) {
            // Parse errors and other exceptions thrown before the dialog is shown end here and are
            // only logged.
            MADPLogger.d("准备调起系统已安装的地图应用 ", e);
        }
    }

    // Treats a package as installed when the package manager knows it
    private boolean isInstallPackage(String packName) {
        try {
            mWXSDKInstance.getContext().getPackageManager().getPackageInfo(packName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the host app's label when it comes from a string resource. Any failure is logged and
     * yields null.
     */
    private String getAppName(Context ctx) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return ctx.getResources().getString(labelRes);
        } catch (Exception e) {
            MADPLogger.d(WXMapNaviModule.class.getSimpleName(), e);
        }
        return null;
    }

    /**
     * Maps the shared mode codes to Baidu route types: "0" driving, "1" transit, "2" walking, "3"
     * riding. An empty or unknown value such as "5" falls back to driving.
     */
    private String convertBaiduMode(String mode) {
        if (TextUtils.isEmpty(mode)) {
            return "driving";
        }
        if ("0".equals(mode)) {
            return "driving";
        } else if ("3".equals(mode)) {
            return "riding";
        } else if ("1".equals(mode)) {
            return "transit";
        } else if ("2".equals(mode)) {
            return "walking";
        }

        return "driving";
    }
}
