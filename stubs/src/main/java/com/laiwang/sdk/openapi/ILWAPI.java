/* Stand-in for the Laiwang SDK, which no registry serves: only the members this program calls. */
package com.laiwang.sdk.openapi;

import android.content.Context;

import com.laiwang.sdk.message.IILWMessage;

public interface ILWAPI {
    boolean isLWAppInstalled();

    void registCallback(IILaiwangApiCallback callback);

    /** Sends the message to the Laiwang app; false when none of its activities takes it. */
    boolean transactData(Context context, IILWMessage message, int api);

    /** Hears the Laiwang app's answers. */
    class IILaiwangApiCallback {
        public int onResponceAnswer(int ret) {
            return ret;
        }
    }
}
