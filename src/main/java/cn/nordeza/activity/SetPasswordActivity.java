/*
 * Final step of both registration and password recovery: the user types a new password twice, and
 * the screen sends it along with the phone number and verification code passed in from the
 * previous screen. The "type" extra picks the mode: 0 registers, and any other value resets the
 * password and relabels the button and heading. The next button is enabled only while both fields
 * are non-empty, and each click checks length and equality before anything is sent. A successful
 * registration leads straight into login, which stores the user id, token and login data in
 * Constant, preferences and the database, then opens MainActivity. A successful reset updates the
 * stored password and opens LoginActivity.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.model.SaveUserInfo;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.prot.id1001.GetLoginProt;
import cn.nordeza.prot.id1001.GetRegisterProt;
import cn.nordeza.storage.SPStorage;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.DatabaseUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

/**
 * 设置密码
 */
public class SetPasswordActivity extends BaseActivity {
    private EditText setPasswordEt;// 设置密码
    private EditText resetPasswordEt;// 再次设置密码
    private Button nextBtn;
    private TextView first_password_title;

    /**
     * Each flag tracks whether its field is non-empty; setNextBtnClickable enables the button only
     * when both are true.
     */
    private boolean isHavetPassword = false;
    private boolean isHavetRePassword = false;

    private GetRegisterProt registerProt;

