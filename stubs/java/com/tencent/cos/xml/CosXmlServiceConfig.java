// Stand-in for the COS SDK's service settings (region, debug, HTTPS).
package com.tencent.cos.xml;

/**
 * Only three settings are kept here; the real SDK's config also carries settings such as the
 * connection and socket timeouts.
 */
public class CosXmlServiceConfig {
    public final String region;
    public final boolean debuggable;
    public final boolean https;

    CosXmlServiceConfig(Builder builder) {
        region = builder.region;
        debuggable = builder.debuggable;
        https = builder.https;
    }

    public static class Builder {
        private String region = "";
        private boolean debuggable;
        private boolean https;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
