/* Stand-in for the YiXin SDK, which no registry serves: only the members this program calls. */
package im.yixin.sdk.api;

import android.content.Intent;

public abstract class BaseReq {
    /** Writes the request into the Intent sent to the YiXin app. */
    abstract void toIntent(Intent intent);
}
