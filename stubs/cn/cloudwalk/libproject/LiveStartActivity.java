// Stand-in for the CloudWalk face liveness SDK (cn.cloudwalk.libproject, a device SDK, not served): no camera,
// the liveness screen with a start page; its title is set by the caller.
package cn.cloudwalk.libproject;

public class LiveStartActivity extends LiveScreen {
    public static String title;
}
