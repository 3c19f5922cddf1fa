/*
 * Read-only holder of one update answer. It has no setters and no constructor taking values, so
 * its fields can only be filled reflectively. Their names are therefore the keys that the mapping
 * matches.
 */
package com.selviro.cue.http.model;

/**
 * The update server's answer (AppVersionInfo.json).
 */
public final class AppVersionInfo {

    private int versionCode;
    private String versionName;
    private boolean forceUpdate;
    private String updateContent;
    private String apkUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
