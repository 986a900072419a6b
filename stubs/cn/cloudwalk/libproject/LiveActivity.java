// Stand-in for the CloudWalk face liveness SDK (cn.cloudwalk.libproject, a device SDK, not served): no camera,
// the liveness screen started directly.
package cn.cloudwalk.libproject;

public class LiveActivity extends LiveScreen {
}
