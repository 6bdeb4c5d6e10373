package com.lorderex.bansui.utils;

import com.lorderex.bansui.app.BanSuiApp;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道信息：渠道包在 APK 的 META-INF 下带一个空文件 channel_<pid>_<cid>。
 */
public class ChannelUtil {

    private static final String CHANNEL_ENTRY = "META-INF/channel_";

    /**
     * @return {pid, cid} read from the META-INF/channel_<pid>_<cid> entry of the installed APK,
     * or null when the APK carries no such entry
     */
    public static String[] getChannelInfo() {
        try {
            ZipFile apk = new ZipFile(BanSuiApp.getContext().getApplicationInfo().sourceDir);
            try {
                Enumeration<? extends ZipEntry> entries = apk.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(CHANNEL_ENTRY)) {
                        return name.substring(CHANNEL_ENTRY.length()).split("_");
                    }
                }
            } finally {
                apk.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
