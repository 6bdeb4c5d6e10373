/*
 * Holds the version-check reply as Gson-style fields whose snake_case names match the JSON keys.
 * Only getters are exposed, so the object is read-only after parsing. Keys absent from the reply
 * leave ints at 0 and strings null.
 */
package com.lorderex.bansui.update;

/**
 * 版本更新 (version_push/index): {"code":1,"data":{...}}; type "1" is a forced update,
 * upgrade_flag 0 means the installed version is the newest.
 */
public class UpdateBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The reply's data object. Callers compare version_code with the installed one and take url
     * for the download.
     */
    public static class DataBean {
        private int version_code;
        private String version_name;
        private String url;
        private String content;
        private String date;
        private String type;
        private int upgrade_flag;

        public int getVersion_code() {
            return version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public String getType() {
            return type;
        }

        public int getUpgrade_flag() {
            return upgrade_flag;
        }
    }
}
