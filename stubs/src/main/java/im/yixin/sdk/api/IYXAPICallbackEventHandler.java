/* Stand-in for the YiXin SDK, which no registry serves: only the members this program calls. */
package im.yixin.sdk.api;

public interface IYXAPICallbackEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
