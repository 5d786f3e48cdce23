/* Stand-in for the VK SDK: the served one lacks the called members; only those are here. */
package com.vk.sdk;

/** Hears the token change at each login and logout, once tracking. */
public abstract class VKAccessTokenTracker {
    public abstract void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken);

    public void startTracking() {
        VKSdk.trackers.add(this);
    }

    public void stopTracking() {
        VKSdk.trackers.remove(this);
    }
}
