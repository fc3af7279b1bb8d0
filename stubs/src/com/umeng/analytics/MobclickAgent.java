/*
 * Stand-in for the Umeng analytics SDK (not served): the calls the app makes, doing nothing.
 */
package com.umeng.analytics;

public class MobclickAgent {

    public static void setPageCollectionMode(PageMode mode) {
    }

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }
}
