// Stand-in for the ad service's start-up: no ad network is part of this build, so there is
// nothing to start.
package com.valvabex.sceneryfalls.mountainswaterfall.naturelandscape.backgrounds.cascade.awesomewallpapers;

public final class AdInitializer {
    private AdInitializer() {
    }

    public static void init() {
    }
}
