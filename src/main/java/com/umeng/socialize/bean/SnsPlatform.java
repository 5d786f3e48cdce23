package com.umeng.socialize.bean;

/** A platform as shown to the user. */
public class SnsPlatform {
    /** The name of the string resource holding the platform's display name. */
    public String mShowWord;
}