    /**
     * Taken from the previous screen's extras and sent unchanged with the register or reset
     * request.
     */
    private String telephone;
    private String validCode;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_sure_password);
        // initView must run before the extras are read, because the else branch below changes
        // nextBtn and first_password_title, which must already be found.
        initView();

        Bundle bundle = getIntent().getExtras();
        telephone = bundle.getString("tele_number");
        validCode = bundle.getString("valid_code");
        type = bundle.getInt("type");

        // 0 means registration; every other value is treated as password recovery.
        if (type == 0) {
            setTitle(R.string.register);
            setRightBtnVisible(View.INVISIBLE);
        } else {
            setTitle(R.string.find_lost_password);
            setRightBtnVisible(View.INVISIBLE);
            nextBtn.setText(getResources().getString(R.string.save_text));
            first_password_title.setText(getResources().getString(R.string.set_new_password));
        }
    }

    private void initView() {
        first_password_title = (TextView) findViewById(R.id.first_password_title);
        setPasswordEt = (EditText) findViewById(R.id.setPasswordEt);
        resetPasswordEt = (EditText) findViewById(R.id.resetPasswordEt);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        // Starts disabled; only the two text watchers can turn it on.
        nextBtn.setEnabled(false);

        setPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length is checked before trimming, so a field holding only spaces counts as
                // filled; the click handler trims and validates again.
                if (s.length() > 0) {
                    isHavetPassword = true;
                } else {
                    isHavetPassword = false;
                }
                setNextBtnClickable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        resetPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    isHavetRePassword = true;
                } else {
                    isHavetRePassword = false;
                }
                setNextBtnClickable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pw = setPasswordEt.getText().toString().trim();
                String pwd = resetPasswordEt.getText().toString().trim();
                // Both trimmed entries must be 6 to 32 characters inclusive; a 5-character
                // password, for example, shows the length toast and nothing is sent.
                if (pw.length() < 6 || pw.length() > 32 || pwd.length() < 6 || pwd.length() > 32) {
                    CommonUtils.showToast(SetPasswordActivity.this, R.string.pass_word_length);
                    return;
                }

                // Equality is checked only after length, so two valid-length entries that differ
                // show the mismatch toast.
                if (!pw.equals(pwd)) {
                    CommonUtils.showToast(SetPasswordActivity.this, R.string.two_password_not_equal);
                    return;
                }

                if (type == 0) {
                    // The trimmed first entry is the password sent in both modes.
                    register(telephone, pw, validCode);
                } else {
                    findPasswrod(telephone, pw, validCode);
                }
            }
        });
    }

    // 注册
    private void register(final String tele_number, final String password, final String code) {
        RequestParams params = GetParamsUtils.getInstance().getRegisterParams(tele_number, password, code);
        HttpSendUtils.getInstance().sendHttpRequest("https://www.app-server.example/mobileuser.do?ac=register", params, new MyRequestCallBack<String>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
                // A false isCanExtend drops the response silently.
                if (isCanExtend) {
                    getRegisterData(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        });
    }

    /**
     * 获取密码
     */
    private void findPasswrod(final String tele_number, final String password, final String code) {
        RequestParams params = GetParamsUtils.getInstance().getPasswordParams(tele_number, password, code);
        HttpSendUtils.getInstance().sendHttpRequest("https://www.app-server.example/mobileuser.do?ac=getpassword", params, new MyRequestCallBack<String>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
                if (isCanExtend) {
                    // An empty body is treated as a connection failure and is not parsed.
                    if (TextUtils.isEmpty(responseInfo.result)) {
                        CommonUtils.showConnectFailedToast(SetPasswordActivity.this);
                    } else {
                        CommonProt findPasswrodProt = JsonUtils.getInstance().getJsonData(responseInfo.result, CommonProt.class);
                        if (findPasswrodProt.status == 1) {
                            // 找回密码时可能尚未登录
                            if (Constant.loginData != null) {
                                Constant.loginData.password = password;
                            }
                            // The local record for Constant.USER_ID gets the new password whether
                            // or not a user is logged in.
                            DatabaseUtils.getInstance(SetPasswordActivity.this).modifyPassword(password, Constant.USER_ID);
                            CommonUtils.showToast(SetPasswordActivity.this, R.string.setting_success);
                            // After a reset the user is sent to LoginActivity instead of being
                            // logged in here.
                            Intent intent = new Intent(SetPasswordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // The server's msg text is shown as is.
                            Toast.makeText(SetPasswordActivity.this, findPasswrodProt.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        });
    }

    /**
     * 登录
     */
    public void login(final String tele_number, final String password) {
        // Called after registration with the stored phone number and the trimmed text of the first
        // password field.
        RequestParams params = GetParamsUtils.getInstance().getLogverifyParams(tele_number, password);
        HttpSendUtils.getInstance().sendHttpRequest("https://www.app-server.example/mobileuser.do?ac=logverify", params, new MyRequestCallBack<String>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, boolean isCanExtend) {
                if (isCanExtend) {
                    GetLoginProt model = JsonUtils.getInstance().getJsonData(responseInfo.result, GetLoginProt.class);
                    if (model.status == 1) {
                        // Session state goes into Constant first so later screens see the
                        // logged-in user; the id is also kept in SPStorage and the full record is
                        // written to the database by saveToDb.
                        Constant.USER_ID = model.data.id;
                        Constant.TOKEN = model.token;
                        Constant.loginData = model.data;
                        SPStorage.getInstance(SetPasswordActivity.this).saveUserId(model.data.id);

                        saveToDb(model);

                        Intent intent = new Intent(SetPasswordActivity.this, MainActivity.class);
                        Bundle bundle = new Bundle();
                        // MainActivity receives showType 3 in its extras.
                        bundle.putInt("showType", 3);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(SetPasswordActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        });
    }

    /**
     * Copies the login response into a SaveUserInfo record and writes it through DatabaseUtils.
     */
    public void saveToDb(GetLoginProt model) {
        SaveUserInfo userInfo = new SaveUserInfo();
        userInfo.id = model.data.id;
        userInfo.token = model.token;
        userInfo.name = model.data.name;
        // The server sends a bare file name; it is prefixed with a fixed image base address so a
        // full path is stored.
        userInfo.headImg = "http://www.app-server.example:8098/Images/" + model.data.headImg;
        userInfo.level = model.data.level;
        userInfo.nickName = model.data.nickName;
        // The stored password is the one the server returns in data, not the text typed on this
        // screen.
        userInfo.password = model.data.password;
        userInfo.sex = model.data.sex;
        userInfo.birthday = model.data.birthday;
        userInfo.mobile = model.data.mobile;
        userInfo.email = model.data.email;
        DatabaseUtils.getInstance(this).saveUserInfo(userInfo);
    }

    public void getRegisterData(String response) {
        registerProt = JsonUtils.getInstance().getJsonData(response, GetRegisterProt.class);
        if (registerProt.status == 1) {
            CommonUtils.showToast(this, R.string.register_success);
            // login reads the password again from setPasswordEt rather than receiving it, so the
            // field must still hold what was registered.
            login(telephone, setPasswordEt.getText().toString().trim());
        } else {
            Toast.makeText(this, registerProt.msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void setNextBtnClickable() {
        // Both flags must be true; clearing either field disables the button again.
        if (isHavetPassword && isHavetRePassword) {
            nextBtn.setEnabled(true);
        } else {
            nextBtn.setEnabled(false);
        }
    }

    @Override
    public void onLeftClick() {
        back();
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void changeNetState(boolean isConnectNetWork) {
    }
}
