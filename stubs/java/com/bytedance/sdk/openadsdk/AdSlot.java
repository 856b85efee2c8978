// Stand-in for the ad SDK (an ad service, not rebuilt): no ads are ever served, so the app's no-ad paths run.
package com.bytedance.sdk.openadsdk;

/** What an ad request asks for. */
public class AdSlot {
    /**
     * The builder fills these fields, but this stub gives no getters to read them back, unlike the
     * SDK's AdSlot, which exposes getCodeId and the other values.
     */
    private String mCodeId;
    private float mExpressWidth;
    private float mExpressHeight;
    private int mImageWidth;
    private int mImageHeight;
    private boolean mSupportDeepLink;
    private int mOrientation;
    private int mAdCount = 1;

    private AdSlot() {
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            mSlot.mExpressWidth = widthDp;
            mSlot.mExpressHeight = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mSlot.mImageWidth = width;
            mSlot.mImageHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            mSlot.mSupportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mSlot.mOrientation = orientation;
            return this;
        }

        public Builder setAdCount(int adCount) {
            mSlot.mAdCount = adCount;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
