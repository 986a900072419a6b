// Stand-in for the CloudWalk face liveness SDK (cn.cloudwalk.libproject, a device SDK, not served): no camera,
// no face is ever seen. The builder keeps the callbacks and settings for the live screens and starts one.
package cn.cloudwalk.libproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.cloudwalk.libproject.callback.FrontLiveCallback;
import cn.cloudwalk.libproject.callback.ResultCallBack;

import java.util.ArrayList;

public class Bulider {
    public static byte[] clipedBestFaceData;

    static FrontLiveCallback frontLiveCallback;
    static ResultCallBack resultCallBack;
    static boolean serverLive;
    static boolean resultPage;
    static String publicFilePath;
    static ArrayList<Integer> lives;
    static int liveCount;
    static boolean liveRandom;
    static boolean liveSound;
    static int liveVibrate;
    static int liveTime;

    private FrontLiveCallback mFrontLiveCallback;
    private ResultCallBack mResultCallBack;
    private boolean mServerLive;
    private boolean mResultPage;
    private String mPublicFilePath;
    private ArrayList<Integer> mLives = new ArrayList<>();
    private int mLiveCount;
    private boolean mLiveRandom;
    private boolean mLiveSound;
    private int mLiveVibrate;
    private int mLiveTime;
    private int mFaceLiveResult;
    private int mFaceLiveResultCode;

    public Bulider() {
    }

    public Bulider setFrontLiveFace(FrontLiveCallback callback) {
        this.mFrontLiveCallback = callback;
        return this;
    }

    public Bulider setResultCallBack(ResultCallBack callback) {
        this.mResultCallBack = callback;
        return this;
    }

    public Bulider isServerLive(boolean serverLive) {
        this.mServerLive = serverLive;
        return this;
    }

    public Bulider isResultPage(boolean resultPage) {
        this.mResultPage = resultPage;
        return this;
    }

    public Bulider setPublicFilePath(String path) {
        this.mPublicFilePath = path;
        return this;
    }

    public Bulider setLives(ArrayList<Integer> lives, int count, boolean random, boolean sound, int vibrate) {
        this.mLives = lives;
        this.mLiveCount = count;
        this.mLiveRandom = random;
        this.mLiveSound = sound;
        this.mLiveVibrate = vibrate;
        return this;
    }

    public Bulider setLiveTime(int seconds) {
        this.mLiveTime = seconds;
        return this;
    }

    public void setFaceLiveResult(Context context, int result, int code) {
        this.mFaceLiveResult = result;
        this.mFaceLiveResultCode = code;
    }

    public void startActivity(Activity activity, Class cls) {
        frontLiveCallback = mFrontLiveCallback;
        resultCallBack = mResultCallBack;
        serverLive = mServerLive;
        resultPage = mResultPage;
        publicFilePath = mPublicFilePath;
        lives = mLives;
        liveCount = mLiveCount;
        liveRandom = mLiveRandom;
        liveSound = mLiveSound;
        liveVibrate = mLiveVibrate;
        liveTime = mLiveTime;
        activity.startActivity(new Intent(activity, cls));
    }
}
