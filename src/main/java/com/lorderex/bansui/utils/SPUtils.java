package com.lorderex.bansui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.lorderex.bansui.base.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

/**
 * 本地存储：字符串值，以及序列化保存的对象（登录信息、启动配置等）
 * From API 23 the login password is kept only encrypted, under a key that stays in the Android
 * keystore.
 */
public class SPUtils {

    /** Alias of the keystore key that the saved login password is encrypted with. */
    private static final String PASSWORD_KEY_ALIAS = "login_password";

    private final SharedPreferences mSp;

    private SPUtils(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public void putValue(String key, String value) {
        if (Constants.PASSWORD.equals(key) && !TextUtils.isEmpty(value)) {
            value = cryptPassword(value, true);
        }
        mSp.edit().putString(key, value).apply();
    }

    /**
     * @return the stored String, or "" when nothing is stored under key; the password comes back
     * decrypted, or "" when it can't be
     */
    public Object getValue(String key, Class<?> type) {
        String value = mSp.getString(key, "");
        return Constants.PASSWORD.equals(key) && !value.isEmpty() ? cryptPassword(value, false) : value;
    }

    /**
     * Encrypts the password with AES-GCM under the keystore key, made on first use, as the IV and
     * the ciphertext in Base64 joined by ':'; or decrypts such a value. "" where that can't be
     * done. Before API 23, which has no keystore AES key, the value is kept as it is, so the
     * splash's auto-login and registration's login still have it; such a plain value, as saved
     * before, reads back as it is until the next login saves it encrypted.
     */
    private static String cryptPassword(String value, boolean encrypt) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !encrypt && !value.contains(":")) {
                return value;
            }
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (!keyStore.containsAlias(PASSWORD_KEY_ALIAS)) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                generator.init(new KeyGenParameterSpec.Builder(PASSWORD_KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build());
                generator.generateKey();
            }
            Key key = keyStore.getKey(PASSWORD_KEY_ALIAS, null);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            if (encrypt) {
                cipher.init(Cipher.ENCRYPT_MODE, key);
                return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                        + Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
            }
            String[] parts = value.split(":");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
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
