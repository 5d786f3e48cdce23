/*
 * Holds the two fixed gender strings, male and female, as shared constants.
 */
package com.umeng.socialize.bean;

/** The gender values of a profile. */
public class StringName {
    public static final String male = "男";
    public static final String female = "女";
}
