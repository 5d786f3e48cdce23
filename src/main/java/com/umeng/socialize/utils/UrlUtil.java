package com.umeng.socialize.utils;

/** Addresses that the share library's messages point to. */
public class UrlUtil {
    /** Where a platform's signature and authorization errors are explained. */
    public static final String WX_ERROR_SIGN = "https://open.douyin.com/";
}
