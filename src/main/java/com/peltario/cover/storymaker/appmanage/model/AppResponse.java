/*
 * Gson target for the backend reply: a status code and a list of ads configs.
 */
package com.peltario.cover.storymaker.appmanage.model;

import java.util.List;

/** The backend's answer to poster/advertisement. */
public class AppResponse {
    private Integer status;
    private List<AppInfo> data;

    public Integer getStatus() {
        return status;
    }

    public List<AppInfo> getData() {
        return data;
    }
}
