/* Stand-in for the Dropbox Android SDK (not served): only the members this program calls. Files land in a local folder, one per account. */
package com.dropbox.client2;

public abstract class ProgressListener {
    /** How often, in ms, onProgress may be called. */
    public long progressInterval() {
        return 500;
    }

    public abstract void onProgress(long bytes, long total);
}
