/*
 * Holds the SDK-wide ad width and height in one lazily created instance. getInstance is
 * synchronized, so two threads calling it first at once still get the same object. The Screen
 * object is final and created with the instance, so every caller reads and changes the same sizes
 * through the setters.
 */
package com.belvirex.myads.bean;

/**
 * Screen size the ads are laid out for. getInstance() is the SDK-wide one.
 */
public class MyAdsConfig {
    private static MyAdsConfig instance;

    private final Screen screen = new Screen();

    public static synchronized MyAdsConfig getInstance() {
        if (instance == null) {
            instance = new MyAdsConfig();
        }
        return instance;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class Screen {
        /**
         * Both sizes start at 0 and stay 0 until a setter runs.
         */
        private int adWidth;
        private int adHeight;

        public int getAdWidth() {
            return adWidth;
        }

        public void setAdWidth(int adWidth) {
            this.adWidth = adWidth;
        }

        public int getAdHeight() {
            return adHeight;
        }

        public void setAdHeight(int adHeight) {
            this.adHeight = adHeight;
        }
    }
}
