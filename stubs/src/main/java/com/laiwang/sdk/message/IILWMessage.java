/* Stand-in for the Laiwang SDK, which no registry serves: only the members this program calls. */
package com.laiwang.sdk.message;

import android.os.Bundle;

/** A message to Laiwang. */
public interface IILWMessage {
    void setMessageActiviy(String activity);

    /** The message's fields, as sent to the Laiwang app. */
    Bundle toBundle();
}
