// Stand-in for Pangle's ad slot (code id and orientation).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private int orientation;

    public String getCodeId() { return codeId; }

    public int getOrientation() { return orientation; }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
