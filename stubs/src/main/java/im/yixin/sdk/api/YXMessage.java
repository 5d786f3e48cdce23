/* Stand-in for the YiXin SDK, which no registry serves: only the members this program calls. */
package im.yixin.sdk.api;

/** A message to YiXin: a text, an image by its local path, or a web page, with a thumbnail. */
public class YXMessage {
    public String title;
    public String description;
    public String text;
    public String imagePath;
    public String webPageUrl;
    public byte[] thumbData;
}
