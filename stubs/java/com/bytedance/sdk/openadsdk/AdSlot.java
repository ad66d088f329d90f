// Stand-in for Pangle AdSlot (com.bytedance.sdk.openadsdk), not served: the request settings, ignored by the stand-in SDK.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private AdSlot() {
    }

    /**
     * Setters ignore their values and build returns an empty slot; the real SDK's builder keeps
     * them.
     */
    public static class Builder {

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setNativeAdType(int type) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
