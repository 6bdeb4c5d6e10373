/*
 * Holds the saved-search list response: a status code, a message and entries of integer id and
 * name; the id identifies a search to the results, edit and delete requests.
 */
package com.lorderex.bansui.ui.main.savesearch.model;

import java.util.List;

/**
 * 已保存的搜索 (info/search_list): each entry's id and name.
 */
public class SaveSearchBean {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
