/*
 * Shows the user's name, level badge and avatar above entries that open account, order,
 * collection, space and create screens, and signs the user out. onCreateView inflates the layout,
 * initView binds the widgets and widens the logout button, and initListener maps each entry to the
 * activity it starts without finishing the host. onResume copies the saved user record, found by
 * the id held in SPStorage, into the shared Constant fields; onResume and onHiddenChanged then
 * repaint the header from Constant and treat a USER_ID of -1 as signed out. logout sends the
 * request, and getLogoutData clears the stored record, the saved id and the Constant session when
 * the server returns status 1.
 */
package cn.nordeza.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.activity.CreateShowActivity;
import cn.nordeza.activity.LoginActivity;
import cn.nordeza.activity.MyCollectActivity;
import cn.nordeza.activity.MySpaceActivity;
import cn.nordeza.activity.OrderManageActivity;
import cn.nordeza.activity.UserAccountActivity;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.model.SaveUserInfo;
import cn.nordeza.prot.CommonProt;
import cn.nordeza.storage.SPStorage;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.DatabaseUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.ImageLoaderUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.widget.LazyFragment;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

@SuppressLint("ValidFragment")
public class PersonalFragment extends LazyFragment {

	/**
	 * Root view inflated in onCreateView and searched by initView.
	 */
	private View view;

	private ImageView userIcon;
	private ImageView personal_level_iv;
	private TextView userName;
	
	private RelativeLayout orderManageBtn;
	private RelativeLayout myCollectBtn;
	private RelativeLayout mySpaceBtn;
	private RelativeLayout createShowBtn;
	private TextView exitAccountBtn;

