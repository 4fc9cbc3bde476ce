/*
 * Lets the user edit a name that arrives in the launching intent and hands it back as an activity
 * result. The action-bar save button trims the text, and only a name of 2 to 10 characters is
 * returned under the key name with RESULT_OK before the screen closes. Any other length shows a
 * hint toast and keeps the screen open.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.nordeza.R;
import cn.nordeza.utils.CommonUtils;

public class ChangeUserNameActivity extends BaseActivity{
	
	private EditText changeNameText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_username);
		actionBar.setCustomView(R.layout.activity_change_username_actionbar);
		customView = actionBar.getCustomView();
		customView.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeUserNameActivity.this.back();
			}
		});
		customView.findViewById(R.id.username_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed before the length test, so " ab " is returned as "ab" and passes.
				String name = changeNameText.getText().toString().trim();
				if(name.length() >= 2 && name.length() <= 10){
					Intent intent = new Intent();
					Bundle  bundle = new Bundle();
					bundle.putString("name", name);
					intent.putExtras(bundle);
					ChangeUserNameActivity.this.setResult(RESULT_OK, intent);
					ChangeUserNameActivity.this.finish();
				}else{
					CommonUtils.showToast(ChangeUserNameActivity.this, R.string.change_nick_name_hit);
				}

			}
		});
		initView();
		// initView must run first, since changeNameText is only assigned there. The launching
		// intent needs extras, and their user_name value prefills the field.
		Bundle bd = this.getIntent().getExtras();
		changeNameText.setText(bd.getString("user_name"));
	}

	private void initView(){
		changeNameText = (EditText) findViewById(R.id.change_username_edit);
	}
	
	@Override
	public void onLeftClick() {
		
	}

	@Override
	public void onRightClick() {
		
	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {
		
	}

}
