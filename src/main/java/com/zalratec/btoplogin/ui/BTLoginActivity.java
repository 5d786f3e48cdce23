/*
 * Runs a login screen where a user signs in with a phone number or an email plus a password, or
 * through WeChat, Weibo or Facebook authorization. A pair of tabs switches the form between phone
 * and email mode by setting selectedType and changing which inputs are visible. login() checks the
 * chosen account field, then doLoginNetWork() sends it with the password through the base
 * activity's netWorkServer. The social buttons start an authorization flow whose listener sends
 * the returned token to socialLogin. Either successful path stores the user through SPHelper, sets
 * RESULT_OK and finishes, so a caller that used startActivityForResult learns the outcome.
 */
package com.zalratec.btoplogin.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.btopbase.BTBaseActivity;
import com.zalratec.btopbase.BTCountryListActivity;
import com.zalratec.btopbase.module.UserInfoEntity;
import com.zalratec.btopbase.utils.SPHelper;
import com.zalratec.btopbase.utils.StringHelper;
import com.zalratec.btoplogin.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BTLoginActivity extends BTBaseActivity {

    private TextView signUpTv;

    private TextView forgetPwdTv;

    private TextView phoneTypeTv;

    private View phoneTypeView;

    private TextView emailTypeTv;

    private View emailTypeView;

    private TextView areaCodeTv;

    private EditText phoneNumberEt;

    private RelativeLayout phoneTypeRl;

    private EditText emailEt;

    private EditText pwdEt;

    private TextView loginTv;

    private TextView otherWayTv;

    private static final int PHONE_TYPE = 1;

    private static final int EMAIL_TYPE = 2;

    /**
     * selectedType starts at PHONE_TYPE and changes only in the two tab listeners. login() and
     * doLoginNetWork() read it to decide which account field to use.
     */
    private int selectedType = PHONE_TYPE;

    private ImageView wxIv;

    private ImageView wbIv;

    private ImageView fbIv;

    private String phoneErrorNote;

    private String phoneNotRegisteredNote;

    private String pwdLengthErrorNote;

    private String pwdErrorNote;

    private String emailNotRegisteredNote;

    private String emailErrorNote;

    private String authSuccessNote;

    private String authCancelNote;

    private String authFailNote;

    private UMShareAPI mShareAPI = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.btlogin_activity_login);
        // The share API is fetched before initView() because the social button listeners and
        // onActivityResult both use mShareAPI.
        mShareAPI = UMShareAPI.get(this);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        signUpTv = (TextView) findViewById(R.id.tv_signup);
        signUpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(BTLoginActivity.this, BTSignupActivity.class);
                startActivity(it);
            }
        });

        forgetPwdTv = (TextView) findViewById(R.id.tv_forget_pwd);
        forgetPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(BTLoginActivity.this, BTForgetPwdActivity.class);
                startActivity(it);
            }
        });
        phoneTypeTv = (TextView) findViewById(R.id.tv_phone_login);

        // Switching tabs shows the underline and input of the chosen mode and hides the other. It
        // also clears the password, so a password typed in one mode is not sent in the other.
        phoneTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = PHONE_TYPE;
                phoneTypeView.setVisibility(View.VISIBLE);
                emailTypeView.setVisibility(View.GONE);
                phoneTypeRl.setVisibility(View.VISIBLE);
                emailEt.setVisibility(View.GONE);
                pwdEt.setText("");
                phoneNumberEt.requestFocus();
            }
        });
        // The listeners above use phoneTypeView and emailTypeView before these lines assign them.
        // This works because clicks are only handled after initView() has returned.
        phoneTypeView = findViewById(R.id.iv_phone_login);
        emailTypeTv = (TextView) findViewById(R.id.tv_email_login);
        emailTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = EMAIL_TYPE;
                phoneTypeView.setVisibility(View.GONE);
                emailTypeView.setVisibility(View.VISIBLE);
                phoneTypeRl.setVisibility(View.GONE);
                emailEt.setVisibility(View.VISIBLE);
                pwdEt.setText("");
                emailEt.requestFocus();
            }
        });
        emailTypeView = findViewById(R.id.iv_email_login);
        areaCodeTv = (TextView) findViewById(R.id.tv_area_code);
        areaCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(BTLoginActivity.this, BTCountryListActivity.class);
                // onActivityResult checks for request code 1 and copies the chosen area code into
                // areaCodeTv.
                startActivityForResult(it, 1);
            }
        });
        phoneNumberEt = (EditText) findViewById(R.id.et_edit_phone);
        phoneTypeRl = (RelativeLayout) findViewById(R.id.account_phone);
        emailEt = (EditText) findViewById(R.id.et_edit_email);

        pwdEt = (EditText) findViewById(R.id.et_edit_pwd);
        pwdEt.setTypeface(Typeface.SANS_SERIF);

        loginTv = (TextView) findViewById(R.id.tv_login_button);
        loginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        otherWayTv = (TextView) findViewById(R.id.tv_other_type);

        wxIv = (ImageView) findViewById(R.id.iv_wx_login);
        wxIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each social button starts authorization for its own platform. All three report
                // to the same umAuthListener, which tells them apart by its platform argument.
                mShareAPI.doOauthVerify(BTLoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
            }
        });

        wbIv = (ImageView) findViewById(R.id.iv_wb_login);
        wbIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareAPI.doOauthVerify(BTLoginActivity.this, SHARE_MEDIA.SINA, umAuthListener);
            }
        });
        fbIv = (ImageView) findViewById(R.id.iv_fb_login);
        fbIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareAPI.doOauthVerify(BTLoginActivity.this, SHARE_MEDIA.FACEBOOK, umAuthListener);
            }
        });
        // setText() runs last because it writes to every view found above. It also fills the note
        // strings that login() and the network callbacks show.
        setText();
    }

    /**
     * 初始化文字
     */
    private void setText() {
        // isZh and resources come from BTBaseActivity. Each call picks either the Chinese or the
        // English resource set for every label, hint and note, and onLanguageChanged() calls it
        // again to swap them all.
        if (isZh) {
            phoneTypeTv.setText(resources.getString(R.string.btlogin_type_phone_zh));
            emailTypeTv.setText(resources.getString(R.string.btlogin_type_email_zh));
            phoneNumberEt.setHint(R.string.btlogin_account_phone_zh);
            emailEt.setHint(R.string.btlogin_type_email_zh);
            pwdEt.setHint(R.string.btlogin_login_password_zh);
            loginTv.setText(resources.getString(R.string.btlogin_login_submit_zh));
            forgetPwdTv.setText(resources.getString(R.string.btlogin_login_forget_pwd_zh));
            signUpTv.setText(resources.getString(R.string.btlogin_login_signup_zh));
            otherWayTv.setText(resources.getString(R.string.btlogin_login_other_type_zh));
            phoneErrorNote = resources.getString(R.string.btlogin_phone_error_zh);
            phoneNotRegisteredNote = resources.getString(R.string.btlogin_no_phone_error_zh);
            emailNotRegisteredNote = resources.getString(R.string.btlogin_no_email_error_zh);
            pwdErrorNote = resources.getString(R.string.btlogin_pwd_error_zh);
            pwdLengthErrorNote = resources.getString(R.string.btlogin_pwd_type_error_zh);
            emailErrorNote = resources.getString(R.string.btlogin_email_error_zh);
            authCancelNote = resources.getString(R.string.btlogin_login_auth_cancel_note_zh);
            authSuccessNote = resources.getString(R.string.btlogin_login_auth_success_note_zh);
            authFailNote = resources.getString(R.string.btlogin_login_auth_fail_note_zh);
        } else {
            phoneTypeTv.setText(resources.getString(R.string.btlogin_type_phone_en));
            emailTypeTv.setText(resources.getString(R.string.btlogin_type_email_en));
            phoneNumberEt.setHint(R.string.btlogin_account_phone_en);
            emailEt.setHint(R.string.btlogin_type_email_en);
            pwdEt.setHint(R.string.btlogin_login_password_en);
            loginTv.setText(resources.getString(R.string.btlogin_login_submit_en));
            forgetPwdTv.setText(resources.getString(R.string.btlogin_login_forget_pwd_en));
            signUpTv.setText(resources.getString(R.string.btlogin_login_signup_en));
            otherWayTv.setText(resources.getString(R.string.btlogin_login_other_type_en));
            phoneErrorNote = resources.getString(R.string.btlogin_phone_error_en);
            phoneNotRegisteredNote = resources.getString(R.string.btlogin_no_phone_error_en);
            emailNotRegisteredNote = resources.getString(R.string.btlogin_no_email_error_en);
            pwdErrorNote = resources.getString(R.string.btlogin_pwd_error_en);
            pwdLengthErrorNote = resources.getString(R.string.btlogin_pwd_type_error_en);
            emailErrorNote = resources.getString(R.string.btlogin_email_error_en);
            authCancelNote = resources.getString(R.string.btlogin_login_auth_cancel_note_en);
            authSuccessNote = resources.getString(R.string.btlogin_login_auth_success_note_en);
            authFailNote = resources.getString(R.string.btlogin_login_auth_fail_note_en);
        }
    }

    private void login() {
        // Only the field of the active mode is checked. The phone number is validated together
        // with the area code text, and the email on its own. An invalid value shows the matching
        // note and stops before any request.
        if (selectedType == PHONE_TYPE) {
            if (!StringHelper.checkMobile(areaCodeTv.getText().toString(), phoneNumberEt.getText().toString())) {
                showMsg(phoneErrorNote);
                return;
            }
            doLoginNetWork();
        } else {
            if (!StringHelper.checkEmail(emailEt.getText().toString())) {
                showMsg(emailErrorNote);
                return;
            }
            doLoginNetWork();
        }
    }

    private void doLoginNetWork() {
        Call<UserInfoEntity> call = null;
        String account;// 登录的account
        String areaCode = "";// 电话 地区
        // For email login the area code stays the empty string, so the server receives an empty
        // areaCode. For phone login it is the current text of areaCodeTv, for example the value
        // the country list returned.
        String pwd = pwdEt.getText().toString();
        if (selectedType == PHONE_TYPE) {
            account = phoneNumberEt.getText().toString();
            areaCode = areaCodeTv.getText().toString();
        } else {
            account = emailEt.getText().toString();
        }
        // Besides account, password and area code, the request carries the fixed values "booking"
        // and "android" and two empty strings, in the positions set by the netWorkServer.login
        // signature.
        call = netWorkServer.login(account, pwd, "booking", "", "android", "", areaCode);
        call.enqueue(new Callback<UserInfoEntity>() {
            @Override
            public void onResponse(Call<UserInfoEntity> call, Response<UserInfoEntity> response) {
                // no body on an HTTP error response
                if (response.body() == null) {
                    setResult(RESULT_CANCELED);
                    showMsg(netErrorNote);
                    return;
                }
                // A non-null _Akey in the body is what counts as a successful login here.
                Log.d(TAG, "onResponse: login " + (response.body().get_Akey() != null));
                // On success the body becomes the shared userInfo, and the login flag and the user
                // are saved through SPHelper. The key goes back to the caller under the "_Akey"
                // extra before the activity finishes.
                if (response.body().get_Akey() != null) {
                    userInfo = response.body();
                    SPHelper.saveLoginStatus(true);
                    SPHelper.saveUserInfo(response.body());
                    setResult(RESULT_OK, new Intent().putExtra("_Akey",userInfo.get_Akey()));
                    finish();
                }

                // This check runs whether or not a key was found above. An error object in the
                // body shows its message and marks the result as cancelled.
                if (response.body().getError() != null) {
                    Log.d(TAG, "onResponse: login " + response.body().getError().getMessage());
                    showMsg(response.body().getError().getMessage());
                    setResult(RESULT_CANCELED);
                }
            }

            @Override
            public void onFailure(Call<UserInfoEntity> call, Throwable t) {
                // A transport failure, such as no connection, reports RESULT_CANCELED and shows
                // the shared network error note.
                setResult(RESULT_CANCELED);
                showMsg(netErrorNote);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving with the back button reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to the share API, so that a running social authorization can
        // deliver its outcome to umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        // Only the country list request (code 1) with RESULT_OK updates the area code. A cancelled
        // pick keeps the previous value.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            areaCodeTv.setText(data.getStringExtra("area_code"));
        }
    }

    protected void onLanguageChanged() {
        setText();
    }

    /**
     * Handles the outcome of all three social authorizations. Only onComplete goes on to the
     * server; onError and onCancel just show a note.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Logs each key name the platform returned, without its value.
            for (String key : data.keySet()) {
                Log.e(TAG, "xxxxxx key = " + key);
            }
            String tp = null;
            String openid = "";
            // The platform decides the type sent to socialLogin. WEIXIN gives "weixinm" with the
            // openid from the returned map, SINA gives "weibo", and any other platform gives
            // "facebook". For the last two, openid stays the empty string. The map's access_token
            // entry is sent in every case.
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                tp = "weixinm";
                openid = data.get("openid");
            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                tp = "weibo";
            } else {
                tp = "facebook";
            }
            //调用第三方登录的 网络接口
            Call<UserInfoEntity> call = netWorkServer.socialLogin(tp, data.get("access_token"), openid);
            call.enqueue(new Callback<UserInfoEntity>() {
                @Override
                public void onResponse(Call<UserInfoEntity> call, Response<UserInfoEntity> response) {
                    // A successful HTTP response with an error object shows that message. One
                    // without an error stores the user the same way the password login does, shows
                    // the success note and finishes with RESULT_OK. An unsuccessful HTTP response
                    // shows the network error note.
                    if (response.isSuccessful() && response.body().getError() != null) {
                        showMsg(response.body().getError().getMessage());
                    } else if (response.isSuccessful()) {
                        showMsg(authSuccessNote);
                        userInfo = response.body();
                        SPHelper.saveLoginStatus(true);
                        SPHelper.saveUserInfo(userInfo);
                        // Unlike the password login, this result carries no "_Akey" extra.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showMsg(netErrorNote);
                    }
                }

                @Override
                public void onFailure(Call<UserInfoEntity> call, Throwable t) {
                    // A transport failure shows the network note and logs the throwable. The
                    // activity stays open and its result is not changed.
                    showMsg(netErrorNote);
                    Log.e(TAG, "onFailure: " + t.toString());
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Failed and cancelled authorizations show their note and leave the screen open
            // without setting a result.
            showMsg(authFailNote);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            showMsg(authCancelNote);
        }
    };

}
