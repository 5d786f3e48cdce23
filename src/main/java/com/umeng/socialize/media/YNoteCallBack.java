/*
 * Receives YNote SDK callbacks in an Activity: onCreate fetches the YNote handler from UMShareAPI,
 * sets it up with the platform config, then hands the launching intent to the handler's API, which
 * calls back into handleRequest or handleResponse on this object.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMYNoteHandler;
import com.umeng.socialize.utils.Log;
import com.youdao.note.sdk.openapi.IYNoteEventHandler;

public class YNoteCallBack extends Activity implements IYNoteEventHandler
{

    protected UMYNoteHandler handler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        final UMShareAPI api = UMShareAPI.get(getApplicationContext());
        Log.um("WXCallbackActivity");
        handler = (UMYNoteHandler)api.getHandler(SHARE_MEDIA.YNOTE);
        Log.e("xxxxxx 333333");

        // Runs before handleIntent, so the handler is configured with the YNote platform entry
        // before the intent is dispatched.
        handler.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.YNOTE));
        handler.getApi().handleIntent(getIntent(), this);
    }

    public void handleRequest(Intent requestIntent)
    {
        Bundle bundle = requestIntent.getExtras();
        int type = bundle.getInt("com.yodao.note.openapi.message.type");
        switch(type)
        {
            case 3:
                Log.e("xxxxxx 111111111");
                break;
            case 4:
                Log.e("xxxxxx 22222222222");
                break;
        }

        // Every message type, including ones other than 3 and 4, closes the activity here.
        finish();
    }

    public void handleResponse(Intent responseIntent)
    {

    }
}
