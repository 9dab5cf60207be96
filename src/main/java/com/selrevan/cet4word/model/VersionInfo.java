/*
 * The newest version from the app settings: version string, download url and description. AppInfo
 * nests it, so it must be Serializable.
 */
package com.selrevan.cet4word.model;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    private String version;
    private String versionurl;
    private String versiondesc;

    public String getVersion() {
        return version;
    }

    public String getVersionurl() {
        return versionurl;
    }

    public String getVersiondesc() {
        return versiondesc;
    }
}
