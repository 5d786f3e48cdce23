/* Stand-in for the WeCom (WeWork) SDK, which no registry serves: only the members this program calls. */
package com.tencent.wework.api.model;

import android.content.Intent;

public abstract class BaseMessage {
    /** Writes the message into the Intent sent to WeCom. */
    public abstract void toIntent(Intent intent);
}
