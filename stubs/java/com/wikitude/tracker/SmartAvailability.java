// Stand-in for the closed Wikitude SDK, for running this project without it.
package com.wikitude.tracker;

public enum SmartAvailability {
    UNSUPPORTED,
    CHECKING_QUERY_ONGOING,
    SUPPORTED,
    SUPPORTED_UPDATE_REQUIRED,
    INDETERMINATE_QUERY_FAILED
}
