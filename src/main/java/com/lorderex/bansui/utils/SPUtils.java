package com.lorderex.bansui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lorderex.bansui.base.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地存储：字符串值，以及序列化保存的对象（登录信息、启动配置等）
 */
public class SPUtils {

    private final SharedPreferences mSp;

    private SPUtils(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public void putValue(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    /**
     * @return the stored String, or "" when nothing is stored under key
     */
    public Object getValue(String key, Class<?> type) {
        return mSp.getString(key, "");
    }

    /**
     * Stores a Serializable object; null removes it.
     */
    public void setObjectPreferences(String key, Object obj) {
        if (obj == null) {
            mSp.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.close();
            mSp.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the stored object, or null when none is stored or it can't be read back
     */
    public Object getObjectPreferences(String key) {
        String stored = mSp.getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
