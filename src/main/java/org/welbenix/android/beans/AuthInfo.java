/*
 * Holds the sign-in config; TvListener tests expire and loads logo through
 * ConfigLoader.resolveUrl, and the tests swap the announcement address in urls by its key.
 */
package org.welbenix.android.beans;

import java.util.Map;

/** The config the content server answers a sign-in with. */
public class AuthInfo {
    public String user;
    /** Last day of the account, yyyy-MM-dd. */
    public String expire;
    public String logo;
    public ServiceBean service;
    /** Address of each list: channels, epg, vod, announcement. */
    public Map<String, String> urls;

    public static class ServiceBean {
        public boolean enabledVoD;
        public String auth_url_sdk;
    }
}
