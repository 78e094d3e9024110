/*
 * Serves as the base for each module: onCreate stores the host activity, and every other lifecycle
 * hook is an empty default that subclasses override. Logging prefixes messages with the runtime
 * class name captured in onCreate. initResource reads an XML asset into a key-value map, records a
 * device identifier, the package name and the version name. onCreate must precede initResource and
 * getConfigInfo, which use mActivity.
 */
package com.ixtetra.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 所有模块的基类
 */
public class SDKBase {
    /**
     * All subclasses log under this shared tag.
     */
    protected String TAG = "zwwxsdk";
    protected String mIMEI = "";
    protected String mPackageName = "";
    protected String mGVersion = "";
    protected Activity mActivity = null;
    /**
     * Null until initResource runs; getConfig returns "" in that state.
     */
    protected Map<String, String> configInfo = null;

    /**
     * Empty before onCreate, so earlier log lines carry a "[]" prefix.
     */
    private String className = "";

    // 生命周期
    public void onCreate(Activity mActivity, Bundle savedInstanceState) {
        this.mActivity = mActivity;
        // 类名用作日志前缀
        className = this.getClass().getName();
    }

    public void onStart() {
    }

    public void onDestroy() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] mGrantResults) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration mConfigurationChanged) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The default reports the key event as not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onBackPressed() {
    }

    public void finish() {
    }

    // 日志
    public void info(String message) {
        Log.i(TAG, "[" + className + "]" + message);
    }

    public void debug(String message) {
        Log.d(TAG, "[" + className + "]" + message);
    }

    public void error(String message) {
        Log.e(TAG, "[" + className + "]" + message);
    }

    // 配置
    public void initResource(String file) {
        configInfo = getConfigInfo(file);

        // A missing key yields "", which parses as false, so the device ID lookup runs unless the
        // config holds "true" in any letter case.
        if (!Boolean.parseBoolean(getConfig("isGooglePay"))) {
            TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                mIMEI = telephonyManager.getDeviceId();
            }
            // Falls back to the Wi-Fi MAC address when no device ID was obtained.
            if (TextUtils.isEmpty(mIMEI)) {
                WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    mIMEI = wifiManager.getConnectionInfo().getMacAddress();
                }
            }
        }

        mPackageName = mActivity.getPackageName();
        try {
            // Any failure to read package info leaves the version as "0".
            mGVersion = mActivity.getPackageManager().getPackageInfo(mPackageName, 0 ).versionName;
        } catch ( Exception e ) {
            mGVersion = "0";
        };

    }

    public String getConfig(String key) {
        // A key stored with a null value returns null here, not "".
        if( null != configInfo && configInfo.containsKey(key) ) {
            return configInfo.get(key);
        } else {
            return "";
        }
    }

    /**
     * Each <data> start tag takes its first attribute as the key, <value> supplies the text, and
     * </data> stores the pair. For example, <data name="k"><value>v</value></data> maps k to v.
     * Key and value carry over between entries, and later duplicates overwrite earlier ones.
     */
    public Map<String, String> getConfigInfo(String filename) {
        Map<String,String> configInfo = new HashMap<>();
        // A missing asset or a parse error is only printed, and whatever entries were stored so
        // far are returned, possibly none.
        try (InputStream inputStream = mActivity.getResources().getAssets().open(filename)) {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int event = xmlPullParser.getEventType();
            String key = null, value = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("data".equals(xmlPullParser.getName())) {
                            key = xmlPullParser.getAttributeValue(0);
                        }
                        if ("value".equals(xmlPullParser.getName())) {
                            // nextText leaves the parser on </value>, so the next() call at the
                            // loop end moves past it.
                            value = xmlPullParser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("data".equals(xmlPullParser.getName())) {
                            configInfo.put(key, value);
                        }
                        break;
                }
                event = xmlPullParser.next();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configInfo;
    }
}
