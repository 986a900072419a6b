/*
 * Exposes Baidu map services to Weex JavaScript: straight-line distance between two points, a
 * device location fix after a runtime permission request, point-in-polygon tests against a
 * rendered polygon component, and batch reverse geocoding. Positions arrive as JSON array strings
 * in [longitude, latitude] order and are swapped into LatLng(latitude, longitude). Callback
 * replies are JSON strings with a "result" of "success" or "failed" and a "data" payload. Reverse
 * geocoding is asynchronous: reGeoPositions sends one request per point and records which input
 * indexes wait for it, and onGetReverseGeoCodeResult fills those slots and answers the stored
 * callback once as many replies as inputs have arrived. Each new batch resets this shared state,
 * so only one batch is tracked at a time.
 */
package tech.belnevex.core.weexsupport.module;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import tech.belnevex.core.permission.AndPermission;
import tech.belnevex.core.permission.PermissionListener;
import tech.belnevex.core.permission.Rationale;
import tech.belnevex.core.permission.RationaleListener;
import tech.belnevex.core.utils.MADPLogger;
import tech.belnevex.core.weexsupport.component.bmap.WXBDMapPolygonComponent;

/**
 * 百度地图CMV模块
 *
 */
public class WXBDMapModule extends WXModule  implements OnGetGeoCoderResultListener {

    private static final int GEO_SEARCH_IN_ERROR = 1200;
    private static final int GEO_SEARCH_SUCCESS = 1000;
    /**
     * Keys of the JSON reply sent to JavaScript callbacks: the payload goes under "data" and the
     * outcome under "result", whose value is RESULT_OK or RESULT_FAILED.
     */
    private static final String DATA = "data";
    private static final String RESULT = "result";
    private static final String RESULT_OK = "success";
    private static final String RESULT_FAILED = "failed";

    private static final int RANGE_MILES = 200;//单位米，范围

    /**
     * Single geocoder shared by every reverse-geocode batch; all of its replies arrive in
     * onGetReverseGeoCodeResult because the constructor registers this module as its listener.
     */
    private GeoCoder geoCoder;//创建编码实例

    /**
     * Number of reverse-geocode replies received in the current batch; the callback fires when it
     * equals resultAddr.size().
     */
    private int geoCodeCount = 0;
    /**
     * One slot per input position of the current batch, in input order; slots start as
     * placeholders and are overwritten as replies arrive.
     */
    private List<HashMap<String, Object>> resultAddr;
    /**
     * Maps LatLng.toString() of each requested point to the input indexes still waiting for it; a
     * point listed twice gets two indexes, consumed first in, first out.
     */
    private HashMap<String, List<Integer>> queryMap;
    /**
     * Callback of the most recent reGeoPositions call; a new call replaces it.
     */
    private JSCallback regeoCallback;

    /**
     * The SDK is initialised with the application context before GeoCoder.newInstance is called,
     * and registering this module as listener is what routes reverse-geocode replies back here.
     */
    public WXBDMapModule() {
        SDKInitializer.initialize(WXEnvironment.getApplication().getApplicationContext());
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        // queryMap lives for the module and is cleared per batch, while resultAddr is created per
        // batch by reGeoPositions and stays null until the first one.
        queryMap = new HashMap<>();

    }

