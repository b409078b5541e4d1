// Stand-in for the closed Wikitude SDK, for running this project without it.
package com.wikitude.common.util;

public class SDKBuildInformation {
    public String getBuildConfiguration() {
        return "stand-in";
    }

    public String getBuildDate() {
        return "none";
    }

    public String getBuildNumber() {
        return "0";
    }
}
