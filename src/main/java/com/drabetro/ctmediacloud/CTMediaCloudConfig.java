/*
 * Holds the media cloud client's connection settings, built once through the nested Builder. build
 * fills in an unset base URL, CDN and HTTP client from AppConfig or built-in defaults, derives
 * tjUrl from the base URL, and copies everything into the config. Afterwards only cdn and logging
 * can change, through the public setters; the other fields are final.
 */
package com.drabetro.ctmediacloud;

import android.content.Context;

import com.drabetro.ctmediacloud.config.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class CTMediaCloudConfig {
    final Context mContext;
    final OkHttpClient okHttpClient;
    final String baseUrl;
    final String siteId;
    /**
     * Always "1"; the Builder has no way to set it.
     */
    final String clientId = "1";
    final String secretSign;
    final String tjUrl;
    String cdn;
    boolean isLogEnable;

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public void setLogEnable(boolean enable) {
        this.isLogEnable = enable;
    }

    private CTMediaCloudConfig(CTMediaCloudConfig.Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.siteId = builder.siteId;
        this.isLogEnable = builder.isLogEnable;
        this.secretSign = builder.secretSign;
        this.cdn = builder.cdn;
        this.tjUrl = builder.tjUrl;
        this.mContext = builder.mContext;
        this.okHttpClient = builder.okHttpClient;
    }

    public static class Builder {
        private Context mContext;
        private OkHttpClient okHttpClient;
        private String baseUrl;
        private String siteId;
        private boolean isLogEnable;
        private String secretSign;
        private String cdn;
        private String tjUrl;

        public Builder(Context mContext) {
            // Keeps the application context, so the config never holds a short-lived Activity
            // context.
            this.mContext = mContext.getApplicationContext();
        }

        private void initEmptyFieldsWithDefaultValues() {
            // The server's addresses come from the settings when the app names none.
            if (this.baseUrl == null) {
                this.baseUrl = AppConfig.getBaseUrl();
            }
            if (this.cdn == null) {
                this.cdn = AppConfig.getCdnUrl();
            }
            // The default client waits up to two minutes to connect and to read; its other
            // timeouts keep OkHttp's defaults.
            if (this.okHttpClient == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.readTimeout(2L, TimeUnit.MINUTES);
                builder.connectTimeout(2L, TimeUnit.MINUTES);
                this.okHttpClient = builder.build();
            }

            // Must run after the baseUrl default is applied, because initTjUrl reads baseUrl.
            this.initTjUrl();
        }

        private void initTjUrl() {
            String temp = "";
            if (this.baseUrl.contains("/m.api")) {
                temp = this.baseUrl.replace("m.api", "tj");
            } else if (this.baseUrl.contains("/m-api")) {
                temp = this.baseUrl.replace("m-api", "tj");
            }

            this.tjUrl = temp.replace("v2/", "tj.gif");
        }

        public CTMediaCloudConfig.Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Each call builds a new config from the Builder's current values and derives tjUrl again.
         */
        public CTMediaCloudConfig build() {
            this.initEmptyFieldsWithDefaultValues();
            return new CTMediaCloudConfig(this);
        }

        public CTMediaCloudConfig.Builder cdn(String cdn) {
            this.cdn = cdn;
            return this;
        }

        public CTMediaCloudConfig.Builder isLogEnable(boolean enable) {
            this.isLogEnable = enable;
            return this;
        }

        public CTMediaCloudConfig.Builder okHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public CTMediaCloudConfig.Builder secretSign(String secretSign) {
            this.secretSign = secretSign;
            return this;
        }

        public CTMediaCloudConfig.Builder siteId(String siteId) {
            this.siteId = siteId;
            return this;
        }
    }
}