    /**
     * 获取需要的权限列表
     */
    private String[] getPermissions(){
        String[] permissions = null;
        // ACCESS_BACKGROUND_LOCATION exists only from Android 10 (API 29, Q), so it is added only
        // there; older releases get the same list without it.
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.Q) {
            permissions = new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.ACCESS_BACKGROUND_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS"};
        }else {
            permissions = new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE",
                    "android.permission.ACCESS_COARSE_LOCATION",
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS"};
        }
        return permissions;
    }
    /**
     * 获取两点间换算为直线距离
     *
     * @param pos1 第一个点
     * @param pos2 第二个点
     */
    @JSMethod
    public void getLineDistance(String pos1, String pos2, @Nullable final JSCallback callback) {
        MADPLogger.v("getDistance", pos1 + ", " + pos2);
        // -1 marks failure: it stays negative when either string is not a JSON array, and the
        // reply then reports "failed".
        double distance = -1;
        try {
            JSONArray array1 = new JSONArray(pos1);
            // Input order is [longitude, latitude], so index 1 becomes the latitude; for example
            // "[116.40, 39.90]" gives LatLng(39.90, 116.40).
            LatLng latLng1 = new LatLng(array1.optDouble(1), array1.optDouble(0));
            JSONArray array2 = new JSONArray(pos2);
            LatLng latLng2 = new LatLng(array2.optDouble(1), array2.optDouble(0));
            // Straight-line distance between the two points as computed by the Baidu SDK.
            distance = DistanceUtil.getDistance(latLng1, latLng2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            HashMap<String, Object> map = new HashMap<>(2);
            HashMap<String, Object> dataMap = new HashMap<>(1);
            dataMap.put("distance", distance);
            map.put(DATA, dataMap);
            // Reply shape is {"data":{"distance":d},"result":...}; a distance of exactly 0, as for
            // two identical points, still counts as success.
            map.put(RESULT, distance >= 0 ? RESULT_OK : RESULT_FAILED);
            callback.invoke(JSON.toJSONString(map));
        }
    }

    /**
     * 定位一次
     */
    @JSMethod
    public void getLocation(@Nullable final JSCallback callback) {
        // The location client is only created after AndPermission grants the list from
        // getPermissions; on denial the callback is never invoked.
        AndPermission.with(mWXSDKInstance.getContext())
                .requestCode(10093)
                .permission(getPermissions())
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        LocationClient mLocationClient = new LocationClient(WXEnvironment.getApplication().getApplicationContext());
                        LocationClientOption option = new LocationClientOption();
                        option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系，
                        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
                        option.setOpenGps(true);//可选，默认false,设置是否使用gps
                        option.setScanSpan(1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔，需要大于等于1000ms才是有效的
                        option.setIsNeedAddress(true);//可选，设置是否需要地址信息
                        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
                        option.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息，默认收集
                        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList()中得到数据
                        mLocationClient.setLocOption(option);
                        // The listener answers on the first fix it receives and then stops the
                        // client and unregisters itself, so although setScanSpan asks for a fix
                        // every 1000 ms, JavaScript gets a single reply per call.
                        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {

                            @Override
                            public void onReceiveLocation(BDLocation bdLocation) {
                                if (callback != null) {
                                    HashMap<String, Object> map = new HashMap<>(2);
                                    HashMap<String, Object> dataMap = new HashMap<>(1);
                                    List<Double> position = new ArrayList<>();
                                    // position is sent as [longitude, latitude], the same order
                                    // the other methods of this module accept.
                                    position.add(bdLocation.getLongitude());
                                    position.add(bdLocation.getLatitude());
                                    dataMap.put("position", position);
                                    dataMap.put("address", bdLocation.getAddrStr());
                                    dataMap.put("country", bdLocation.getCountry());
                                    dataMap.put("province", bdLocation.getProvince());
                                    dataMap.put("city", bdLocation.getCity());
                                    dataMap.put("district", bdLocation.getDistrict());
                                    dataMap.put("street", bdLocation.getStreet());
                                    map.put(DATA, dataMap);
                                    // Success requires both coordinates to be strictly positive; a
                                    // fix with zero or negative longitude or latitude is reported
                                    // as failed, though the data map is still sent.
                                    map.put(RESULT, bdLocation.getLongitude() > 0 && bdLocation.getLatitude() > 0 ? RESULT_OK : RESULT_FAILED);
                                    callback.invoke(JSON.toJSONString(map));
                                }
                                if (mLocationClient != null) {
                                    mLocationClient.stop();
                                    mLocationClient.unRegisterLocationListener(this);
                                }

                            }
                        });
                        // start begins the asynchronous fix; onReceiveLocation runs later.
                        mLocationClient.start();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // Only a permanent denial leads to the system settings dialog; in both
                        // denial cases the callback gets no reply.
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
    }

    /**
     * Same flow and reply as getLocation, but the caller picks the coordinate system passed to
     * setCoorType; a null coordType falls back to gcj02.
     */
    @JSMethod
    public void getUserLocation(String coordType, @Nullable final JSCallback callback) {
        AndPermission.with(mWXSDKInstance.getContext())
                .requestCode(10092)
                .permission(getPermissions())
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        LocationClient mLocationClient = new LocationClient(WXEnvironment.getApplication().getApplicationContext());
                        LocationClientOption option = new LocationClientOption();
                        option.setCoorType(coordType != null ? coordType : "gcj02");
                        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
                        option.setOpenGps(true);//可选，默认false,设置是否使用gps
                        option.setScanSpan(1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔，需要大于等于1000ms才是有效的
                        option.setIsNeedAddress(true);//可选，设置是否需要地址信息
                        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
                        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList()中得到数据
                        option.SetIgnoreCacheException(false);//可选，设置是否收集Crash信息，默认收集
                        mLocationClient.setLocOption(option);
                        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {

                            @Override
                            public void onReceiveLocation(BDLocation bdLocation) {
                                MADPLogger.d("========onReceiveLocation:" + bdLocation.toString() + " ,callback:" + String.valueOf(callback));
                                if (callback != null) {
                                    HashMap<String, Object> map = new HashMap<>(2);
                                    HashMap<String, Object> dataMap = new HashMap<>(1);
                                    List<Double> position = new ArrayList<>();
                                    position.add(bdLocation.getLongitude());
                                    position.add(bdLocation.getLatitude());
                                    dataMap.put("position", position);
                                    dataMap.put("address", bdLocation.getAddrStr());
                                    dataMap.put("country", bdLocation.getCountry());
                                    dataMap.put("province", bdLocation.getProvince());
                                    dataMap.put("city", bdLocation.getCity());
                                    dataMap.put("district", bdLocation.getDistrict());
                                    dataMap.put("street", bdLocation.getStreet());
                                    map.put(DATA, dataMap);
                                    map.put(RESULT, bdLocation.getLongitude() > 0 && bdLocation.getLatitude() > 0 ? RESULT_OK : RESULT_FAILED);
                                    MADPLogger.d("=========result map src:" + map.toString());
                                    callback.invoke(JSON.toJSONString(map));
                                }
                                if (mLocationClient != null) {
                                    mLocationClient.stop();
                                    mLocationClient.unRegisterLocationListener(this);
                                }

                            }
                        });
                        mLocationClient.start();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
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
    }

    /**
     * Releases the shared geocoder when the host activity is destroyed.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }


    /**
     * Called by the geocoder once per request sent by reGeoPositions. It turns the reply into
     * {formattedAddress, addressComponent:{city, country, district, streetNumber:{street,
     * number}}}, writes it into the slot of the earliest pending index for that point, and counts
     * the reply; when the count reaches the batch size the whole list is sent as success.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        HashMap<String, Object> infoMap = new HashMap<>();
        ReverseGeoCodeResult.AddressComponent addressInfo = reverseGeoCodeResult.getAddressDetail();
        // A reply without address detail still fills its slot, using an empty AddressComponent so
        // the field reads below have an object to read from.
        if (addressInfo == null) {
            addressInfo = new ReverseGeoCodeResult.AddressComponent();
        }
        infoMap.put("formattedAddress", reverseGeoCodeResult.getAddress());
        HashMap<String, Object> cInfo = new HashMap<>();
        cInfo.put("city", addressInfo.city);
        cInfo.put("country", addressInfo.countryName);
        cInfo.put("district", addressInfo.district);
        HashMap<String, Object> subInfo = new HashMap<>();
        subInfo.put("street", addressInfo.street);
        subInfo.put("number", addressInfo.streetNumber);
        cInfo.put("streetNumber", subInfo);
        infoMap.put("addressComponent", cInfo);
        // Replies are matched to inputs by the string form of the returned location, which has to
        // equal the key reGeoPositions built from the requested LatLng; a reply that matches no
        // key fills no slot but is still counted.
        List<Integer> indexes = queryMap.get(String.valueOf(reverseGeoCodeResult.getLocation()));
        if (indexes != null && !indexes.isEmpty()) {
            // remove(0) consumes the earliest index: for inputs [A, B, A], key A holds [0, 2], so
            // the first A reply fills slot 0 and the second fills slot 2.
            resultAddr.set(indexes.remove(0), infoMap);
        }
        geoCodeCount++;
        // For three positions the callback fires on the third reply, and the result is success;
        // any slot never filled keeps its placeholder map.
        if (geoCodeCount == resultAddr.size()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put(RESULT, RESULT_OK);
            map.put(DATA, resultAddr);
            if (regeoCallback != null) {
                regeoCallback.invoke(JSON.toJSONString(map));
            }
        }

    }

    /**
     * Tests whether a [longitude, latitude] point lies inside the polygon component found by ref.
     * data carries the boolean answer, which stays false whenever success is false.
     */
    @JSMethod
    public void polygonContainsMarker(String markerPos, String polygonRef, @Nullable final JSCallback callback) {
        boolean result = false;
        boolean success = false;
        try {
            JSONArray pos = new JSONArray(markerPos);
            // Parsing succeeded; success is cleared again below if the component lookup fails.
            success = true;
            LatLng latLng = new LatLng(pos.optDouble(1), pos.optDouble(0));
            WXComponent component = findComponent(polygonRef);
            // The instanceof check also rejects null, so a ref that finds nothing and a component
            // that is not a polygon both end in "failed".
            if (component != null && component instanceof WXBDMapPolygonComponent) {
                result = ((WXBDMapPolygonComponent) component).contains(latLng);
            } else {
                success = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MADPLogger.d("polygonContainsMarker", e);
            success = false;
        }

        if (callback != null) {
            HashMap<String, Object> map = new HashMap<>(2);
            map.put(DATA, result);
            map.put(RESULT, success ? RESULT_OK : RESULT_FAILED);
            callback.invoke(JSON.toJSONString(map));
        }

    }

    /**
     * Starts a batch: pos is a JSON array of [longitude, latitude] arrays, e.g.
     * [[116.40,39.90],[121.47,31.23]]. queryMap, the count and the callback are reset first so
     * that only this batch is tracked; replies are matched in onGetReverseGeoCodeResult.
     */
    @JSMethod
    public void reGeoPositions(String pos, JSCallback callback) {
        queryMap.clear();
        this.regeoCallback = callback;
        geoCodeCount = 0;
        try {
            JSONArray positions = new JSONArray(pos);
            resultAddr = new ArrayList<>();
            // resultAddr is pre-sized to the input length so replies can be written by index in
            // any order, and its size is the count the reply handler waits for.
            resultAddr.addAll(Collections.nCopies(positions.length(), new HashMap<String, Object>(1)));//大小要一致
            for (int i = 0; i < positions.length(); i++) {
                JSONArray posItem = positions.getJSONArray(i);
                ReverseGeoCodeOption config = new ReverseGeoCodeOption();
                LatLng latLng = new LatLng(posItem.optDouble(1), posItem.optDouble(0));
                config.location(latLng);
                geoCoder.reverseGeoCode(config);
                // The pending index is recorded under latLng.toString(), the same string form the
                // reply handler builds from the returned location.
                if (!queryMap.containsKey(latLng.toString())) {
                    queryMap.put(latLng.toString(), new ArrayList<Integer>());
                }
                queryMap.get(latLng.toString()).add(i);//存入大小和位序，顺序获取
            }
        } catch (Exception e) {
            // Parse errors are only logged; no failure reply is sent from here.
            MADPLogger.d("reGeoPositions", e);
        }
    }

    /**
     * 动态配置APIKey,因百度地图无法灵活动态配置APIKey,只能再AndroidManifest.xml,故在JS里设定Android对于百度的地图KEY无效,
     * 请在应用层AndroidManifest.xml里作如下KEY配置:
     * <p>
     * <application>
     * <meta-data
     * android:name="com.baidu.lbsapi.API_KEY"
     * android:value="开发者 key" />
     * </application>
     * <p>
     * 否则地图功能无法使用,备注:一定要在<application>节点下配置<meta-data>
     */
    @JSMethod
    public void setKey(String key) {
        // Reads the app's manifest meta-data; if com.baidu.lbsapi.API_KEY is already declared
        // nothing happens, otherwise the configuration instructions are logged.
        try {
            ApplicationInfo appInfo = mWXSDKInstance.getContext().getPackageManager()
                    .getApplicationInfo(mWXSDKInstance.getContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData.containsKey("com.baidu.lbsapi.API_KEY")) {
                //已配置KEY
                return;
            }
            MADPLogger.d(WXBDMapModule.class.getSimpleName(),
                    "因百度地图无法灵活动态配置APIKey,只能再AndroidManifest.xml,故在JS里设定Android对于百度的地图KEY无效,"
                            + "请在应用层AndroidManifest.xml里作如下KEY配置:\n"
                            + "<application>  \n"
                            + "    <meta-data  \n"
                            + "        android:name=\"com.baidu.lbsapi.API_KEY\"  \n"
                            + "        android:value=\"开发者 key\" />  \n"
                            + "</application>\n"
                            + "否则地图功能无法使用,备注:一定要在<application>节点下配置<meta-data>");

        } catch (Exception e) {
            // Lookup failures are only logged; this includes the NullPointerException raised when
            // the manifest has no meta-data at all and metaData is null.
            MADPLogger.d(WXBDMapModule.class.getSimpleName(), e);
        }

    }

}
