// Stand-in for the Meishu ads SDK config: its privacy controller, which the app overrides.
package com.meishu.sdk.core;

public class MSAdConfig {
    public abstract static class CustomController {
        public boolean isCanUsePhoneState() { return true; }

        public boolean isCanUseAndroidId() { return true; }

        public boolean isCanUseWifiState() { return true; }

        public boolean isCanUseLocation() { return true; }

        public boolean canUseMacAddress() { return true; }

        public boolean isCanUseImsi() { return true; }

        public boolean canUseStoragePermission() { return true; }

        public boolean canReadInstalledPackages() { return true; }

        public boolean canUseNetworkState() { return true; }
    }
}
