/* Stand-in for the Laiwang SDK, which no registry serves: only the members this program calls. */
package com.laiwang.sdk.message;

/** An image message. */
public class LWMessageImage extends LWMessage {
    /** The image is given by its local file path. */
    public static final int IMAGE_TYPE_PATH = 1;
}
