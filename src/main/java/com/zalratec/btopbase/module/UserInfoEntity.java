/*
 * Gson fills _Akey and error from the JSON keys of the same names; an absent key stays null.
 */
package com.zalratec.btopbase.module;

/** The server's answer to a login or sign-up: the user's key, or an error. */
public class UserInfoEntity {
    private String _Akey;
    private ErrorEntity error;

    public String get_Akey() {
        return _Akey;
    }

    public ErrorEntity getError() {
        return error;
    }
}
