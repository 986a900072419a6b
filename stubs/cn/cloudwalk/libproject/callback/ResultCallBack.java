// Stand-in for the CloudWalk face liveness SDK (cn.cloudwalk.libproject, a device SDK, not served): no camera,
// the result callback.
package cn.cloudwalk.libproject.callback;

import java.util.HashMap;

public interface ResultCallBack {
    void result(boolean isSuccess, boolean other, String liveID, double score, int errorCode, byte[] clipedImage,
                byte[] oriImage, HashMap<Integer, byte[]> allImage);

    void resultimg(byte[] image, String imageBase64);
}
