/* Stand-in for the Douyin open SDK, which no registry serves: only the members this program calls. */
package com.bytedance.sdk.open.aweme.common.model;

public class BaseReq {
}
