/*
 * Declares calls to read an SDK version, set the app version and user, initialize with a context
 * and key, limit flushing to Wi-Fi, and configure logging.
 */
package com.ixtetra.plugins.crasheye;

import android.content.Context;

public interface ICrasheye {
    String getSDKVersion();
    void setAppVersion(String version);
    void setUserIdentifier(String userIdentifier);
    void initWithNativeHandleUserspaceSig(Context context, String appKey);
    void setFlushOnlyOverWiFi(boolean enabled);
    void setLogging(int lines);
    void setLogging(String filter);
    void setLogging(int lines, String filter);
}
