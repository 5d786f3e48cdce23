/*
 * Runs a single background thread named "upload" that moves finished or stale entries out of
 * UMLog.shareArray and appends them to the app-private file "umengtrace". Each exe() call builds
 * an Upload task, which takes its snapshot of the entries right away on the caller's thread. The
 * handler thread later writes that snapshot and removes the written entries from the shared array.
 * Both the snapshot and the removal hold the UMLog.class lock, so the two steps take turns with
 * other code that locks UMLog.class.
 */
package com.umeng.socialize.uploadlog;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.umeng.socialize.utils.ContextUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class UploadThread {

    private static HandlerThread thread = null;
    private static Handler handler = null;
    private static UploadThread single=null;
    /**
     * The first call creates the instance and starts the thread; later calls return the same
     * instance.
     */
    public static UploadThread get()
    {
        if(single==null){
            single =new UploadThread();
            gethandler();
        }
        return single;
    }
    public static HandlerThread gethandler(){
        // If either static is null, both are recreated. The returned thread matters less than the
        // handler it stores, which exe() relies on.
        if(thread==null ||handler==null) {
            thread = new HandlerThread("upload");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return thread;
    }
    public void exe(){
        // The snapshot is taken here, not when the task runs, so entries added after this call
        // wait for a later exe().
        handler.post(new Upload());
    }


    private class Upload implements Runnable{
        String uploadString;

        public Upload(){

            checkData();
        }
        // Collects entries that have field 4 set, or whose timestamp in field 1 is older than 30 seconds
        public void checkData(){
            synchronized (UMLog.class) {
                JSONArray sendArray=new JSONArray();
                // Counts the entries collected so far, which is also the next free slot in
                // sendArray.
                int i=0;
                for(int index=0;index<UMLog.shareArray.length();index++) {

                    try {
                        if (UMLog.shareArray.getJSONArray(index).opt(4) != null) {
                            sendArray.put(i, UMLog.shareArray.getJSONArray(index));
                            i++;
                        } else if ((UMLog.shareArray.getJSONArray(index).opt(1)!= null)
                                && (System.currentTimeMillis()-UMLog.shareArray.getJSONArray(index).optLong(1)> 30000)){
                            sendArray.put(i, UMLog.shareArray.getJSONArray(index));
                            i++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                uploadString=sendArray.toString();
            }
        }
        @Override
        public void run() {
            try {
                // MODE_APPEND places each snapshot's array text after the earlier ones, with no
                // separator between them.
                FileOutputStream openFileOutput = ContextUtil.getContext().openFileOutput("umengtrace", Context.MODE_APPEND);
                openFileOutput.write(uploadString.getBytes());
                openFileOutput.flush();
                openFileOutput.close();
                // Removes the written entries, one by one, by their serialized text; entries not
                // yet due, or added since the snapshot, stay as the same objects, so that an outcome
                // set later still reaches them. When every entry was written, the array is reset.
                synchronized (UMLog.class) {
                    JSONArray rest = new JSONArray();
                    for (int k = 0; k < UMLog.shareArray.length(); k++) {
                        // Matching is by text, so an entry is removed whenever an equal serialized
                        // entry appears in the uploaded string.
                        if (!uploadString.contains(UMLog.shareArray.get(k).toString())) {
                            rest.put(UMLog.shareArray.get(k));
                        }
                    }
                    String old = rest.length() == 0 ? "" : rest.toString();
                    if(TextUtils.isEmpty(old)){
                        UMLog.shareArray=new JSONArray();
                    }else{
                        UMLog.shareArray=rest;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
