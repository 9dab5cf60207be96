package com.selrevan.cet4word.model;

public class VersionInfo {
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

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionurl(String versionurl) {
        this.versionurl = versionurl;
    }

    public void setVersiondesc(String versiondesc) {
        this.versiondesc = versiondesc;
    }
}
