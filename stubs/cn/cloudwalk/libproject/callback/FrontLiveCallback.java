// Stand-in for the CloudWalk face liveness SDK (cn.cloudwalk.libproject, a device SDK, not served): no camera,
// the front-end liveness callback (never fires here).
package cn.cloudwalk.libproject.callback;

public interface FrontLiveCallback {
    void onFrontLivessFinished(byte[] bestImage, String actOrder, byte[] liveInteger, String imageBase64,
                               byte[] clipedBestImage, boolean liveSuccess);
}
