/*
 * Gson fills the fields from the JSON keys of the same names. Missing keys leave code at 0 and the
 * others null.
 */
package com.zalratec.btopbase.module;

/** The server's answer to a code request: code 1 when the code was sent, or an error. */
public class CaptchaResultEntity {
    private int code;
    private String message;
    private ErrorEntity error;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ErrorEntity getError() {
        return error;
    }
}
