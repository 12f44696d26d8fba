// Stand-in for Pangle's mediation manager of a loaded ad (destroy, and the shown ad's eCPM info).
package com.bytedance.sdk.openadsdk.mediation;

public interface MediationManager {
    void destroy();

    EcpmInfo getShowEcpm();

    interface EcpmInfo {
        String getSdkName();
    }
}
