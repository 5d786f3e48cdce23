/* Stand-in for the Dropbox Android SDK (not served): only the members this program calls. Files land in a local folder, one per account. */
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** The signed-in account's storage: its folder, and its details. */
public class DropboxAPI<S extends AndroidAuthSession> {
    private final S session;

    public DropboxAPI(S session) {
        this.session = session;
    }

    public S getSession() {
        return session;
    }

    private File account() throws DropboxException {
        File folder = session.getAccountFolder();
        if (folder == null || !new File(folder, ".account").exists()) {
            throw new DropboxException("not signed in");
        }
        return folder;
    }

    /** Uploads the stream to the path in the account's storage, replacing a file there. */
    public UploadRequest putFileOverwriteRequest(String path, InputStream in, long length, ProgressListener listener)
            throws DropboxException {
        // Unlike the Dropbox SDK, which uploads to Dropbox's servers, this stub copies into the
        // account's local folder and calls onProgress after every chunk, ignoring
        // progressInterval().
        File target = new File(account(), path);
        return () -> {
            target.getParentFile().mkdirs();
            try (InputStream from = in; OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = from.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    listener.onProgress(done, length);
                }
            } catch (IOException e) {
                throw new DropboxException(e.getMessage());
            }
        };
    }

    /**
     * The Dropbox SDK fetches these details from Dropbox's servers; this stub reads them from the
     * .account file written at sign-in.
     */
    public Account accountInfo() throws DropboxException {
        Properties details = new Properties();
        try (InputStream in = new FileInputStream(new File(account(), ".account"))) {
            details.load(in);
        } catch (IOException e) {
            throw new DropboxException(e.getMessage());
        }
        Account account = new Account();
        account.displayName = details.getProperty("displayName");
        account.country = details.getProperty("country");
        account.email = details.getProperty("email");
        return account;
    }

    public interface UploadRequest {
        void upload() throws DropboxException;
    }

    public static class Account {
        public String displayName;
        public String country;
        public String email;
    }
}
