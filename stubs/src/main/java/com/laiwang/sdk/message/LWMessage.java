/* Stand-in for the Laiwang SDK, which no registry serves: only the members this program calls. */
package com.laiwang.sdk.message;

import android.os.Bundle;

/** A message whose fields are kept by name. */
public class LWMessage implements IILWMessage {
    protected final Bundle data = new Bundle();

    public LWMessage put(String key, String value) {
        data.putString(key, value);
        return this;
    }

    @Override
    public void setMessageActiviy(String activity) {
        data.putString("activity", activity);
    }

    @Override
    public Bundle toBundle() {
        return data;
    }
}
