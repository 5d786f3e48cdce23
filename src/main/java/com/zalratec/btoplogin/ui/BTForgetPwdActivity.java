/*
 * Lets a user who forgot their password pick phone or email, checks the entered number or address
 * locally, asks the server to send a "forget" captcha, and on success opens the reset screen
 * carrying the account details. initView finds every view and wires the listeners, then setText
 * fills in the localized strings, then an optional type, value and area_code from the starting
 * intent preselect a tab and prefill the fields. selectedType, changed only through setSelected,
 * decides which branch the next-step button takes. The area code comes from a country list screen
 * started with request code 1 and read back in onActivityResult.
 */
package com.zalratec.btoplogin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratec.btopbase.BTBaseActivity;
import com.zalratec.btopbase.BTCountryListActivity;
import com.zalratec.btopbase.module.CaptchaResultEntity;
import com.zalratec.btopbase.utils.StringHelper;
import com.zalratec.btoplogin.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BTForgetPwdActivity extends BTBaseActivity {

  private RelativeLayout phoneTypeRl;
  //语言改变后显示文本
  private TextView title;

  private TextView phoneTypeTv;
  private TextView emailTypeTv;
  private TextView nextStepTv;
  private TextView gotoLoginTv;
  private TextView areaCodeTv;

  private EditText phoneNumberEt;
  private EditText emailEt;

  private View phoneTypeView;
  private View emailTypeView;

  private ImageView back;

  /**
   * Localized messages refilled by setText on every language change, so the validation toasts
   * follow the current language.
   */
  private String emailErrorNote;
  private String phoneErrorNote;
  private String emailNotRegisteredNote;
  private String phoneNotRegisteredNote;

  /**
   * Values of selectedType; the same numbers go out as the "type" extra and are read back from it
   * in initView.
   */
  private static final int PHONE_TYPE = 1;
  private static final int EMAIL_TYPE = 2;

  /**
   * Phone stays the default unless the starting intent carries a type.
   */
  private int selectedType = PHONE_TYPE;

  /**
   * Re-runs setText so titles, hints and the cached error messages switch language without
   * recreating the screen.
   */
  @Override protected void onLanguageChanged() {
    setText();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.btlogin_activity_forgetpwd);
    initView();
  }

  private void initView() {

    // Optional prefill from the caller: type defaults to -1, meaning no prefill, and area_code to
    // -1 when absent.
    String value = getIntent().getStringExtra("value");
    int type = getIntent().getIntExtra("type", -1);
    int areaCode = getIntent().getIntExtra("area_code", -1);


    title = (TextView) findViewById(R.id.title);

    back = (ImageView) findViewById(R.id.back);
    back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        BTForgetPwdActivity.this.onBackPressed();
      }
    });

    nextStepTv = (TextView) findViewById(R.id.tv_next_button);
    nextStepTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Built before the request and declared final so the async callbacks can add the account
        // extras; the type is stored now so the reset screen knows what kind of value it receives.
        final Intent it = new Intent(BTForgetPwdActivity.this, BTResetPwdActivity.class);
        it.putExtra("type", selectedType);
        if (selectedType == PHONE_TYPE) {
          // substring(1) drops the first character of the area code text, the "+" that initView
          // prepends, so "+86" is checked as "86".
          if (!StringHelper.checkMobile(areaCodeTv.getText().toString().substring(1),
              phoneNumberEt.getText().toString())) {
            showMsg(phoneErrorNote);
            return;
          }


          // A captcha with purpose "forget" is requested only after local validation passes, and
          // the reset screen opens only from the success path below.
          netWorkServer.getCaptcha(areaCodeTv.getText().toString().substring(1),
              phoneNumberEt.getText().toString(), "forget")
              .enqueue(new Callback<CaptchaResultEntity>() {
                @Override
                public void onResponse(Call<CaptchaResultEntity> call, Response<CaptchaResultEntity> response) {
                  // no body on an HTTP error response
                  if (response.body() == null) {
                    showMsg(netErrorNote);
                    return;
                  }
                  // A body carrying an error object means the server refused the request, and its
                  // own message is shown while the user stays on this screen.
                  if (null != response.body().getError()) {
                    showMsg(response.body().getError().getMessage());
                  } else {
                    Log.d(TAG, "onResponse: captcha sent");

                    // The area code is sent as an int, so "+86" becomes 86; finish() removes this
                    // screen so going back from the reset screen does not return here.
                    it.putExtra("value", phoneNumberEt.getText().toString());
                    it.putExtra("area_code", Integer.valueOf(areaCodeTv.getText().toString().substring(1)));
                    startActivity(it);
                    finish();
                  }
                }

                @Override
                public void onFailure(Call<CaptchaResultEntity> call, Throwable t) {
                  // Transport failures such as no connection get the generic network message.
                  showMsg(netErrorNote);
                }
              });

        } else {
          if (!StringHelper.checkEmail(emailEt.getText().toString())) {
            showMsg(emailErrorNote);
            return;
          }



          // Email requests send an empty area code; the rest mirrors the phone branch except that
          // no area_code extra is added.
          netWorkServer
              .getCaptcha("", emailEt.getText().toString(), "forget")
              .enqueue(new Callback<CaptchaResultEntity>() {
                @Override
                public void onResponse(Call<CaptchaResultEntity> call, Response<CaptchaResultEntity> response) {
                  // no body on an HTTP error response
                  if (response.body() == null) {
                    showMsg(netErrorNote);
                    return;
                  }
                  if (null != response.body().getError()) {
                    showMsg(response.body().getError().getMessage());
                  } else {
                    Log.d(TAG, "onResponse: captcha sent");
                    it.putExtra("value", emailEt.getText().toString());
                    startActivity(it);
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

    phoneTypeTv = (TextView) findViewById(R.id.tv_phone_login);
    phoneTypeTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        setSelected(PHONE_TYPE);
      }
    });

    phoneTypeView = findViewById(R.id.iv_phone_login);

    emailTypeTv = (TextView) findViewById(R.id.tv_email_login);
    emailTypeTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        setSelected(EMAIL_TYPE);
      }
    });
    emailTypeView = findViewById(R.id.iv_email_login);

    areaCodeTv = (TextView) findViewById(R.id.tv_area_code);

    // Opens the country list with request code 1; the chosen code arrives in onActivityResult.
    areaCodeTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent it = new Intent(BTForgetPwdActivity.this, BTCountryListActivity.class);

        startActivityForResult(it, 1);
      }
    });

    phoneNumberEt = (EditText) findViewById(R.id.et_edit_phone);



    phoneTypeRl = (RelativeLayout) findViewById(R.id.account_phone);



    emailEt = (EditText) findViewById(R.id.et_edit_email);
    gotoLoginTv = (TextView) findViewById(R.id.tv_login);
    gotoLoginTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        BTForgetPwdActivity.this.onBackPressed();
      }
    });

    // Must run after all the findViewById calls, since it writes into these views.
    setText();

    // Runs after setText so the tab switch and prefilled values land on fully set-up views; any
    // type other than 1 fills the email field.
    if (type != -1) {
      setSelected(type);

      if (type == PHONE_TYPE) {
        areaCodeTv.setText("+" + areaCode);
        phoneNumberEt.setText(value);
      } else {
        emailEt.setText(value);
      }

    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the country picker result is handled, and a cancel keeps the current code; the returned
    // text replaces the field as is, so it must keep the leading character that substring(1) later
    // strips.
    if (resultCode == RESULT_OK && requestCode == 1) {
      areaCodeTv.setText(data.getStringExtra("area_code"));
    }
  }

  /**
   * Chooses the zh or en resource set by the inherited isZh flag; hints are set by resource id,
   * while other texts and messages go through resources.
   */
  private void setText() {
    if (isZh) {
      title.setText(resources.getString(R.string.btlogin_forget_title_zh));
      gotoLoginTv.setText(resources.getString(R.string.btlogin_forget_goto_login_zh));
      phoneTypeTv.setText(resources.getString(R.string.btlogin_type_phone_zh));
      emailTypeTv.setText(resources.getString(R.string.btlogin_type_email_zh));
      phoneNumberEt.setHint(R.string.btlogin_account_phone_zh);
      emailEt.setHint(R.string.btlogin_type_email_zh);

      phoneErrorNote = resources.getString(R.string.btlogin_phone_error_zh);
      phoneNotRegisteredNote = resources.getString(R.string.btlogin_no_phone_error_zh);
      emailNotRegisteredNote = resources.getString(R.string.btlogin_no_email_error_zh);
      emailErrorNote = resources.getString(R.string.btlogin_email_error_zh);
      nextStepTv.setText(resources.getString(R.string.btlogin_next_step_zh));

    } else {
      title.setText(resources.getString(R.string.btlogin_forget_title_en));
      phoneTypeTv.setText(resources.getString(R.string.btlogin_type_phone_en));
      emailTypeTv.setText(resources.getString(R.string.btlogin_type_email_en));
      phoneNumberEt.setHint(R.string.btlogin_account_phone_en);
      emailEt.setHint(R.string.btlogin_type_email_en);

      phoneErrorNote = resources.getString(R.string.btlogin_phone_error_en);
      phoneNotRegisteredNote = resources.getString(R.string.btlogin_no_phone_error_en);
      emailNotRegisteredNote = resources.getString(R.string.btlogin_no_email_error_en);
      emailErrorNote = resources.getString(R.string.btlogin_email_error_en);

      gotoLoginTv.setText(resources.getString(R.string.btlogin_forget_goto_login_en));
      nextStepTv.setText(resources.getString(R.string.btlogin_next_step_en));
    }
  }

  /**
   * Shows one input and its tab indicator, hides the other, and focuses the visible field; a value
   * other than 1 or 2 changes selectedType but leaves the views unchanged.
   */
  private void setSelected(int selected) {

    selectedType = selected;

    if (selectedType == PHONE_TYPE) {
      phoneTypeView.setVisibility(View.VISIBLE);
      emailTypeView.setVisibility(View.GONE);

      phoneTypeRl.setVisibility(View.VISIBLE);
      emailEt.setVisibility(View.GONE);

      phoneNumberEt.requestFocus();
    } else if (selectedType == EMAIL_TYPE) {
      phoneTypeView.setVisibility(View.GONE);
      emailTypeView.setVisibility(View.VISIBLE);

      phoneTypeRl.setVisibility(View.GONE);
      emailEt.setVisibility(View.VISIBLE);

      emailEt.requestFocus();
    }
  }

  /**
   * Both the back arrow and the go-to-login link route through here, which keeps the default back
   * behaviour.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
}
