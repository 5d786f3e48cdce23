/* Stand-in for the YiXin SDK, which no registry serves: only the members this program calls. */
package im.yixin.sdk.api;

import android.content.Intent;

public interface IYXAPI {
    boolean registerApp();

    boolean isYXAppInstalled();

    /** Sends the request to the YiXin app; false when no activity of it takes the request. */
    boolean sendRequest(BaseReq req);

    /** Reads the YiXin app's reply out of the Intent and hands it to the handler; false when it holds none. */
    boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler);
}
