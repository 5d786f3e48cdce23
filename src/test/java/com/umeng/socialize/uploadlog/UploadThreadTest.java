/*
 * Runs the upload thread once over a prepared UMLog array and checks which entries moved to the
 * umengtrace file and which stayed.
 */
package com.umeng.socialize.uploadlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Handler;

import org.robolectric.RuntimeEnvironment;

import com.umeng.socialize.utils.ContextUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadThreadTest {

    @Test
    public void dueEntriesAreWrittenAndRemoved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ContextUtil.setContext(context);
        long now = System.currentTimeMillis();
        // Two entries are stamped now (one with five elements) and one is 31 000 ms old; the
        // five-element entry and the old one should be written in array order, and the middle one
        // kept.
        UMLog.shareArray = new JSONArray("[[\"finished\"," + now + ",0,0,1],"
                + "[\"fresh\"," + now + "],[\"old\"," + (now - 31000) + "]]");
        // Held so that assertSame can prove the survivor is this same object.
        JSONArray fresh = UMLog.shareArray.getJSONArray(1);

        UploadThread.get().exe();
        CountDownLatch done = new CountDownLatch(1);
        // Looper messages run in posting order, so this marker runs only after any work exe()
        // queued on that looper earlier; await gives up after 10 s.
        new Handler(UploadThread.gethandler().getLooper()).post(done::countDown);
        done.await(10, TimeUnit.SECONDS);

        File trace = new File(context.getFilesDir(), "umengtrace");
        JSONArray written = new JSONArray(new String(Files.readAllBytes(trace.toPath())));
        assertEquals(2, written.length());
        assertEquals("finished", written.getJSONArray(0).getString(0));
        assertEquals("old", written.getJSONArray(1).getString(0));
        assertEquals(1, UMLog.shareArray.length());
        // The entry that stays is the one its share will still finish.
        assertSame(fresh, UMLog.shareArray.getJSONArray(0));
    }
}
