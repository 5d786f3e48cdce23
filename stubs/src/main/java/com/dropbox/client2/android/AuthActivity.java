/* Stand-in for the Dropbox Android SDK (not served): only the members this program calls. Files land in a local folder, one per account. */
package com.dropbox.client2.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

/**
 * A plain stand-in for Dropbox's sign-in: it signs in the account named by the extra "account"
 * (else "Dropbox user"), keeps its details in the account's folder, and answers the app (request
 * code REQUEST_CODE) with a new OAuth2 token, which the session reads through
 * authenticationSuccessful().
 */
public class AuthActivity extends Activity {
    public static final int REQUEST_CODE = 67209;
    static String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = getIntent().hasExtra("account") ? getIntent().getStringExtra("account") : "Dropbox user";
        String token = UUID.randomUUID().toString();
        Properties details = new Properties();
        details.setProperty("displayName", account);
        details.setProperty("country", Locale.getDefault().getCountry());
        details.setProperty("email", account.replace(' ', '.').toLowerCase(Locale.ROOT) + "@localhost");
        File folder = AndroidAuthSession.folder(token);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, ".account"))) {
            details.store(out, null);
            result = token;
            setResult(RESULT_OK, new Intent().putExtra("token", token));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
