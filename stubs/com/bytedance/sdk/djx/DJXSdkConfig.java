// Stand-in for the DJX SDK's config.
package com.bytedance.sdk.djx;

public class DJXSdkConfig {
    public boolean debug, newUser;
    public IDJXPrivacyController privacyController;
    public IDJXRouter router;

    public static class Builder {
        private final DJXSdkConfig c = new DJXSdkConfig();

        public Builder debug(boolean debug) {
            c.debug = debug;
            return this;
        }

        public Builder newUser(boolean newUser) {
            c.newUser = newUser;
            return this;
        }

        public DJXSdkConfig build() {
            return c;
        }
    }
}
