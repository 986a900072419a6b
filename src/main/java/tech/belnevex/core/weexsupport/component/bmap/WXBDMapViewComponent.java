/*
 * Wraps a Baidu TextureMapView in a Weex container so that page properties configure the map, the
 * device location can be shown, and map events reach JavaScript. The host FrameLayout is created
 * first; after its first layout a map view is added, initMap wires the listeners and setUpMap
 * applies the settings and the location client. Property setters wrap their work in
 * MapOperationTask objects, and postTask queues them until the map reports it has loaded. The
 * queue is then drained in arrival order, and later tasks run at once. Activity lifecycle
 * callbacks forward to the map view and start or stop location updates, and the location listener
 * pushes each reading to both the map and the page.
 */
package tech.belnevex.core.weexsupport.component.bmap;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.belnevex.core.permission.AndPermission;
import tech.belnevex.core.permission.PermissionListener;
import tech.belnevex.core.permission.Rationale;
import tech.belnevex.core.permission.RationaleListener;
import tech.belnevex.core.utils.MADPLogger;

/**
 * Maps组件wrapper
 */
public class WXBDMapViewComponent extends WXVContainer<FrameLayout> {
    private static final String TAG = "WXBDMapViewComponent";
    private boolean isScaleEnable = false;
    private boolean isZoomEnable = false;
    private boolean isCompassEnable = true;
    private boolean isMyLocationEnable = false;
    /**
     * Bit mask of enabled gestures: 0x01 scroll, 0x02 zoom, 0x04 overlook and 0x08 rotate. The
     * default 0x0f turns on all four; updateGestureSetting applies the mask.
     */
    private int mGesture = 0x0f;
    private boolean isIndoorSwitchEnable = false;
    /**
     * Last seen zoom level. It is seeded in onMapLoaded and updated on every status change, so the
     * status listener can tell a zoom from a pan.
     */
    private float mZoomLevel;
    private HashMap<String, WXBDMapInfoWindowComponent> mInfoWindowHashMap = new HashMap<>(); // cached info windows on the map

    private BaiduMap mAMap; // 声明AMap对象
    private FrameLayout mapContainer;
    private TextureMapView mMapView;

    /**
     * Set to true only by onMapLoaded and cleared at the start of initMap; postTask queues work
     * while it is false.
     */
    private AtomicBoolean isMapLoaded = new AtomicBoolean(false);
    /**
     * Guards setHostLayoutParams so the map view is created once, even though layout parameters
     * may be applied many times.
     */
    private AtomicBoolean isInited = new AtomicBoolean(false);
    /**
     * First-in first-out queue of property tasks that arrived before the map loaded;
     * execPaddingTasks drains it.
     */
    private Queue<MapOperationTask> paddingTasks = new LinkedList<>();
    private UiSettings mUiSettings;//定义一个UiSettings对象
    /**
     * Colour shown by the host container before the map view has been added and drawn.
     */
    private int fakeBackgroundColor = Color.rgb(242, 238, 232);
    private LocationClient mLocationClient = null;
    /**
     * Set to true by coordType bd09ll. setUpMap reads it to pick the location client's coordinate
     * type, and setHostLayoutParams reads it to decide whether to force GCJ02.
     */
    private boolean isBdType = false;

    public WXBDMapViewComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    /**
     * Returns the live map itself rather than a copy, so callers read and change the same cache.
     */
    public HashMap<String, WXBDMapInfoWindowComponent> getCachedInfoWindow() {
        return mInfoWindowHashMap;
    }

    @Override
    public void onActivityCreate() {
        MADPLogger.d(TAG, "onActivityCreate");
    }

    @Override
    public void onActivityDestroy() {
        // The null guard makes a second destroy do nothing. Clearing mMapView afterwards makes any
        // later postTask call queue the task instead of running it against the destroyed view.
        if (null != mMapView) {
            mMapView.onDestroy();
            mAMap.setMyLocationEnabled(false);
            mMapView = null;
        }
        MADPLogger.d(TAG, "onActivityDestroy");
    }

    @Override
    public void onActivityPause() {
        // Location updates stop together with the map while paused; onActivityResume restarts them
        // only under the condition checked there.
        if (null != mMapView) {
            mMapView.onPause();
            mLocationClient.stop();
        }
        MADPLogger.d(TAG, "onActivityPause");
    }

    @Override
    public void onActivityResume() {
        if (null != mMapView) {
            mMapView.onResume();
            // Restarts updates only if the map's location layer was still enabled when the
            // activity resumed.
            if (mAMap.isMyLocationEnabled()) {
                mLocationClient.start();
            }
        }
        MADPLogger.d(TAG, "onActivityResume");
    }

