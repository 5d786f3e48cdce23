package com.umeng.socialize;

/** A failure of the share library. */
public class SocializeException extends Exception {
}
