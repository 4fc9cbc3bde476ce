/*
 * Hosts the app's four tab pages (home, activity, shopping, personal) in one container and
 * switches by showing one fragment and hiding the other three. onCreate records the screen size,
 * starts NetworkStateService, wires the tab buttons, adds or recovers the fragments, then opens
 * the tab chosen by the "showType" extra; onNewIntent does the same for later intents. Each show
 * method greys all tabs through clearAllStatus, highlights its own tab, swaps the action bar
 * layout and wires that layout's buttons; the shopping and personal tabs also start LoginActivity
 * when USER_ID is -1. Network state toggles a banner, and exiting needs two back presses within
 * two seconds.
 */
package cn.nordeza.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.fragment.ActivityFragment;
import cn.nordeza.fragment.HomeFragment;
import cn.nordeza.fragment.PersonalFragment;
import cn.nordeza.fragment.ShoppingFragment;
import cn.nordeza.service.NetworkStateService;
import cn.nordeza.utils.AppManager;
import cn.nordeza.utils.CommonUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		ShoppingFragment.OnShoppingListHaveDataListener
{
	private LinearLayout head_btn, activity_btn, shopping_btn, personal_btn,
			network_state_layout;
	private ImageView head_iv, activity_iv, shopping_iv, personal_iv;
	private TextView head_tv, activity_tv, shopping_tv, personal_tv;
	private HomeFragment homeFragment;
	private ActivityFragment activityFragment;
	private PersonalFragment personalFragment;
	private ShoppingFragment shoppingFragment;
	/**
	 * Requested tab: 0 home, 1 activity, 2 shopping, 3 personal. Any other value leaves whichever
	 * tab is already showing.
	 */
	private int showType = 0;
	// 1: normal, 0: editing
	private int shoppingStatus = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Screen width and height are stored globally in Constant for other screens to read.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Constant.SCREEN_WIDTH = wm.getDefaultDisplay().getWidth();
		Constant.SCREEN_HEIGHT = wm.getDefaultDisplay().getHeight();
		// The service is started on every create of this activity. The receiver registered at the
		// end of onCreate is unregistered in onDestroy.
		Intent i = new Intent(this, NetworkStateService.class);
		startService(i);
		initView();
		initFragment(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Without extras, showType keeps its previous value, which is 0 on first create.
		if (bundle != null)
		{
			showType = bundle.getInt("showType");
		}
		// initFragment has already committed a transaction showing home, so this switch commits a
		// second one on top; showType 2, for example, ends with shopping shown.
		switch (showType)
		{
		case 0:
			showHomeFragment();
			break;
		case 1:
			showActivityFragment();
			break;
		case 2:
			showShoppingFragment();
			break;
		case 3:
			showPersonalFragment();
			break;
		default:
			break;
		}
		registNetWorkReceiver();
	}

	private void initView()
	{
		network_state_layout = (LinearLayout) findViewById(R.id.main_network_state_layout);
		network_state_layout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent mIntent = new Intent();
				// Tapping the offline banner targets the system wireless settings screen by its
				// explicit component name.
				ComponentName comp = new ComponentName("com.android.settings",
						"com.android.settings.WirelessSettings");
				mIntent.setComponent(comp);
				mIntent.setAction("android.intent.action.VIEW");
				try
				{
					startActivity(mIntent);
				}
				catch (ActivityNotFoundException e)
				{
					// 没有该设置页面的机型上不跳转
				}
			}
		});
		head_btn = (LinearLayout) findViewById(R.id.head_btn);
		activity_btn = (LinearLayout) findViewById(R.id.activity_btn);
		shopping_btn = (LinearLayout) findViewById(R.id.shopping_btn);
		personal_btn = (LinearLayout) findViewById(R.id.personal_btn);
		head_iv = (ImageView) findViewById(R.id.head_iv);
		activity_iv = (ImageView) findViewById(R.id.activity_iv);
		shopping_iv = (ImageView) findViewById(R.id.shopping_iv);
		personal_iv = (ImageView) findViewById(R.id.personal_iv);
		head_tv = (TextView) findViewById(R.id.head_tv);
		activity_tv = (TextView) findViewById(R.id.activity_tv);
		shopping_tv = (TextView) findViewById(R.id.shopping_tv);
		personal_tv = (TextView) findViewById(R.id.personal_tv);

		// All four tab buttons go to this activity's onClick, which dispatches by view id.
		head_btn.setOnClickListener(this);
		activity_btn.setOnClickListener(this);
		shopping_btn.setOnClickListener(this);
		personal_btn.setOnClickListener(this);
	}

	private void initFragment(Bundle savedInstanceState)
	{
		// 重建时（旋转、进程恢复）四个页面已由系统恢复，按tag找回，不再重复添加
		if (savedInstanceState != null)
		{
			homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
			activityFragment = (ActivityFragment) getSupportFragmentManager().findFragmentByTag("activity");
			shoppingFragment = (ShoppingFragment) getSupportFragmentManager().findFragmentByTag("shopping");
			personalFragment = (PersonalFragment) getSupportFragmentManager().findFragmentByTag("personal");
		}
		// Any fragment not found by tag, and all four on first create, are built new, so after
		// this block none of the fields is null.
		if (homeFragment == null)
		{
			homeFragment = HomeFragment.newInstance();
		}
		if (activityFragment == null)
		{
			activityFragment = ActivityFragment.newInstance();
		}
		if (shoppingFragment == null)
		{
			shoppingFragment = ShoppingFragment.newInstance(this);
		}
		if (personalFragment == null)
		{
			personalFragment = PersonalFragment.newInstance();
		}
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		if (savedInstanceState == null)
		{
			// These tags must match the findFragmentByTag strings above, or a restore would build
			// new, unattached fragments.
			ft.add(R.id.fragmentContent, homeFragment, "home");
			ft.add(R.id.fragmentContent, activityFragment, "activity");
			ft.add(R.id.fragmentContent, personalFragment, "personal");
			ft.add(R.id.fragmentContent, shoppingFragment, "shopping");
		}
		// Home is the initial tab either way. commitAllowingStateLoss lets the commit go ahead
		// even after state has been saved.
		ft.show(homeFragment);
		ft.hide(activityFragment);
		ft.hide(personalFragment);
		ft.hide(shoppingFragment);
		ft.commitAllowingStateLoss();
	}

	/**
	 * setCustomView inflates a fresh layout on each tab switch, so the home bar's three buttons
	 * must be wired again every time home is shown.
	 */
	private void setHomePageActionBar(View customView)
	{
		View list_btn = customView.findViewById(R.id.home_list_btn);
		list_btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MainActivity.this,
						ProgramClassifyActivity.class);
				startActivity(intent);
			}
		});
		View searchBtn = customView.findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MainActivity.this,
						SearchActivity.class);
				startActivity(intent);
			}
		});
		View message_Btn = customView.findViewById(R.id.message_btn);
		message_Btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MainActivity.this,
						MessageActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// The activity is reused here; without extras it re-shows the tab last requested through
		// showType.
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			showType = bundle.getInt("showType");
		}
		switch (showType)
		{
		case 0:
			showHomeFragment();
			break;
		case 1:
			showActivityFragment();
			break;
		case 2:
			showShoppingFragment();
			break;
		case 3:
			showPersonalFragment();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Resuming while signed out forces the home tab. If LoginActivity was opened from the
		// shopping tab and closed without signing in, the user lands back on home.
		if (Constant.USER_ID == -1)
		{
			clearAllStatus();
			head_iv.setBackgroundResource(R.drawable.homepage_blue);
			head_tv.setTextColor(getResources().getColor(R.color.bule));
			showHomeFragment();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.head_btn:
			showHomeFragment();
			break;
		case R.id.activity_btn:
			showActivityFragment();
			break;
		case R.id.shopping_btn:
			showShoppingFragment();
			break;
		case R.id.personal_btn:
			showPersonalFragment();
			break;
		default:
			break;
		}
	}

	public void showHomeFragment()
	{
		clearAllStatus();
		head_iv.setBackgroundResource(R.drawable.homepage_blue);
		head_tv.setTextColor(getResources().getColor(R.color.bule));
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// The home bar carries the classify, search and message buttons wired by
		// setHomePageActionBar.
		actionBar.setCustomView(R.layout.actionbar_homepage);
		View customView = actionBar.getCustomView();
		setHomePageActionBar(customView);
		ft.show(homeFragment);
		ft.hide(activityFragment);
		ft.hide(personalFragment);
		ft.hide(shoppingFragment);
		ft.commitAllowingStateLoss();
	}

	public void showActivityFragment()
	{
		clearAllStatus();
		activity_iv.setBackgroundResource(R.drawable.activity_green);
		activity_tv.setTextColor(getResources().getColor(R.color.bule));
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// The activity tab uses the common bar with its title text and both side buttons hidden.
		actionBar.setCustomView(R.layout.actionbar_common);
		View customView = actionBar.getCustomView();
		TextView title = (TextView) customView
				.findViewById(R.id.title_name_tv);
		title.setText(getResources().getString(R.string.activityHeader));
		customView.findViewById(R.id.title_left_btn)
				.setVisibility(View.INVISIBLE);
		customView.findViewById(R.id.title_right_btn).setVisibility(
				View.INVISIBLE);
		ft.show(activityFragment);
		ft.hide(personalFragment);
		ft.hide(homeFragment);
		ft.hide(shoppingFragment);
		ft.commitAllowingStateLoss();
	}

	public void showShoppingFragment()
	{
		clearAllStatus();
		shopping_iv.setBackgroundResource(R.drawable.program_red);
		shopping_tv.setTextColor(getResources().getColor(R.color.bule));
		// Signed out, the login screen is started but the rest still runs, so the shopping page is
		// shown underneath; onResume then returns to home if the user is still signed out.
		if (Constant.USER_ID == -1)
		{
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
		}
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		actionBar.setCustomView(R.layout.actionbar_common2);
		View customView = actionBar.getCustomView();
		final TextView right_tv = (TextView) customView
				.findViewById(R.id.title_right_tv);
		View rightBtn = customView.findViewById(R.id.title_right_btn);
		rightBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Toggles between 1 (normal) and 0 (editing), labels the button "ok" while
				// editing, and passes the new state to the fragment.
				if (shoppingStatus == 0)
				{
					shoppingStatus = 1;
					right_tv.setText(getResources().getString(R.string.edit));
				}
				else
				{
					shoppingStatus = 0;
					right_tv.setText(getResources().getString(R.string.ok));
				}
				shoppingFragment.onShoppingEditBtnClick(shoppingStatus);
			}
		});
		// Every opening of the tab resets edit mode to normal and the label to "edit".
		shoppingStatus = 1;
		right_tv.setText(getResources().getString(R.string.edit));
		// 由showType=2新建本页时购物车页面的视图还未创建，其初始即为非编辑状态
		if (shoppingFragment.getView() != null)
		{
			shoppingFragment.onShoppingEditBtnClick(1);
		}
		ft.show(shoppingFragment);
		ft.hide(homeFragment);
		ft.hide(activityFragment);
		ft.hide(personalFragment);
		ft.commitAllowingStateLoss();
	}

	public void showPersonalFragment()
	{
		clearAllStatus();
		personal_iv.setBackgroundResource(R.drawable.person_yellow);
		personal_tv.setTextColor(getResources().getColor(R.color.bule));
		if (Constant.USER_ID == -1)
		{
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
		}
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		actionBar.setCustomView(R.layout.actionbar_common);
		View customView = actionBar.getCustomView();
		customView.findViewById(R.id.title_left_btn).setVisibility(
				View.INVISIBLE);
		// On the personal bar the left button is hidden and the right one opens SettingActivity.
		View settingBtn = customView.findViewById(R.id.title_right_btn);
		settingBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MainActivity.this,
						SettingActivity.class);
				startActivity(intent);
			}
		});
		ft.show(personalFragment);
		ft.hide(homeFragment);
		ft.hide(activityFragment);
		ft.hide(shoppingFragment);
		ft.commitAllowingStateLoss();
	}

	public void clearAllStatus()
	{
		// Puts every tab back to its grey icon and black text; each show method calls this first
		// and then highlights its own tab.
		head_iv.setBackgroundResource(R.drawable.homepage_grey);
		activity_iv.setBackgroundResource(R.drawable.activity_grey);
		shopping_iv.setBackgroundResource(R.drawable.program_grey);
		personal_iv.setBackgroundResource(R.drawable.person_grey);
		head_tv.setTextColor(getResources().getColor(R.color.text_black));
		activity_tv.setTextColor(getResources().getColor(R.color.text_black));
		shopping_tv.setTextColor(getResources().getColor(R.color.text_black));
		personal_tv.setTextColor(getResources().getColor(R.color.text_black));
	}

	@Override
	public void onShoppingListHaveData(boolean haveData)
	{
		// ShoppingFragment reports whether its list has items. The bar is touched only while
		// shopping is visible, because otherwise the custom view belongs to another tab and
		// title_right_btn would be, for example, the personal settings button.
		if (!shoppingFragment.isHidden())
		{
			View customView = actionBar.getCustomView();
			customView.findViewById(R.id.title_right_btn).setVisibility(
					haveData ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onLeftClick()
	{

	}

	@Override
	public void onRightClick()
	{

	}

	@Override
	public void changeNetState(boolean isConnectNetWork)
	{
		// The offline banner is hidden while connected and shown otherwise.
		if (isConnectNetWork)
		{
			network_state_layout.setVisibility(View.GONE);
		}
		else
		{
			network_state_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed()
	{
		// exitTime comes from BaseActivity. A press more than 2000 ms after the last recorded one
		// only shows a toast and records the time, while a press within 2000 ms exits. Presses at
		// 0 and 1500 ms exit; presses at 0 and 2500 ms only toast twice.
		if (System.currentTimeMillis() - exitTime > 2000)
		{
			CommonUtils.showToast(MainActivity.this, R.string.exit_toast);
			exitTime = System.currentTimeMillis();
		}
		else
		{
			AppManager.getAppManager().AppExit(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters the network receiver registered in onCreate.
		unRegistNetWorkReceiver();
	}
}
