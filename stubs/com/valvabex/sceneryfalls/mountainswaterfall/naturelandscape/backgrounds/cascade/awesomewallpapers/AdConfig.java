// Stand-in for the ad service's settings: no ad network is part of this build, so no banner is
// configured.
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

public final class AdConfig {
    private AdConfig() {
    }

    public static final class AdConstants {
        public static final int explicitBanner = 0;

        private AdConstants() {
        }
    }
}
