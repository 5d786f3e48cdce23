/* Stand-in for the YiXin SDK, which no registry serves: only the members this program calls. */
package im.yixin.sdk.api;

/** A reply of the YiXin app; its type tells which request it answers (1: a sent message). */
public abstract class BaseResp {
    public abstract int getType();
}
