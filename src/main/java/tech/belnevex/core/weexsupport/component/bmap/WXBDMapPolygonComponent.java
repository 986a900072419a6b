package tech.belnevex.core.weexsupport.component.bmap;

import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 地图多边形组件
 */
public class WXBDMapPolygonComponent extends WXComponent<View> {
    private List<LatLng> mPath = new ArrayList<>();

    public WXBDMapPolygonComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @WXComponentProp(name = "path")
    public void setPath(String path) {
        List<LatLng> points = new ArrayList<>();
        try {
            JSONArray pathJS = new JSONArray(path);
            for (int i = 0; i < pathJS.length(); i++) {
                JSONArray point = pathJS.getJSONArray(i);
                points.add(new LatLng(point.optDouble(1), point.optDouble(0)));
            }
            mPath = points;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean contains(LatLng latLng) {
        if (mPath.size() < 3) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = mPath.size() - 1; i < mPath.size(); j = i++) {
            LatLng a = mPath.get(i);
            LatLng b = mPath.get(j);
            if ((a.latitude > latLng.latitude) != (b.latitude > latLng.latitude)
                    && latLng.longitude < (b.longitude - a.longitude) * (latLng.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}