    /**
     * Runs a task right away once the map view exists and has loaded; otherwise it appends the
     * task to paddingTasks to run after onMapLoaded. Order is kept, so two setZoom calls made
     * before load run in call order and the last value wins.
     */
    public void postTask(MapOperationTask task) {
        if (mMapView == null || !isMapLoaded.get()) {
            MADPLogger.d(TAG, "Padding task " + task.toString());
            paddingTasks.offer(task);
        } else {
            MADPLogger.d(TAG, "Exec task " + task.toString());
            task.execute(mMapView);
        }
    }

    /**
     * 申请定位权限
     */
    private void requestAmapPermission() {
        // Asks for the permissions from getPermissions with request code 100. When they are
        // granted, the stored geolocation flag is applied. When some are denied permanently, a
        // dialog leading to system settings is shown, and a rationale dialog appears when the
        // permission library asks for one. setUpMap calls this once per map creation.
        AndPermission.with(getContext())
                .requestCode(100)
                .permission(getPermissions())
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        // Uses the flag as it stands when the grant arrives; false stops location
                        // updates instead of starting them.
                        setMyLocationStatus(isMyLocationEnable);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        if (AndPermission.hasAlwaysDeniedPermission(getContext(), deniedPermissions)) {
                            AndPermission.defaultSettingDialog(getContext())
                                    .show();
                        }
                    }
                })
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(getContext(), rationale).show();
                    }
                }).start();
    }

    /**
     * Builds the location button image from three asset files. StateListDrawable picks the first
     * entry whose states match, so pressed is checked before selected, and the empty state set
     * comes last as the fallback. Any failure, such as a missing asset, prints the trace and
     * returns null, and callers check for that before adding a button.
     */
    private StateListDrawable setBackground() {
        try {
            StateListDrawable mImg = new StateListDrawable();//创建StateListDrawable类的对象
            Drawable imgNormal = InputStream2Drawable(getContext().getAssets().open("location_unselected.png"));//从assets中加载按钮未选中状态图片
            Drawable imgUnPress = InputStream2Drawable(getContext().getAssets().open("location_selected.png"));//加载按钮的UnPress状态图片
            Drawable imgSelect = InputStream2Drawable(getContext().getAssets().open("location_pressed.png"));//加载按钮的Select状态图片
            mImg.addState(new int[]{android.R.attr.state_pressed}, imgSelect);//当按钮处于被指点击状态时通过StateListDrawable设置按钮显示图片
            mImg.addState(new int[]{android.R.attr.state_selected}, imgNormal);//当按钮处于被选中时通过StateListDrawable设置按钮显示图片
            mImg.addState(new int[]{}, imgUnPress);//当按钮处于原始状态时通过StateListDrawable设置按钮显示图片
            return mImg;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Decodes the stream into a bitmap, closes the stream and wraps the bitmap in a drawable. The
     * stream is closed here, so callers pass a stream they will not use again.
     */
    private Drawable InputStream2Drawable(InputStream is) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        is.close();
        Drawable drawable = new BitmapDrawable(bitmap);
        return drawable;
    }

    /**
     * Shapes a coordinate as a map with latitude and longitude keys for event payloads; zoomchange
     * uses it for both corners of the visible region.
     */
    private Map<String, Object> convertLatLng(LatLng latLng) {
        Map<String, Object> result = new HashMap<>(2);
        result.put("latitude", latLng.latitude);
        result.put("longitude", latLng.longitude);
        return result;
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Marks the map as not loaded so new tasks queue until onMapLoaded. The block below runs
        // only while mAMap is still null, so listeners are registered once.
        isMapLoaded.set(false);
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            mAMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mAMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    MADPLogger.d(TAG, "Map loaded");
                    // From this point postTask runs tasks directly instead of queuing them.
                    isMapLoaded.set(true);
                    mZoomLevel = mAMap.getMapStatus().zoom;
                    // Applies the stored compass flag again now that the map has loaded; setUpMap
                    // had already set it before loading.
                    mUiSettings.setCompassEnabled(isCompassEnable);
                    // delay exec the Padding Task
                    mMapView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 16 ms after the load callback, on the view's message queue, so
                            // queued tasks are applied after onMapLoaded has returned and
                            // isMapLoaded is already true.
                            execPaddingTasks();
                        }
                    }, 16);
                }
            });
            // Maps a tapped SDK marker back to its child marker component by comparing marker ids,
            // and lets every matching child handle the click. Children of other types are skipped.
            mAMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (marker != null) {
                        for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
                            if (getChild(childIndex) instanceof WXBDMapMarkerComponent) {
                                WXBDMapMarkerComponent markerComponent = (WXBDMapMarkerComponent) getChild(childIndex);
                                if (markerComponent.getMarker() != null && markerComponent.getMarker().getId() == marker.getId()) {
                                    markerComponent.onClick();
                                }
                            }
                        }
                    }
                    // Returns false whether or not a child matched.
                    return false;
                }
            });
            mAMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                // Remembers whether any step of the current gesture or animation changed the zoom.
                private boolean mZoomChanged;

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {

                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                    // Sticky OR: once a step changes the zoom, later steps with an equal zoom keep
                    // the flag set. Example: with the zoom at 12, a step to 13 sets the flag, and
                    // a further step at 13 leaves it true.
                    mZoomChanged = mZoomChanged || !(mZoomLevel == mapStatus.zoom);
                    mZoomLevel = mapStatus.zoom;
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    // Only a finish that follows a zoom change fires zoomchange, so a pure pan
                    // fires nothing. The flag is reset so the next change starts fresh. Example
                    // payload: zoom 13, tilt taken from overlook, visibleRegion with northeast and
                    // southwest corners, and targetCoordinate as text such as lat/lng:
                    // (39.9,116.4).
                    if (mZoomChanged) {
                        mZoomChanged = false;
                        Map<String, Object> zoomChangeResults = new HashMap<>();
                        Map<String, Object> visibleRegion = new HashMap<>();
                        LatLngBounds bounds = mapStatus.bound;
                        visibleRegion.put("northeast", convertLatLng(bounds.northeast));
                        visibleRegion.put("southwest", convertLatLng(bounds.southwest));
                        zoomChangeResults.put("visibleRegion", visibleRegion);
                        LatLng center = mapStatus.target;
                        zoomChangeResults.put("targetCoordinate", "lat/lng: (" + center.latitude + "," + center.longitude + ")");
                        zoomChangeResults.put("zoom", mapStatus.zoom);
                        zoomChangeResults.put("tilt", mapStatus.overlook);
                        // bearing, isAbroad and scalePerPixel are fixed values of 0, false and -1
                        // rather than values read from the map.
                        zoomChangeResults.put("bearing", 0);
                        zoomChangeResults.put("isAbroad", false);
                        zoomChangeResults.put("scalePerPixel", -1);
                        getInstance().fireEvent(getRef(), "zoomchange", zoomChangeResults);
                    }
                }
            });
            mAMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
                // Set by any move and cleared on lift, so dragend fires once for each touch
                // sequence that moved. A tap with no move fires nothing.
                boolean dragged = false;

                @Override
                public void onTouch(MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            dragged = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            if (dragged) {
                                getInstance().fireEvent(getRef(), "dragend");
                            }
                            dragged = false;
                            break;
                    }
                }
            });
            // Needs mAMap set above. setUpMap reads mAMap and mMapView and uses the
            // mLocationClient created in initComponentHostView.
            setUpMap();
        }
    }


    /**
     * Drains the queue in arrival order. Each task is removed before it runs, so it is attempted
     * once; if the map view has been cleared, the remaining tasks are removed without running.
     */
    private void execPaddingTasks() {
        while (!paddingTasks.isEmpty()) {
            MapOperationTask task = paddingTasks.poll();
            if (task != null && mMapView != null) {
                MADPLogger.d(TAG, "Exec padding task " + task.toString());
                task.execute(mMapView);
            }
        }
    }

    /**
     * Configures the location client and the map from the stored fields, so property values set
     * before creation take effect here: coordType, compass, scale, zoom controls, indoor and the
     * gesture mask. The location client's coordinate type follows isBdType, bd09ll when it is true
     * and gcj02 otherwise. Each call registers a new listener.
     */
    private void setUpMap() {
        //初始化定位
        LocationClientOption option = new LocationClientOption();
        MADPLogger.d("百度地图当前使用类型：" + option.getCoorType());
        if (isBdType) {
            option.setCoorType("bd09ll");
        } else {
            option.setCoorType("gcj02");
        }
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true); // 打开gps
        option.setScanSpan(1000);
        option.SetIgnoreCacheException(false);
        option.setNeedDeviceDirect(true);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new MyLocationListener());
        // The my-location layer gets NORMAL mode, true for the direction argument and null for the
        // custom marker.
        mAMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        //地图配置
        mUiSettings = mAMap.getUiSettings();
        mUiSettings.setCompassEnabled(isCompassEnable);
        mAMap.setCompassEnable(isCompassEnable);
        mMapView.showScaleControl(isScaleEnable);
        mMapView.showZoomControls(isZoomEnable);
        mAMap.setIndoorEnable(isIndoorSwitchEnable);
        mAMap.showMapIndoorPoi(isIndoorSwitchEnable);

        // The permission request comes after the location client is configured, because its
        // success callback may start that client.
        requestAmapPermission();
        updateGestureSetting();
    }

    //获取权限
    private String[] getPermissions() {
        // On Android 10 (Q) and above the list also asks for background location; otherwise the
        // two lists are the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,//后台定位
                    Manifest.permission.ACCESS_COARSE_LOCATION,//用于进行网络定位
                    Manifest.permission.ACCESS_FINE_LOCATION,//用于访问GPS定位
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            };
        } else {
            return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,//用于进行网络定位
                    Manifest.permission.ACCESS_FINE_LOCATION,//用于访问GPS定位
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            };
        }
    }


    /**
     * All four bits set enables every gesture in one call; otherwise each bit enables or disables
     * its gesture separately. Example: mGesture 0x05 enables scroll and overlook and disables zoom
     * and rotate. Only the low four bits are checked, so 0x1f behaves like 0x0f.
     */
    private void updateGestureSetting() {
        if ((mGesture & 0x0f) == 0x0f) {
            mUiSettings.setAllGesturesEnabled(true);
        } else {
            if ((mGesture & 0x01) == 0x01) {
                mUiSettings.setScrollGesturesEnabled(true);
            } else {
                mUiSettings.setScrollGesturesEnabled(false);
            }
            if ((mGesture & 0x02) == 0x02) {
                mUiSettings.setZoomGesturesEnabled(true);
            } else {
                mUiSettings.setZoomGesturesEnabled(false);
            }
            if ((mGesture & 0x04) == 0x04) {
                mUiSettings.setOverlookingGesturesEnabled(true);
            } else {
                mUiSettings.setOverlookingGesturesEnabled(false);
            }
            if ((mGesture & 0x08) == 0x08) {
                mUiSettings.setRotateGesturesEnabled(true);
            } else {
                mUiSettings.setRotateGesturesEnabled(false);
            }
        }

        MADPLogger.d(TAG, "init map end ");
    }

    @WXComponentProp(name = "sdkKey")
    public void setApiKey(String apiKey) {
        try {
            // The property value is never applied, because the key is read only from manifest
            // meta-data. If the key is present this returns quietly; otherwise it logs how to add
            // it. An application without any meta-data bundle raises an exception here, which is
            // caught and printed.
            if (getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA).metaData
                    .containsKey("com.baidu.lbsapi.API_KEY")) {
                return;
            }
            // 百度地图的key只能在AndroidManifest.xml中配置
            MADPLogger.d(TAG, "因百度地图无法灵活动态配置APIKey,只能再AndroidManifest.xml,故在JS里设定Android对于百度的地图KEY无效,请在应用层AndroidManifest.xml里作如下KEY配置:\n<application>  \n    <meta-data  \n        android:name=\"com.baidu.lbsapi.API_KEY\"  \n        android:value=\"开发者 key\" />  \n</application>\n否则地图功能无法使用,备注:一定要在<application>节点下配置<meta-data>");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @WXComponentProp(name = "center")
    public void setCenter(final String center) {
        postTask(new MapOperationTask() {
            @Override
            public void execute(TextureMapView mapView) {
                JSONArray locationJS = null;
                try {
                    // Expects a JSON array in longitude, latitude order: [116.4, 39.9] gives
                    // LatLng(39.9, 116.4). A missing entry yields NaN from optDouble, and
                    // malformed JSON is printed and ignored.
                    locationJS = new JSONArray(center);
                    MADPLogger.d("======center src====="+locationJS.toString());
                    LatLng location = new LatLng(locationJS.optDouble(1), locationJS.optDouble(0));
                    MADPLogger.d("======center====="+location.toString());
                    mAMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(location));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @WXComponentProp(name = "zoom")
    public void setZoom(final int zoom) {
        postTask(new MapOperationTask() {
            @Override
            public void execute(TextureMapView mapView) {
                // Clamps the level to 3..19 before animating: 2 becomes 3, 25 becomes 19 and 15
                // stays 15.
                if (zoom < 3) {
                    mAMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(3));
                } else if (zoom > 19) {
                    mAMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(19));
                } else {
                    mAMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
                }
            }
        });

    }

    @WXComponentProp(name = "geolocation")
    public void setMyLocationEnable(final boolean hasLocation) {
        postTask(new MapOperationTask() {
                     @Override
                     public void execute(TextureMapView view) {
                         // Stores the flag first, so a permission grant that arrives afterwards in
                         // requestAmapPermission can apply it. Here it is applied only when fine
                         // location and location extra commands are both held; both version
                         // branches check the same two permissions.
                         isMyLocationEnable = hasLocation;
                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                             if (AndPermission.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION,
                                     Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                             )) {
                                 setMyLocationStatus(isMyLocationEnable);
                             }
                         } else {
                             if (AndPermission.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION,
                                     Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                             )) {
                                 setMyLocationStatus(isMyLocationEnable);
                             }
                         }
                     }
                 }

        );
    }

    @WXComponentProp(name = "indoorswitch")
    public void setIndoorSwitchEnable(final boolean indoorSwitchEnable) {
        postTask(new MapOperationTask() {
            @Override
            public void execute(TextureMapView mapView) {
                // Stores the flag as well as applying it, so setUpMap applies the same value if it
                // runs later.
                isIndoorSwitchEnable = indoorSwitchEnable;
                mAMap.setIndoorEnable(indoorSwitchEnable);
                mAMap.showMapIndoorPoi(indoorSwitchEnable);
            }
        });
    }

    @WXComponentProp(name = "customEnabled")
    public void setCustomEnabled(final boolean enabled) {
        postTask(new MapOperationTask() {
            @Override
            public void execute(TextureMapView mapView) {
                MADPLogger.d(TAG, "setMapCustomEnable: " + enabled);
                // A static call on TextureMapView, not a call on the map view passed in.
                TextureMapView.setMapCustomEnable(enabled);
            }
        });
    }

    @WXComponentProp(name = "customStylePath")
    public void setCustomStylePath(final String stylePathObject) {
        postTask(new MapOperationTask() {
            @Override
            public void execute(TextureMapView mapView) {
                try {
                    // Expects a JSON object whose android key holds the style file path. An empty
                    // or missing value leaves the style unchanged; a non-empty one also turns
                    // custom maps on.
                    JSONObject styleObj = new JSONObject(stylePathObject);
                    String stylePath = styleObj.optString("android");
                    if (!TextUtils.isEmpty(stylePath)) {
                        MADPLogger.d(TAG, "setCustomMapStylePath: " + stylePath);
                        MapView.setMapCustomEnable(true);
                        MapView.setCustomMapStylePath(stylePath);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @WXComponentProp(name = "zoomEnable")
    public void setZoomEnable(final boolean zoomEnable) {
        postTask(new MapOperationTask() {
            @Override
            public void execute(TextureMapView mapView) {
                isZoomEnable = zoomEnable;
                mMapView.showZoomControls(isZoomEnable);
            }
        });
    }

    @WXComponentProp(name = "zoomPosition")
    public void setZoomPosition(final String position) {
        postTask(new MapOperationTask() {
            @Override
            public void execute(TextureMapView mapView) {
                // Needs setUpMap to have run. bottom keeps the default position, and any other
                // value except center is only logged.
                if (mUiSettings == null) {
                    return;
                }
                if ("bottom".equalsIgnoreCase(position)) {
                    // 底部位置不做处理
                } else if ("center".equalsIgnoreCase(position)) {//中间位置
                    View mapView2 = mMapView.getChildAt(2);
                    // Places the zoom controls using the measured size of the map view's third
                    // child: x = mapW - childW - 0.2*childW, with y vertically centred. Example: a
                    // 1080x1920 map and a 100x200 child give x = 1080 - 100 - 20 = 960 and y = 960
                    // - 100 = 860.
                    mMapView.setZoomControlsPosition(new Point(mMapView.getMeasuredWidth() - mapView2.getMeasuredWidth() - (int) (mapView2.getMeasuredWidth() * 0.2), mMapView.getMeasuredHeight() / 2 - mapView2.getMeasuredHeight() / 2));

                } else {
                    MADPLogger.d(TAG, "Illegal zoom position value: " + position);
                }
            }
        });
    }

    /**
     * 判断百度地图类型，默认false，高德地图类型
     */
    @WXComponentProp(name = "coordType")
    public void setCoordType(final String coordType) {
        // Runs at once rather than through postTask, so a value set before the map is created
        // reaches setUpMap and setHostLayoutParams. The SDK coordinate type is set here as well;
        // any value other than the two listed changes nothing.
        if (coordType.equals("bd09ll")) {//百度地图类型
            SDKInitializer.setCoordType(CoordType.BD09LL);
            isBdType = true;
        }
        if (coordType.equals("gcj02")) {//高德地图类型
            SDKInitializer.setCoordType(CoordType.GCJ02);
            isBdType = false;
        }
    }

    @WXComponentProp(name = "scale")
    public void setScaleEnable(final boolean scaleEnable) {
        postTask(new MapOperationTask() {
            @Override
            public void execute(TextureMapView mapView) {
                // Stores the flag and shows or hides the scale control directly on the map view.
                isScaleEnable = scaleEnable;
                mMapView.showScaleControl(isScaleEnable);
            }
        });
    }

    @WXComponentProp(name = "compass")
    public void setCompass(final boolean compassEnable) {
        postTask(new MapOperationTask() {
            @Override
            public void execute(TextureMapView mapView) {
                MADPLogger.d("========js启用指南针==="+compassEnable);
                isCompassEnable = compassEnable;
                // Sets both the compass in the UI settings and the map-level compass flag;
                // onMapLoaded also reapplies isCompassEnable.
                mapView.getMap().getUiSettings().setCompassEnabled(isCompassEnable);
                mAMap.setCompassEnable(isCompassEnable);
            }
        });
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        // If you want to use BaiduMap in your project,
        // you should call SDKInitializer.initialize(Context context); first.
        SDKInitializer.initialize(context.getApplicationContext());
        // The location client is created along with the host view, before setUpMap configures it,
        // so setUpMap and the lifecycle callbacks can expect it to exist.
        mLocationClient = new LocationClient(context.getApplicationContext());

        mapContainer = new FrameLayout(context);
        // The container shows only a plain background until the map view is added after layout.
        mapContainer.setBackgroundColor(fakeBackgroundColor);
        return mapContainer;
    }

    @Override
    protected void setHostLayoutParams(FrameLayout container, int width, int height, int left, int top, int right, int bottom) {
        super.setHostLayoutParams(container, width, height, left, top, right, bottom);
        // isInited is set before posting, so later layout passes skip this block and only one map
        // view is added.
        if (!isMapLoaded.get() && !isInited.get()) { // if MapView has not been inited
            isInited.set(true);
            // Posted with no delay, so the map view is created after this layout pass has
            // returned.
            mapContainer.postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             mMapView = new TextureMapView(getContext());
                                             mapContainer.addView(mMapView,
                                                     new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                                             MADPLogger.d(TAG, "Create MapView " + mMapView.toString());
                                             // Unless coordType bd09ll was set, the SDK is
                                             // switched to GCJ02 before initMap runs.
                                             if (!isBdType) {
                                                 SDKInitializer.setCoordType(CoordType.GCJ02);
                                             }

                                             initMap();
                                         }
                                     }
                    , 0);
        }

    }

    @WXComponentProp(name = "gesture")
    @Deprecated
    public void setGesture(final int gestureValue) {
        postTask(new MapOperationTask() {
            @Override
            public void execute(TextureMapView mapView) {
                // Replaces the whole mask and then reapplies it. The gestures property below
                // changes gestures without updating mGesture.
                mGesture = gestureValue;
                updateGestureSetting();
            }
        });
    }

    @WXComponentProp(name = "myLocationEnabled")
    public void setMyLocationEnabled(final boolean enabled) {
        postTask(new MapOperationTask() {
            @Override
            public void execute(TextureMapView mapView) {
                MADPLogger.d(TAG, "setMyLocationButtonEnabled: " + enabled);
                // true adds a custom location button over the map; false leaves the map as it is.
                if (enabled) {//显示定位按钮
                    //设置定位按钮
                    StateListDrawable mImg = setBackground();
                    View mapView2 = mMapView.getChildAt(2);
                    MADPLogger.d("========drawable==null==="+mImg);

                    // Needs the asset images and a third child of the map view, and the button
                    // copies that child's measured size.
                    if (mImg != null && mapView2 != null) {
                        Context context = getContext();
                        ImageView imgBtn = new ImageView(context);
                        int width = mapView2.getMeasuredWidth();
                        int height = mapView2.getMeasuredHeight();
                        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(width, height);
                        imgBtn.setLayoutParams(llParam);
                        imgBtn.setImageDrawable(setBackground());
                        imgBtn.setClickable(true);
                        imgBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The click enables my-location only when all five listed
                                // permissions are held. It then starts the client and centres on
                                // the last location the map holds; before the first reading that
                                // is null, and the map does not move.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    if (AndPermission.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,//用于进行网络定位
                                            Manifest.permission.ACCESS_FINE_LOCATION,//用于访问GPS定位
                                            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                                    )) {
                                        MADPLogger.d("点击定位按钮开始定位");
                                        mAMap.setMyLocationEnabled(true);
                                        mLocationClient.start();
                                        /*将当前定位到的位置作为地图中心点*/
                                        MyLocationData locationData = mAMap.getLocationData();
                                        if (locationData != null) {
                                            MapStatus.Builder builder = new MapStatus.Builder();
                                            builder.target(new LatLng(locationData.latitude,
                                                    locationData.longitude));
                                            mAMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                                        }
                                    }
                                } else {
                                    if (AndPermission.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,//用于进行网络定位
                                            Manifest.permission.ACCESS_FINE_LOCATION,//用于访问GPS定位
                                            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                                    )) {
                                        MADPLogger.d("点击定位按钮开始定位");
                                        mAMap.setMyLocationEnabled(true);
                                        mLocationClient.start();
                                        /*将当前定位到的位置作为地图中心点*/
                                        MyLocationData locationData = mAMap.getLocationData();
                                        if (locationData != null) {
                                            MapStatus.Builder builder = new MapStatus.Builder();
                                            builder.target(new LatLng(locationData.latitude,
                                                    locationData.longitude));
                                            mAMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                                        }
                                    }
                                }

                            }

                        });

                        //创建要加载的View的位置，先实例化一个建造的对象
                        MapViewLayoutParams.Builder vBuilder = new MapViewLayoutParams.Builder();
                        // Absolute pixel position: x = mapW - childW + 0.3*childW and y = mapH /
                        // 5. Example: a 1080x1920 map and a 100-wide child give x = 1080 - 100 +
                        // 30 = 1010 and y = 384.
                        vBuilder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode)//布局模式设置为绝对像素模式
                                .point(new Point(mMapView.getMeasuredWidth() - mapView2.getMeasuredWidth() + (int) (mapView2.getMeasuredWidth() * 0.3), mMapView.getMeasuredHeight() / 5))//屏幕像素坐标point的位置
                                .width(mapView2.getMeasuredWidth())
                                .height(mapView2.getMeasuredHeight());
                        //将ImageView按照布局参数添加到地图中
                        mMapView.addView(imgBtn, vBuilder.build());
                    }
                }
            }
        });
    }

    @WXComponentProp(name = "showMyLocation")
    public void setShowMyLocation(final boolean showLocation) {
        postTask(new MapOperationTask() {
            @Override
            public void execute(TextureMapView mapView) {
                MADPLogger.d(TAG, "setShowMyLocation: " + showLocation);
                // Builds the same button as myLocationEnabled, for the showMyLocation property;
                // each true value adds another button.
                if (showLocation) {//显示定位按钮
                    //设置定位按钮
                    StateListDrawable mImg = setBackground();
                    View mapView2 = mMapView.getChildAt(2);
                    MADPLogger.d("========drawable==null==="+mImg);

                    if (mImg != null && mapView2 != null) {
                        Context context = getContext();
                        ImageView imgBtn = new ImageView(context);
                        int width = mapView2.getMeasuredWidth();
                        int height = mapView2.getMeasuredHeight();
                        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(width, height);
                        imgBtn.setLayoutParams(llParam);
                        imgBtn.setImageDrawable(setBackground());
                        imgBtn.setClickable(true);
                        imgBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    if (AndPermission.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,//用于进行网络定位
                                            Manifest.permission.ACCESS_FINE_LOCATION,//用于访问GPS定位
                                            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                                    )) {
                                        MADPLogger.d("点击定位按钮开始定位");
                                        mAMap.setMyLocationEnabled(true);
                                        mLocationClient.start();
                                        /*将当前定位到的位置作为地图中心点*/
                                        MyLocationData locationData = mAMap.getLocationData();
                                        if (locationData != null) {
                                            MapStatus.Builder builder = new MapStatus.Builder();
                                            builder.target(new LatLng(locationData.latitude,
                                                    locationData.longitude));
                                            mAMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                                        }
                                    }
                                } else {
                                    if (AndPermission.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,//用于进行网络定位
                                            Manifest.permission.ACCESS_FINE_LOCATION,//用于访问GPS定位
                                            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                                    )) {
                                        MADPLogger.d("点击定位按钮开始定位");
                                        mAMap.setMyLocationEnabled(true);
                                        mLocationClient.start();
                                        /*将当前定位到的位置作为地图中心点*/
                                        MyLocationData locationData = mAMap.getLocationData();
                                        if (locationData != null) {
                                            MapStatus.Builder builder = new MapStatus.Builder();
                                            builder.target(new LatLng(locationData.latitude,
                                                    locationData.longitude));
                                            mAMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                                        }
                                    }
                                }

                            }

                        });

                        //创建要加载的View的位置，先实例化一个建造的对象
                        MapViewLayoutParams.Builder vBuilder = new MapViewLayoutParams.Builder();
                        vBuilder.layoutMode(MapViewLayoutParams.ELayoutMode.absoluteMode)//布局模式设置为绝对像素模式
                                .point(new Point(mMapView.getMeasuredWidth() - mapView2.getMeasuredWidth() + (int) (mapView2.getMeasuredWidth() * 0.3), mMapView.getMeasuredHeight() / 5))//屏幕像素坐标point的位置
                                .width(mapView2.getMeasuredWidth())
                                .height(mapView2.getMeasuredHeight());
                        //将ImageView按照布局参数添加到地图中
                        mMapView.addView(imgBtn, vBuilder.build());
                    }
                }
            }
        });
    }

    /**
     * Keeps the map's location layer and the location client in step: true enables the layer and
     * starts updates, false disables it and stops them.
     */
    public void setMyLocationStatus(boolean hasLocation) {
        if (hasLocation) {//显示当前位置和开启定位
            mAMap.setMyLocationEnabled(true);
            mLocationClient.start();
        } else {
            mAMap.setMyLocationEnabled(false);
            mLocationClient.stop();
        }
    }

    @WXComponentProp(name = "gestures")
    public void setGestures(final String gestures) {
        postTask(new MapOperationTask() {
            @Override
            public void execute(TextureMapView mapView) {
                try {
                    MADPLogger.d(TAG, "setGestures: " + gestures);
                    // Parsing happens before anything is disabled, so malformed JSON leaves the
                    // gestures unchanged. Otherwise all gestures are turned off and only the named
                    // ones are turned back on; for example, ["zoom","scroll"] leaves rotate and
                    // tilt off. Names match ignoring case, and unknown names are logged.
                    JSONArray gesturesJS = new JSONArray(gestures);
                    mUiSettings.setAllGesturesEnabled(false);
                    for (int i = 0; i < gesturesJS.length(); i++) {
                        String g = gesturesJS.getString(i);
                        if ("zoom".equalsIgnoreCase(g)) {
                            mUiSettings.setZoomGesturesEnabled(true);
                        } else if ("rotate".equalsIgnoreCase(g)) {
                            mUiSettings.setRotateGesturesEnabled(true);
                        } else if ("tilt".equalsIgnoreCase(g)) {
                            mUiSettings.setOverlookingGesturesEnabled(true);
                        } else if ("scroll".equalsIgnoreCase(g)) {
                            mUiSettings.setScrollGesturesEnabled(true);
                        } else {
                            MADPLogger.w(TAG, "Wrong gesture: " + g);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Receives each location reading, feeds it to the map's location layer and fires
     * onReceiveLocation to the page.
     */
    public class MyLocationListener extends BDAbstractLocationListener{
        @Override
        public void onReceiveLocation(BDLocation location) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
            //以下只列举部分获取经纬度相关（常用）的结果信息
            //更多结果信息获取说明，请参照类参考中BDLocation类中的说明
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            // 设置定位数据
            mAMap.setMyLocationData(locData);

            // data carries the position and address fields of the reading, and result wraps it
            // together with a status string.
            Map<String, Object> result = new HashMap<>(2);
            Map<String, Object> data = new HashMap<String, Object>(1);
            List<Double> position = new ArrayList<Double>();
            position.add(location.getLongitude());
            position.add(location.getLatitude());
            data.put("position", position);
            data.put("address", location.getAddrStr());
            data.put("country", location.getCountry());
            data.put("province", location.getProvince());
            data.put("city", location.getCity());
            data.put("district", location.getDistrict());
            data.put("street", location.getStreet());
            result.put("data", data);
            // success only when both longitude and latitude are positive: 116.4 and 39.9 give
            // success, while -74.0 or 0 gives failed. position is ordered longitude then latitude,
            // the same order setCenter reads.
            result.put("result", location.getLongitude() > 0 && location.getLatitude() > 0 ? "success" : "failed");
            getInstance().fireEvent(getRef(), "onReceiveLocation", result);
        }
    }


    /**
     * A unit of deferred map work; postTask hands it the map view either at once or after the map
     * loads.
     */
    interface MapOperationTask {
        void execute(TextureMapView mapView);
    }
}
