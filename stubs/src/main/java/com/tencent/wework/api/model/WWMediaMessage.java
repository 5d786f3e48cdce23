/* Stand-in for the WeCom (WeWork) SDK, which no registry serves: only the members this program calls. */
package com.tencent.wework.api.model;

import android.content.Intent;

/** A message to share, with the app that sends it. */
public abstract class WWMediaMessage extends BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;

    @Override
    public void toIntent(Intent intent) {
        intent.putExtra("type", getClass().getSimpleName()).putExtra("appPkg", appPkg)
                .putExtra("appName", appName).putExtra("appId", appId).putExtra("agentId", agentId);
    }
}
