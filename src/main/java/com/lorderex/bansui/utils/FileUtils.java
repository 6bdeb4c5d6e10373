package com.lorderex.bansui.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具：应用在外部存储下的 bansui 目录
 */
public class FileUtils {

    /**
     * @return a new, not yet existing, time-named .jpg file in the external storage's bansui
     * folder (the folder is created)
     */
    public static File createBansuiDirFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "bansui");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }

    public static void deleteFileWithPath(String filePath) {
        new File(filePath).delete();
    }
}
