/*
 * Runs a keyword search scoped to one shop, with a search box, a clear icon and a cancel button in
 * the action bar. Submitting non-empty text opens SearchResultActivity with search_class 5002, the
 * shop id and the trimmed keyword, then closes this screen. The shop id and any prefilled text
 * come from the launching intent's extras.
 */
package cn.nordeza.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.utils.CommonUtils;

public class SearchInShopActivity extends BaseActivity {
	
	/**
	 * Stays -1 only when the intent has no extras; with extras but no shopId key, Bundle.getInt
	 * yields 0.
	 */
	private int shopId = -1;
	private String searchTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903106);

		actionBar = this.getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(2130903107);
		View actionBar_custom = actionBar.getCustomView();

		final EditText searchEt = (EditText) actionBar_custom
				.findViewById(R.id.searchEt);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The IME send action or any Enter key event submits; event is null-checked only
				// for the key test.
				if (actionId == EditorInfo.IME_ACTION_SEND || event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					// 判断是否输入为空
					if (TextUtils.isEmpty(searchEt.getText().toString().trim())) {
						CommonUtils.showToast(SearchInShopActivity.this,
								2131296533);
					} else {
						Intent intent = new Intent(SearchInShopActivity.this,
								SearchResultActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("search_class",
								5002);
						// Forwarded under shop_id, while the incoming extra is read under shopId.
						bundle.putInt("shop_id", shopId);
						bundle.putInt("enter_type",
								1000);
						bundle.putString("key_word", searchEt.getText().toString().trim());
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				}
				return false;
			}
		});

		final ImageView clearIv = (ImageView) actionBar_custom
				.findViewById(R.id.clearIv);
		// 搜索输入框文字监听，为空隐藏删除按钮
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					clearIv.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the icon's space in the layout while the box is empty.
					clearIv.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 清空文字
		clearIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEt.setText("");
			}
		});

		TextView cancel_btn = (TextView) actionBar_custom
				.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Read after the text watcher is attached, so prefilled text shows the clear icon; a
		// missing search_result leaves the box empty.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			shopId = bundle.getInt("shopId");
			searchTxt = bundle.getString("search_result");
			searchEt.setText(searchTxt);
		}
	}

	@Override
	public void changeNetState(boolean isConnectNetWork) {

	}

	@Override
	public void onLeftClick() {

	}

	@Override
	public void onRightClick() {
		
	}
}
