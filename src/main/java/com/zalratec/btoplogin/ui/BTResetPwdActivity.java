/*
 * Collects the code sent to a phone number or email address plus a new password entered twice, and
 * submits them through netWorkServer.forgetPwd to reset the password. onCreate reads the contact
 * type, value and area code from the launching Intent, builds the views, and starts a 60-second
 * countdown at once. During the countdown the resend button is greyed and unclickable. setText
 * fills every label and message from zh or en resources and runs again on each language change.
 * The timer and sendVerification share getVerificationTv, switching its clickability and style
 * between them, and back relaunches BTForgetPwdActivity with the same extras.
 */
package com.zalratec.btoplogin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalratec.btopbase.BTBaseActivity;
import com.zalratec.btopbase.module.CaptchaResultEntity;
import com.zalratec.btopbase.module.UserInfoEntity;
import com.zalratec.btoplogin.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BTResetPwdActivity extends BTBaseActivity {
    private TextView title;
    private ImageView back;
    private TextView phoneTv;
    private EditText verificationEt;
    private TextView getVerificationTv;
    private EditText pwdEt;
    private EditText confirmPwdEt;
    private TextView submitTv;

    /**
     * Values of the "type" extra. Any other value, including the -1 default, leaves phoneTv
     * untouched in setText and makes sendVerification send an empty area code.
     */
    private static final int PHONE_TYPE=1;
    private static final int EMAIL_TYPE=2;
    private int selectedType;
    private String value;
    private int areaCode;

    /**
     * Countdown pattern and idle label, both refreshed by setText in the current language; the
     * timer formats waitVerification with the remaining seconds as its single argument.
     */
    private String waitVerification;
    private String getVerification;
    private CountDownTimer timer;


    /**
     * Messages shown by resetPwd. They are assigned only in setText, so they stay null until
     * initView has run.
     */
    private String verifyErrorNote;
    private String pwdLengthErrorNote;
    private String pwdErrorNote;
    private String successNote;


    @Override
    protected void onLanguageChanged() {
        setText();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.btlogin_activity_resetpwd);
        Intent it=getIntent();
        // Missing extras fall back to -1 for type and area code and to null for value; an area
        // code of -1 is later sent as the string "-1".
        selectedType=it.getIntExtra("type",-1);
        value=it.getStringExtra("value");
        areaCode=it.getIntExtra("area_code",-1);
        initView();
        // The countdown starts straight away, so the resend button stays disabled for the first 60
        // seconds. initTimer must run after initView because onTick writes waitVerification into
        // getVerificationTv, and both are set there.
        initTimer();
        timer.start();

    }

    private void initView(){
        title=findViewById(R.id.title);
        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        phoneTv=findViewById(R.id.tv_phone);
        verificationEt=findViewById(R.id.et_edit_verification);
        getVerificationTv=findViewById(R.id.tv_get_verification);
        getVerificationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerification();
            }
        });
        // Starts unclickable and in the disabled style to match the countdown that onCreate
        // starts; the timer's onFinish restores it.
        getVerificationTv.setBackgroundResource(R.drawable.btlogin_redio_rect_disable);
        getVerificationTv.setTextColor(resources.getColor(R.color.btbase_color_text_gray));
        getVerificationTv.setClickable(false);
        pwdEt=findViewById(R.id.et_new_pwd);
        confirmPwdEt=findViewById(R.id.et_confirm_pwd);
        submitTv=findViewById(R.id.tv_reset_button);
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPwd();
            }
        });
        setText();
    }

    /**
     * Validates locally in a fixed order and shows only the first failure: a password under 6
     * characters, then a mismatch with the confirmation, then an empty code. For example, "abc12"
     * fails the length check even when the confirmation matches.
     */
    private void resetPwd(){
        if(pwdEt.getText().toString().length()<6){
            showMsg(pwdLengthErrorNote);
            return;
        }
        if (!pwdEt.getText().toString().equals(confirmPwdEt.getText().toString())){
            showMsg(pwdErrorNote);
            return;
        }
        if(TextUtils.isEmpty(verificationEt.getText().toString())){
            showMsg(verifyErrorNote);
            return;
        }
        // The contact value is passed in two argument positions and the area code as a string. The
        // call runs asynchronously and its callback reports the outcome.
        netWorkServer.forgetPwd(""+areaCode,value,value,"",
                pwdEt.getText().toString(),verificationEt.getText().toString())
                .enqueue(new Callback<UserInfoEntity>() {
                    @Override
                    public void onResponse(Call<UserInfoEntity> call, Response<UserInfoEntity> response) {
                        Log.d(TAG, "onResponse: forgePwd");
                        // no body on an HTTP error response
                        if (response.body() == null) {
                            showMsg(netErrorNote);
                            return;
                        }
                        // A server error object takes priority. Only when it is absent does the
                        // reset count as done, and the screen then closes without starting another
                        // activity.
                        if(response.body().getError()!=null){
                            Log.d(TAG, "onResponse: forgetPwd "+response.body().getError().getMessage());
                            showMsg(response.body().getError().getMessage());
                        }else {
                            showMsg(successNote);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserInfoEntity> call, Throwable t) {
                        showMsg(netErrorNote);
                    }
                });

    }

    /**
     * Called from initView and on every language change. Besides labels and hints, it refreshes
     * the message fields used by resetPwd and the timer. The last line resets the button label,
     * which a running countdown overwrites again on its next tick.
     */
    private void setText(){

        if (isZh){
            title.setText(resources.getString(R.string.btlogin_reset_title_zh));
            if (selectedType==PHONE_TYPE){
                phoneTv.setText(String.format(resources.getString(R.string.btlogin_reset_phone_zh),areaCode,value));
            }else if(selectedType==EMAIL_TYPE){
                phoneTv.setText(String.format(resources.getString(R.string.btlogin_reset_email_zh),value));
            }
            verificationEt.setHint(R.string.btlogin_reset_verification_zh);
            waitVerification=resources.getString(R.string.btlogin_reset_wait_zh);
            getVerification=resources.getString(R.string.btlogin_reset_get_zh);
            pwdEt.setHint(R.string.btloing_reset_pwd_hint_zh);
            confirmPwdEt.setHint(R.string.btlogin_reset_confirm_hint_zh);
            submitTv.setText(resources.getString(R.string.btloing_reset_submit_zh));
            verifyErrorNote=resources.getString(R.string.btlogin_reset_verify_error_zh);
            successNote=resources.getString(R.string.btlogin_reset_pwd_success_zh);
            pwdLengthErrorNote=resources.getString(R.string.btlogin_pwd_type_error_zh);
            pwdErrorNote=resources.getString(R.string.btlogin_reset_pwd_differ_error_zh);
        }else {
            title.setText(resources.getString(R.string.btlogin_reset_title_en));
            if (selectedType==PHONE_TYPE){
                phoneTv.setText(String.format(resources.getString(R.string.btlogin_reset_phone_en),areaCode,value));
            }else if(selectedType==EMAIL_TYPE){
                phoneTv.setText(String.format(resources.getString(R.string.btlogin_reset_email_en),value));
            }
            verificationEt.setHint(R.string.btlogin_reset_verification_en);
            waitVerification=resources.getString(R.string.btlogin_reset_wait_en);
            getVerification=resources.getString(R.string.btlogin_reset_get_en);
            pwdEt.setHint(R.string.btloing_reset_pwd_hint_en);
            confirmPwdEt.setHint(R.string.btlogin_reset_confirm_hint_en);
            submitTv.setText(resources.getString(R.string.btlogin_reset_submit_en));
            verifyErrorNote=resources.getString(R.string.btlogin_reset_verify_error_en);
            successNote=resources.getString(R.string.btlogin_reset_pwd_success_en);
            pwdLengthErrorNote=resources.getString(R.string.btlogin_pwd_type_error_en);
            pwdErrorNote=resources.getString(R.string.btlogin_reset_pwd_differ_error_en);
        }

        getVerificationTv.setText(getVerification);
    }

    private void initTimer(){
        // 60 000 ms in total, with a tick every 1 000 ms.
        timer=new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long l) {
                // The cast applies before the division and the division truncates, so 42 317 ms
                // left shows as 42.
                int time=(int)l/1000;
                getVerificationTv.setText(String.format(waitVerification,time));
            }

            @Override
            public void onFinish() {
                getVerificationTv.setText(getVerification);
                getVerificationTv.setTextColor(resources.getColor(R.color.btbase_color_main));
                getVerificationTv.setBackgroundResource(R.drawable.btlogin_redio_rect);
                getVerificationTv.setClickable(true);
            }
        };
    }

    /**
     * Blocks further taps before the request so one click sends one code, and email requests go
     * out with an empty area code. On success the button greys out and stays unclickable until the
     * restarted timer's onFinish enables it; every failure path makes it clickable again right
     * away.
     */
    private void sendVerification(){
        getVerificationTv.setClickable(false);
        String area_code="";
        if (selectedType==PHONE_TYPE){
            area_code=areaCode+"";
        }
        netWorkServer.getCaptcha(area_code,value,"forget").enqueue(new Callback<CaptchaResultEntity>() {
            @Override
            public void onResponse(Call<CaptchaResultEntity> call, Response<CaptchaResultEntity> response) {
                // no body on an HTTP error response
                if (response.body() == null) {
                    showMsg(netErrorNote);
                    getVerificationTv.setClickable(true);
                    return;
                }
                if (response.body().getError()!=null){
                    showMsg(response.body().getError().getMessage());
                    getVerificationTv.setClickable(true);
                }else if(response.body().getCode()==1){
                    Log.d(TAG, "onResponse: captcha sent");
                    getVerificationTv.setBackgroundResource(R.drawable.btlogin_redio_rect_disable);
                    getVerificationTv.setTextColor(resources.getColor(R.color.btbase_color_text_gray));
                    timer.start();
                }else {
                    showMsg(response.body().getMessage());
                    getVerificationTv.setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<CaptchaResultEntity> call, Throwable t) {
                showMsg(netErrorNote);
                getVerificationTv.setClickable(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they cannot update the views of a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: the previous screen is rebuilt with the same type,
        // value and area code extras, and this one is finished.
        Intent it=new Intent(BTResetPwdActivity.this,BTForgetPwdActivity.class);
        it.putExtra("type",selectedType);
        it.putExtra("value",value);
        it.putExtra("area_code",areaCode);
        startActivity(it);
        finish();
    }
}
