/* Stand-in for the WeCom (WeWork) SDK, which no registry serves: only the members this program calls. */
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    /** Registers the app's schema, the broadcast action by which WeCom replies. */
    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    /** Sends the message to WeCom; the handler gets WeCom's reply. */
    boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler);

    boolean sendMessage(BaseMessage message);
}
