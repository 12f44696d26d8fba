// Stand-in for the Pangle novel SDK's config.
package com.bytedance.sdk.nov.api;

import com.bytedance.sdk.djx.IDJXPrivacyController;
import com.bytedance.sdk.djx.IDJXRouter;

public class NovSdkConfig {
    public boolean debug, newUser;
    public IDJXPrivacyController privacyController;
    public IDJXRouter router;

    public static class Builder {
        private final NovSdkConfig c = new NovSdkConfig();

        public Builder debug(boolean debug) {
            c.debug = debug;
            return this;
        }

        public Builder newUser(boolean newUser) {
            c.newUser = newUser;
            return this;
        }

        public NovSdkConfig build() {
            return c;
        }
    }
}
