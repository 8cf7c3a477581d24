/*
 * Gson response shape: a data list of apps, each carrying only a name.
 */
package com.lorretra.xysdk.bean;

import java.util.List;

public class AppBean {

    private List<AppInfo> data;

    public List<AppInfo> getData() {
        return data;
    }

    public static class AppInfo {
        private String name;

        public String getName() {
            return name;
        }
    }
}
