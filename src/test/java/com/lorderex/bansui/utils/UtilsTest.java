package com.lorderex.bansui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorderex.bansui.ui.login.model.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void validatorAcceptsOnlyElevenDigitMobilesStartingWith13To19() {
        assertTrue(Validator.isMobile("13800000001"));
        assertTrue(Validator.isMobile("19912345678"));
        assertFalse(Validator.isMobile("12800000001"));
        assertFalse(Validator.isMobile("1380000000"));
        assertFalse(Validator.isMobile("138000000012"));
        assertFalse(Validator.isMobile("1380000000a"));
        assertFalse(Validator.isMobile(""));
        assertFalse(Validator.isMobile(null));
    }

    @Test
    public void md5IsLowerCaseHexOfUtf8() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.getMD5String("123456"));
        assertEquals(32, MD5Util.getMD5String("伴随").length());
    }

    @Test
    public void spUtilsKeepsValuesAndObjects() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtils sp = SPUtils.getInstance(context);
        assertEquals("", sp.getValue("mobile", String.class));
        sp.putValue("mobile", "13800000001");
        assertEquals("13800000001", SPUtils.getInstance(context).getValue("mobile", String.class));

        LoginBean bean = GsonUtil.getInstanceByJson("{\"token\":\"t1\",\"uid\":7,\"isopengesture\":1}", LoginBean.class);
        sp.setObjectPreferences("login", bean);
        LoginBean back = (LoginBean) SPUtils.getInstance(context).getObjectPreferences("login");
        assertEquals("t1", back.getToken());
        assertEquals(7, back.getUid());
        assertEquals(1, back.getIsopengesture());

        sp.setObjectPreferences("login", null);
        assertNull(sp.getObjectPreferences("login"));
    }

    @Test
    public void gsonUtilGivesNullForUnreadableJson() {
        assertNull(GsonUtil.getInstanceByJson("<html>", LoginBean.class));
    }
}
