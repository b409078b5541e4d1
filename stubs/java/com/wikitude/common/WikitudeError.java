// Stand-in for the closed Wikitude SDK, for running this project without it.
package com.wikitude.common;

public class WikitudeError {
    private final String mMessage;

    public WikitudeError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getFormattedDescription() {
        return "Wikitude error: " + mMessage;
    }
}
