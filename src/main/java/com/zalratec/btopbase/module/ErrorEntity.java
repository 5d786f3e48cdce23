/*
 * Gson fills message from the error object's "message" key.
 */
package com.zalratec.btopbase.module;

/** An error the server answers with. */
public class ErrorEntity {
    private String message;

    public String getMessage() {
        return message;
    }
}
