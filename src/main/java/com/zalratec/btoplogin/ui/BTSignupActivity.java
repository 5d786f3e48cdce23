/*
 * Drives a sign-up screen where the user picks phone or email, fills in an account, ticks a
 * privacy box and asks the server for a sign-up captcha before moving on to BTSetPwdActivity.
 * initView wires every listener, then calls setText to load the language-specific labels and error
 * notes, then optionally pre-fills the form from the launching intent. The shared field
 * selectedType, changed only through setSelected, decides which input is shown and which branch
 * the next-step handler runs. A successful captcha request forwards the account value and type to
 * the password screen and closes this one.
 */
package com.zalratec.btoplogin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.btopbase.BTBaseActivity;
import com.zalratec.btopbase.BTCountryListActivity;
import com.zalratec.btopbase.module.CaptchaResultEntity;
import com.zalratec.btopbase.utils.Router;
import com.zalratec.btopbase.utils.StringHelper;
import com.zalratec.btoplogin.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BTSignupActivity extends BTBaseActivity {

    private ImageView back;

    private TextView title;

    private TextView phoneTypeTv;
    private View phoneTypeView;

    private TextView emailTypeTv;
    private View emailTypeView;

    private TextView areaCodeTv;

    private EditText phoneNumberEt;
    private RelativeLayout phoneTypeRl;

    private EditText emailEt;

    private CheckBox privacyCb;

    private TextView privacyTv;

    private LinearLayout privacyLl;

    private TextView loginTv;

    private TextView nextStepTv;

    /**
     * These two numbers are both the values accepted in this screen's own incoming "type" extra
     * and the value sent on as "type" to BTSetPwdActivity.
     */
    private static final int PHONE_TYPE = 1;
    private static final int EMAIL_TYPE = 2;

    /**
     * Starts as phone so the phone branch is used even if setSelected is never called; only
     * setSelected changes it.
     */
    private int selectedType = PHONE_TYPE;

    /**
     * These notes stay null until setText runs and are swapped again by onLanguageChanged, so
     * validation messages always follow the current language.
     */
    private String phoneErrorNote;
    private String phoneNotRegisteredNote;
    private String emailNotRegisteredNote;
    private String emailErrorNote;
    private String privacyErrorNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.btlogin_activity_signup);
        initView();
    }

    private void initView() {
        // Absent int extras come back as -1, which the code below treats as no pre-fill request.
        String value = getIntent().getStringExtra("value");
        int type = getIntent().getIntExtra("type", -1);
        int areaCode = getIntent().getIntExtra("area_code", -1);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title = findViewById(R.id.title);

        nextStepTv = findViewById(R.id.tv_next_button);
        nextStepTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The privacy check runs before any validation or network call, so nothing is
                // requested while the box is unticked.
                if(!privacyCb.isChecked()){
                    showMsg(privacyErrorNote);
                    return;
                }
                // The intent is built once and captured by the asynchronous callbacks below; the
                // type goes in now, the account value only once the captcha request succeeds.
                final Intent intent = new Intent(BTSignupActivity.this, BTSetPwdActivity.class);
                intent.putExtra("type", selectedType);
                if(selectedType == PHONE_TYPE){
                    // area code text carries a leading '+'
                    if (!StringHelper.checkMobile(areaCodeTv.getText().toString().substring(1), phoneNumberEt.getText().toString())) {
                        showMsg(phoneErrorNote);
                        return;
                    }
                    // The request is asynchronous and its callback reads the input fields again on
                    // response, so edits made while it is in flight are what get forwarded.
                    netWorkServer.getCaptcha(areaCodeTv.getText().toString().substring(1), phoneNumberEt.getText().toString(), "signup").enqueue(new Callback<CaptchaResultEntity>() {
                        @Override
                        public void onResponse(Call<CaptchaResultEntity> call, Response<CaptchaResultEntity> response) {
                            // no body on an HTTP error response
                            if (response.body() == null) {
                                showMsg(netErrorNote);
                                return;
                            }
                            // A server-side error keeps the user on this screen and shows the
                            // server's own message text.
                            if (response.body().getError() != null) {
                                showMsg(response.body().getError().getMessage());
                            } else {
                                Log.d(TAG, "onResponse: captcha sent");
                                intent.putExtra("value", phoneNumberEt.getText().toString());
                                // For an area code shown as "+86", dropping the first character
                                // gives "86" and Integer.valueOf gives 86, which the password
                                // screen receives as an int extra.
                                intent.putExtra("area_code", Integer.valueOf(areaCodeTv.getText().toString().substring(1)));
                                startActivity(intent);
                                // Finishing removes this screen from the back stack, so going back
                                // from the password screen skips it.
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<CaptchaResultEntity> call, Throwable t) {
                            showMsg(netErrorNote);
                        }
                    });

                }else if(selectedType == EMAIL_TYPE){
                    // Empty input is rejected before the format check, and both failures show the
                    // same note.
                    if (TextUtils.isEmpty(emailEt.getText().toString()) || !StringHelper.checkEmail(emailEt.getText().toString())) {
                        showMsg(emailErrorNote);
                        return;
                    }
                    // Email sign-up passes an empty string in the area-code slot and, unlike the
                    // phone branch, puts no area_code extra on success.
                    netWorkServer.getCaptcha("", emailEt.getText().toString(),  "signup").enqueue(new Callback<CaptchaResultEntity>() {
                        @Override
                        public void onResponse(Call<CaptchaResultEntity> call, Response<CaptchaResultEntity> response) {
                            // no body on an HTTP error response
                            if (response.body() == null) {
                                showMsg(netErrorNote);
                                return;
                            }
                            if (response.body().getError() != null) {
                                showMsg(response.body().getError().getMessage());
                            } else {
                                Log.d(TAG, "onResponse: captcha sent");
                                intent.putExtra("value", emailEt.getText().toString());
                                startActivity(intent);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<CaptchaResultEntity> call, Throwable t) {
                            showMsg(netErrorNote);
                        }
                    });
                }
            }
        });

        phoneTypeTv = findViewById(R.id.tv_phone_login);
        phoneTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(PHONE_TYPE);
            }
        });
        phoneTypeView = findViewById(R.id.iv_phone_login);

        emailTypeTv = findViewById(R.id.tv_email_login);
        emailTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(EMAIL_TYPE);
            }
        });
        emailTypeView = findViewById(R.id.iv_email_login);

        areaCodeTv = findViewById(R.id.tv_area_code);
        areaCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BTSignupActivity.this, BTCountryListActivity.class);
                // Request code 1 is the value onActivityResult checks before taking the returned
                // area code.
                startActivityForResult(intent, 1);
            }
        });

        phoneNumberEt = findViewById(R.id.et_edit_phone);
        phoneTypeRl = findViewById(R.id.account_phone);

        emailEt = findViewById(R.id.et_edit_email);

        privacyCb = findViewById(R.id.cb_privacy);

        privacyLl = findViewById(R.id.ll_privacy);
        privacyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // isZh picks the language of the privacy page; the address travels to the routed
                // web screen under the "url" key of the bundle.
                if(isZh){
                    bundle.putString("url", "http://www.vendor.example/index/terms_app?_lang=zh&type=private");
                }else{
                    bundle.putString("url", "http://www.vendor.example/index/terms_app?_lang=en&type=private");
                }

                Router.sharedRouter().open("btop://web/btTitleWebActivity", bundle);
            }
        });

        privacyTv = findViewById(R.id.tv_privacy);

        loginTv = findViewById(R.id.tv_login);
        // Going to log in simply leaves this screen, the same as the back arrow.
        loginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Labels and error notes are loaded before any pre-fill so every view already has its
        // language text.
        setText();

        // Pre-fill from the intent, e.g. type 1, area_code 86 and value "13800000000" select
        // phone, show "+86" and put the number in the phone field; any other type goes to the
        // email field.
        if(type != -1){
            setSelected(type);
            if(type == PHONE_TYPE){
                areaCodeTv.setText("+" + areaCode);
                phoneNumberEt.setText(value);
            }else{
                emailEt.setText(value);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The returned string is stored as-is; the phone branch later strips its first
            // character, so it is expected to carry the leading '+'.
            areaCodeTv.setText(data.getStringExtra("area_code"));
        }
    }

    private void setText(){
        // Both branches set the same views and notes, only choosing zh or en resources, so adding
        // a label means adding it to each branch.
        if(isZh) {
            title.setText(resources.getString(R.string.btlogin_sign_title_zh));

            phoneTypeTv.setText(resources.getString(R.string.btlogin_type_phone_zh));

            emailTypeTv.setText(resources.getString(R.string.btlogin_type_email_zh));

            phoneNumberEt.setHint(R.string.btlogin_account_phone_zh);
            emailEt.setHint(R.string.btlogin_type_email_zh);

            phoneErrorNote = resources.getString(R.string.btlogin_phone_error_zh);
            phoneNotRegisteredNote = resources.getString(R.string.btlogin_no_phone_error_zh);
            emailNotRegisteredNote = resources.getString(R.string.btlogin_no_email_error_zh);
            emailErrorNote = resources.getString(R.string.btlogin_email_error_zh);

            nextStepTv.setText(resources.getString(R.string.btlogin_next_step_zh));

            privacyCb.setHint(R.string.btlogin_sign_agree_zh);
            privacyTv.setText(resources.getString(R.string.btlogin_privacy_zh));

            loginTv.setText(resources.getString(R.string.btlogin_sign_login_zh));

            privacyErrorNote = resources.getString(R.string.btlogin_privacy_error_zh);

        }else{
            title.setText(resources.getString(R.string.btlogin_sign_title_en));

            phoneTypeTv.setText(resources.getString(R.string.btlogin_type_phone_en));

            emailTypeTv.setText(resources.getString(R.string.btlogin_type_email_en));

            phoneNumberEt.setHint(R.string.btlogin_account_phone_en);
            emailEt.setHint(R.string.btlogin_type_email_en);

            phoneErrorNote = resources.getString(R.string.btlogin_phone_error_en);
            phoneNotRegisteredNote = resources.getString(R.string.btlogin_no_phone_error_en);
            emailNotRegisteredNote = resources.getString(R.string.btlogin_no_email_error_en);
            emailErrorNote = resources.getString(R.string.btlogin_email_error_en);

            nextStepTv.setText(resources.getString(R.string.btlogin_next_step_en));

            privacyCb.setHint(R.string.btlogin_sign_agree_en);
            privacyTv.setText(resources.getString(R.string.btlogin_privacy_en));

            loginTv.setText(resources.getString(R.string.btlogin_sign_login_en));

            privacyErrorNote = resources.getString(R.string.btlogin_privacy_error_en);
        }
    }

    private void setSelected(int selected){
        // The value is stored before the views change, so a value other than the two constants is
        // kept but alters no view, and the next-step handler then matches neither branch.
        selectedType = selected;
        if(selectedType == PHONE_TYPE){
            phoneTypeView.setVisibility(View.VISIBLE);
            emailTypeView.setVisibility(View.GONE);
            phoneTypeRl.setVisibility(View.VISIBLE);
            emailEt.setVisibility(View.GONE);
            // Focus moves to the newly shown input so the user can type straight away after
            // switching.
            phoneNumberEt.requestFocus();
        }else if(selectedType == EMAIL_TYPE){
            phoneTypeView.setVisibility(View.GONE);
            emailTypeView.setVisibility(View.VISIBLE);
            phoneTypeRl.setVisibility(View.GONE);
            emailEt.setVisibility(View.VISIBLE);
            emailEt.requestFocus();
        }
    }

    @Override
    protected void onLanguageChanged() {
        // Rerunning setText refreshes both visible labels and the stored error notes, so later
        // validation messages match the new language.
        setText();
    }
}
