package tech.belnevex.core.weexsupport.component.bmap;

import android.view.View;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 地图标记组件
 */
public class WXBDMapMarkerComponent extends WXComponent<View> {
    private Marker mMarker;

    public WXBDMapMarkerComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @WXComponentProp(name = "position")
    public void setPosition(final String position) {
        ((WXBDMapViewComponent) getParent()).postTask(new WXBDMapViewComponent.MapOperationTask() {
            @Override
            public void execute(TextureMapView mapView) {
                try {
                    JSONArray locationJS = new JSONArray(position);
                    LatLng latLng = new LatLng(locationJS.optDouble(1), locationJS.optDouble(0));
                    if (mMarker == null) {
                        mMarker = (Marker) mapView.getMap().addOverlay(new MarkerOptions().position(latLng));
                    } else {
                        mMarker.setPosition(latLng);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public Marker getMarker() {
        return mMarker;
    }

    public void onClick() {
        getInstance().fireEvent(getRef(), "click");
    }
}
