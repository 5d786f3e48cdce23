/* Stand-in for the WeCom (WeWork) SDK, which no registry serves: only the members this program calls. */
package com.tencent.wework.api.model;

/** A video, sent as a file is. */
public class WWMediaVideo extends WWMediaFile {
}
