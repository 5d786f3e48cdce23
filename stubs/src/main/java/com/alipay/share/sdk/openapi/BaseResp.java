/* Stand-in for the Alipay share SDK, which no registry serves: only the members this program calls. */
package com.alipay.share.sdk.openapi;

/** The Alipay app's reply: 0 success, -2 cancelled, -3 sending failed, -4 denied. */
public class BaseResp {
    public int errCode;
    public String errStr;
}
