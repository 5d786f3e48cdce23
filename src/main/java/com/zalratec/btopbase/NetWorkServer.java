/*
 * Retrofit interface: each method posts a form-encoded body to its path under
 * BTBaseActivity.serverUrl and returns a Call to enqueue or execute. Gson turns the answer into
 * UserInfoEntity or CaptchaResultEntity, and the captcha it asks for is what signup and forgetPwd
 * send back. Retrofit leaves a @Field out of the body when its value is null.
 */
package com.zalratec.btopbase;

import com.zalratec.btopbase.module.CaptchaResultEntity;
import com.zalratec.btopbase.module.UserInfoEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The login server's calls. Area codes: "+86" or "86" for a phone, "" or "-1" for an email. */
public interface NetWorkServer {

    /**
     * Every field is sent under the name in its annotation. Pass the area code that matches the
     * account, as the interface comment says.
     */
    @FormUrlEncoded
    @POST("login")
    Call<UserInfoEntity> login(@Field("account") String account, @Field("password") String password,
                               @Field("app") String app, @Field("device") String device, @Field("os") String os,
                               @Field("channel") String channel, @Field("area_code") String areaCode);

    /** type: "weixinm", "weibo" or "facebook"; openid only for WeChat. */
    @FormUrlEncoded
    @POST("socialLogin")
    Call<UserInfoEntity> socialLogin(@Field("type") String type, @Field("access_token") String accessToken,
                                     @Field("openid") String openid);

    /** purpose: "signup" or "forget". */
    @FormUrlEncoded
    @POST("getCaptcha")
    Call<CaptchaResultEntity> getCaptcha(@Field("area_code") String areaCode, @Field("account") String account,
                                         @Field("purpose") String purpose);

    /**
     * Only one of phone and email is meant to be used, chosen by the area code; the other can be
     * null and is then left out of the form.
     */
    @FormUrlEncoded
    @POST("signup")
    Call<UserInfoEntity> signup(@Field("area_code") String areaCode, @Field("phone") String phone,
                                @Field("email") String email, @Field("password") String password,
                                @Field("captcha") String captcha, @Field("nickname") String nickname,
                                @Field("invite_code") String inviteCode);

    /**
     * Uses the same account fields as signup, and adds old_password next to the new password.
     */
    @FormUrlEncoded
    @POST("forgetPwd")
    Call<UserInfoEntity> forgetPwd(@Field("area_code") String areaCode, @Field("phone") String phone,
                                   @Field("email") String email, @Field("old_password") String oldPassword,
                                   @Field("password") String password, @Field("captcha") String captcha);
}