	public static PersonalFragment newInstance() {
		PersonalFragment newFragment = new PersonalFragment();
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.personal_fragment, container, false);
		initView();
		initListener();
		return view;
	}

	private void initView() {
		userIcon = (ImageView) view.findViewById(R.id.user_icon);
		personal_level_iv = (ImageView) view.findViewById(R.id.personal_level_iv);
		userName = (TextView) view.findViewById(R.id.user_name);
		
		orderManageBtn = (RelativeLayout) view.findViewById(R.id.order_manage_btn);
		myCollectBtn = (RelativeLayout) view.findViewById(R.id.my_collect_btn);
		mySpaceBtn = (RelativeLayout) view.findViewById(R.id.my_space_btn);
		createShowBtn = (RelativeLayout) view.findViewById(R.id.create_show_btn);
		exitAccountBtn = (TextView) view.findViewById(R.id.exit_account_btn);
		// The cast holds only while the logout button's parent in the layout is a LinearLayout;
		// any other parent makes it throw ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) exitAccountBtn.getLayoutParams();
		// Integer division runs before the multiply: with SCREEN_WIDTH 1080 and dip2px returning
		// 60 for 20 dp, the width is 1080 / 4 * 3 + 60 = 810 + 60 = 870 pixels.
		params.width = Constant.SCREEN_WIDTH / 4 * 3 + CommonUtils.dip2px(getActivity(), 20);
		// Setting the params back makes the view request a new layout so the changed width is
		// applied.
		exitAccountBtn.setLayoutParams(params);
	}

	private void initListener() {
		// Each entry starts its activity without finishing the host, so Back returns to this
		// fragment and onResume refreshes the header.
		userIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), UserAccountActivity.class);
				startActivity(intent);
			}
		});
		orderManageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OrderManageActivity.class);
				startActivity(intent);
			}
		});
		myCollectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyCollectActivity.class);
				startActivity(intent);
			}
		});
		mySpaceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MySpaceActivity.class);
				startActivity(intent);
			}
		});
		createShowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CreateShowActivity.class);
				startActivity(intent);
			}
		});
		exitAccountBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}
	
	private void logout() {
		// Request parameters for the logout call come from GetParamsUtils.
		RequestParams params = GetParamsUtils.getInstance().logoutParams();
		
		HttpSendUtils.getInstance().sendHttpRequest("https://www.example-shop.example/mobileuser.do?ac=logout", params,
				new MyRequestCallBack<String>(getActivity()) {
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
				// The body is parsed only when the callback reports isCanExtend; otherwise this
				// method drops the result.
				if (isCanExtend) {
					getLogoutData(responseInfo.result);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Failures are left to MyRequestCallBack's own handling.
				super.onFailure(error, msg);
			}
		});
	}
	/**
	 * Parses the reply into CommonProt and toasts its msg whatever the status; the session is
	 * cleared only when status is 1.
	 */
	public void getLogoutData(String result) {
		CommonProt logoutProt = JsonUtils.getInstance().getJsonData(result, CommonProt.class);
		CommonUtils.showToast(getActivity(), logoutProt.msg);
		if (logoutProt.status == 1) {
			//退出登录
			DatabaseUtils.getInstance(getActivity()).deleteByUserId(Constant.USER_ID + "");
			SPStorage.getInstance(getActivity()).deleteUserId();
			// -1 is the signed-out marker that onResume and onHiddenChanged test before drawing
			// the header.
			Constant.USER_ID = -1;
			Constant.TOKEN = "";
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The saved record is looked up by the id stored in SPStorage, turned into a string; when
		// no record is found, Constant keeps whatever session it already held.
		SaveUserInfo saveUserInfo = DatabaseUtils.getInstance(getActivity()).getSaveUserInfoByUserId(SPStorage.getInstance(getActivity()).getUserId() + "");
		
		if (saveUserInfo != null) {
			// Copying the record into Constant lets onHiddenChanged and the header code below read
			// the user without touching the database again.
			Constant.USER_ID = saveUserInfo.id;
			Constant.TOKEN = saveUserInfo.token;
			
			Constant.loginData.id = saveUserInfo.id;
			Constant.loginData.name = saveUserInfo.name;
			Constant.loginData.headImg = saveUserInfo.headImg;
			Constant.loginData.level = saveUserInfo.level;
			Constant.loginData.nickName = saveUserInfo.nickName;
			Constant.loginData.password = saveUserInfo.password;
			Constant.loginData.sex = saveUserInfo.sex;
			Constant.loginData.birthday = saveUserInfo.birthday;
			Constant.loginData.mobile = saveUserInfo.mobile;
			Constant.loginData.email = saveUserInfo.email;
		}
		
		// A USER_ID of -1 means signed out, so the header falls back to an empty name and the
		// default icon.
		if (Constant.USER_ID != -1) {
			userName.setText(Constant.loginData.nickName);
			setLevelImage(personal_level_iv, Constant.loginData.level);
			ImageLoaderUtils.getInstance().displayImageByCustomOptions(Constant.loginData.headImg, userIcon);
		} else {
			userName.setText("");
			userIcon.setImageResource(R.drawable.default_user_icon);
		}
	}
	/**
	 * Maps level 1 to 6 onto the level1 to level6 backgrounds; any other value, such as 0, 7 or a
	 * negative number, falls to the default case and shows level1.
	 */
	public void setLevelImage(ImageView iv, int level) {
		switch (level) {
		case 1:
			iv.setBackgroundResource(R.drawable.level1);
			break;
		case 2:
			iv.setBackgroundResource(R.drawable.level2);
			break;
		case 3:
			iv.setBackgroundResource(R.drawable.level3);
			break;
		case 4:
			iv.setBackgroundResource(R.drawable.level4);
			break;
		case 5:
			iv.setBackgroundResource(R.drawable.level5);
			break;
		case 6:
			iv.setBackgroundResource(R.drawable.level6);
			break;
		default:
			iv.setBackgroundResource(R.drawable.level1);
			break;
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing or hiding a fragment does not call onResume, so the header is repainted here
		// whenever the fragment becomes visible.
		if (!hidden) {
			// Unlike onResume this does not reload from the database; it draws whatever session
			// Constant holds now.
			if (Constant.USER_ID == -1) {
				userName.setText("");
				userIcon.setImageResource(R.drawable.default_user_icon);
			} else {
				userName.setText(Constant.loginData.nickName);
				setLevelImage(personal_level_iv, Constant.loginData.level);
				ImageLoaderUtils.getInstance().displayImageByCustomOptions(Constant.loginData.headImg, userIcon);
			}
		}
	}

	@Override
	protected void onLazyLoad() {
		
	}

	@Override
	protected void onInvisible() {
		
	}
	
}
