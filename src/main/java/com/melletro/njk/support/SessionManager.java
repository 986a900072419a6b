/*
 * Process-wide store for the signed-in user, the drug store data, a generated device UUID and the
 * selected environment, all kept in one private SharedPreferences file. The user and drug store
 * beans are saved as Gson JSON and, once parsed, are held in static fields so later reads skip
 * parsing. Get it through getInstance. The constructor reads MYApplication's Context, so the
 * application must exist before the first call.
 */
package com.melletro.njk.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melletro.njk.MYApplication;
import com.melletro.njk.bean.DrugStoreBean;
import com.melletro.njk.bean.UserInfoBean;

import java.util.UUID;

public class SessionManager {
    private SharedPreferences prefs;
    /**
     * A single Editor is reused for every write this class makes.
     */
    private SharedPreferences.Editor editor;

    /**
     * These static caches are shared across the process. getUserInfo and setUserInfo keep userInfo
     * in step with the stored JSON.
     */
    private static  DrugStoreBean drugStore;
    private static  UserInfoBean userInfo;

    // SharedPreferences文件名
    private final static String PREFS_NAME = "share_preference_default";
    // 用户信息数据保存
    private static final String SHARE_USER_INFO = "userInfoJson";
    // 用户门店信息
    private static final String SHARE_DRUGSTORE_INFO = "drugStoreInfoJson";
    /**
     *  Android设备的唯一标签
     * */
    private static final String ANDROID_PHONE_UUID = "phone_uuid";
    /**
     * 切换环境保存
     * */
    private static final String ENVIR_INTENT = "envir";

    private SessionManager() {
        prefs = MYApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * volatile makes the double-checked locking below publish a fully built instance. The monitor
     * is SharedPreferences.class, used only as a shared lock object.
     */
    private static volatile SessionManager instance;

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SharedPreferences.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }


    /**
     * 保存登录用户信息到本地
     */
    public void setUserInfo(UserInfoBean userInfo) {
        if (userInfo == null) {
            // A null user is stored as an empty string, which getUserInfo reads as "no user".
            editor.putString(SHARE_USER_INFO , "");
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(userInfo);
            editor.putString(SHARE_USER_INFO , json);
        }
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so
        // reads right after this see the new value.
        editor.apply();
        // This refreshes the static cache; setting null forces the next getUserInfo to read the
        // preferences again.
        this.userInfo = userInfo;
    }

    /**
     * 设置uuid给唯一标识
     * */
    public void setPhoneUuid(String uuid) {
        editor.putString(ANDROID_PHONE_UUID , uuid);
        editor.apply();
    }

    /**
     * 从本地缓存获取Android设备的UUID
     * */
    public String getPhoneUuid() {
        String uuid = prefs.getString(ANDROID_PHONE_UUID , "");
        // The first call creates a random UUID and saves it, and later calls return that same
        // value until the preferences are cleared.
        if(TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            getInstance().setPhoneUuid(uuid);
        }
        return uuid;
    }

    /**
     * 设置从本地缓存中获取用户信息数据
     */
    public UserInfoBean getUserInfo() {
        if(userInfo==null ){
            String userInfo= prefs.getString(SHARE_USER_INFO,"");
            // An empty stored value returns a new blank UserInfoBean that is not cached, so a
            // later setUserInfo is picked up on the next call.
            if (TextUtils.isEmpty(userInfo)) {
                return new UserInfoBean();
            } else {
                Gson gson = new Gson();
                this.userInfo = gson.fromJson(userInfo, UserInfoBean.class);
            }
        }
        return userInfo;
    }



    /**
     * 清除用户信息
     */
    public void clearUserInfo() {
        setUserInfo(null);
    }

    /**
     * 得到当前环境，默认test
     * */
    public String getEnvir() {
        // The value falls back to "test" when no environment has been saved.
        return prefs.getString(ENVIR_INTENT,"test");
    }

    /**
     * 从本地缓存中获取药店数据
     */
    public DrugStoreBean getDrugStore() {

        if(drugStore==null) {
            String drugStoreInfoJson = prefs.getString(SHARE_DRUGSTORE_INFO,"");
             // With no stored JSON, a blank DrugStoreBean is built on every call and never cached.
             // When the user has no accountId, it copies organSign and the chat id and password
             // from the user bean, skipping empty ones.
             if (TextUtils.isEmpty(drugStoreInfoJson)) {
                 DrugStoreBean drugStoreBean = new DrugStoreBean();
                 if(TextUtils.isEmpty(getInstance().getUserInfo().getAccountId())) {
                     if(!TextUtils.isEmpty(getInstance().getUserInfo().organSign)) {
                         drugStoreBean.setOrganSign(getInstance().getUserInfo().organSign);
                     }

                     if(!TextUtils.isEmpty(getInstance().getUserInfo().easeMoUserId)) {
                         drugStoreBean.setEaseMoUserId(getInstance().getUserInfo().easeMoUserId);
                     }

                     if(!TextUtils.isEmpty(getInstance().getUserInfo().easeMoUserPassword)) {
                         drugStoreBean.setEaseMoUserPassword(getInstance().getUserInfo().easeMoUserPassword);
                     }
                 }
                 return drugStoreBean;
            } else {
                Gson gson = new Gson();
                drugStore = gson.fromJson(drugStoreInfoJson, DrugStoreBean.class);
            }
        }
        return drugStore;
    }

    public boolean setEnvir (String envir) {
        if(envir == null) {
            editor.putString(ENVIR_INTENT , "test");
        } else {
            editor.putString(ENVIR_INTENT , envir);
        }
        // Unlike the other setters, commit writes synchronously and returns whether the write
        // succeeded. A null value resets the environment to "test".
        return editor.commit();
    }

}
