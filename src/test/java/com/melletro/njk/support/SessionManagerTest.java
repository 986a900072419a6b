package com.melletro.njk.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melletro.njk.bean.UserInfoBean;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private static void reset(String name) throws Exception {
        Field field = SessionManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void userIsKeptInPrefsAndGivesTheDrugStoreItsOrganSign() throws Exception {
        for (String name : new String[]{"instance", "userInfo", "drugStore"}) {
            reset(name);
        }
        assertEquals("test", SessionManager.getInstance().getEnvir());
        UserInfoBean user = new UserInfoBean();
        user.setToken("t1");
        user.organSign = "ORG1";
        SessionManager.getInstance().setUserInfo(user);
        reset("userInfo");
        assertEquals("t1", SessionManager.getInstance().getUserInfo().getToken());
        assertEquals("ORG1", SessionManager.getInstance().getDrugStore().getOrganSign());

        SessionManager.getInstance().clearUserInfo();
        assertNull(SessionManager.getInstance().getUserInfo().getToken());
        SessionManager.getInstance().setEnvir("prod");
        assertEquals("prod", SessionManager.getInstance().getEnvir());
    }
}
