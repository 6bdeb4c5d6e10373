package com.lorderex.bansui.ui.user.model;

/**
 * 图片上传签名 (qcloud/sign): the upload goes to bucket at directory + file_path with sign.
 */
public class PictureSignBean {

    private String bucket;
    private String directory;
    private String file_path;
    private String sign;

    public String getBucket() {
        return bucket;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getSign() {
        return sign;
    }
}
