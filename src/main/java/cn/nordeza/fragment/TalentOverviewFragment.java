/*
 * Shows one talent's detail page: a half-screen image pager with a page counter, the name,
 * popularity, actor, price, duration, sales count and a seven-day availability strip. onCreateView
 * restores talentId, takes the listener from the host activity if none was passed, binds the views
 * and requests the detail, and onHiddenChanged repeats that request. A successful reply goes
 * through the handler, which fills the header, rebuilds the pager images, informs the listener and
 * then requests the actor's week calendar. talentOverviewProt is shared state: each parse replaces
 * it, and the schedule button sends its data on.
 */
package cn.nordeza.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.activity.SelectScheduleActivity;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.id1002.GetTalentOverviewProt;
import cn.nordeza.prot.id1002.data.datainfo.TalentOverviewCirclePlayList;
import cn.nordeza.prot.id1007.GetCalendarOfWeekProt;
import cn.nordeza.utils.CommonUtils;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.ImageLoaderUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.widget.LazyFragment;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers the two-argument constructor; recreation still works because that
 * constructor also copies talentId into the arguments.
 */
@SuppressLint("ValidFragment")
public class TalentOverviewFragment extends LazyFragment {
    private View view;
    private ViewPager overviewViewPager;
    /**
     * Page counter over the pager: the one-based index of the selected image and the image count,
     * both "0" until images arrive.
     */
    private TextView currentPage, totalPage;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * This same list instance is handed to the adapter, so clearing and refilling it here changes
     * what the adapter reads.
     */
    private List<ImageView> overviewPicList;
    private TextView talent_time_title, talentNameTv, talentTemperatureTv, talentStarTv, talentPriceTv, talentTimeTv, talentOrderNumTv;
    private LinearLayout checkTimeBtn;
    /**
     * A value of -1 makes getTalentOverviewData send nothing.
     */
    private int talentId;
    /**
     * Starts as an empty object so the schedule button has something to read before the first
     * reply, then is replaced by every parsed detail reply.
     */
    private GetTalentOverviewProt talentOverviewProt;
    private String talentUrl = "https://www.talent-app.example/mobilegoods.do?ac=getGoodsDetail";
    private String scheduleUrl = "https://www.talent-app.example/mobilecalendar.do?ac=getActorCalendarOfWeek";
    /**
     * Null after the no-argument constructor until onCreateView casts the host activity, so a host
     * that does not implement the interface fails there with a ClassCastException.
     */
    private OnGetOverviewInfoListener onGetOverviewInfoListener;

    /**
     * Parallel arrays of seven view ids; index i in both is filled from entry i of the calendar
     * reply.
     */
    private int[] week_name_ids = {R.id.day_one_name, R.id.day_two_name, R.id.day_three_name, R.id.day_four_name,
                    R.id.day_five_name, R.id.day_six_name, R.id.day_seven_name};
    private int[] week_day_ids = {R.id.day_one_day, R.id.day_two_day, R.id.day_three_day, R.id.day_four_day,
                    R.id.day_five_day, R.id.day_six_day, R.id.day_seven_day};

    private TextView[] week_name_tvs;
    private TextView[] week_day_tvs;
    private GetCalendarOfWeekProt calendarOfWeekProt;


    /**
     * The listener is kept only in this field, not in the arguments, so it is lost when the system
     * recreates the fragment.
     */
    public TalentOverviewFragment(int talentId, TalentOverviewFragment.OnGetOverviewInfoListener onGetOverviewInfoListener) {
        this.talentId = talentId;
        this.onGetOverviewInfoListener = onGetOverviewInfoListener;
        // 系统重建时只调用无参构造，talentId由arguments带回
        Bundle args = new Bundle();
        args.putInt("talent_id", talentId);
        setArguments(args);
    }

    /**
     * Parses the detail response on the main thread and fills the header views. Only a status of 1
     * updates anything; any other status, or a reply that arrives after the fragment has left its
     * activity, leaves the previous values shown. The chain at the end runs only on success:
     * images, the listener, then the weekly calendar request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The shared field is replaced before the status check, so a reply with another status
            // still becomes what the schedule button sends.
            talentOverviewProt = JsonUtils.getInstance().getJsonData((String) msg.obj, GetTalentOverviewProt.class);
            if (talentOverviewProt.status == 1 && isAdded()) {
                talentNameTv.setText(talentOverviewProt.data.abilityName);
                String temp = String.format(getResources().getString(R.string.MD_popular), talentOverviewProt.data.hotValue);
                talentTemperatureTv.setText(temp);
                talentStarTv.setText(talentOverviewProt.data.actorName);
                String price = String.format(getActivity().getResources().getString(R.string.JB_price), talentOverviewProt.data.price);
                talentPriceTv.setText(price);
                if (talentOverviewProt.data.durType == 1) {//固定时长
                    talent_time_title.setText(getResources().getString(R.string.MD_time));
                    talentTimeTv.setText(CommonUtils.formatTime(getActivity(), talentOverviewProt.data.durHour, talentOverviewProt.data.durMin));
                } else {//时长区间
                    talent_time_title.setText(getResources().getString(R.string.MD_time_frame));
                    String duration;
                    // With equal bounds the single-value string is used, e.g. 45/45 shows one
                    // figure; 30/60 uses the interval string with both.
                    if (talentOverviewProt.data.minDur == talentOverviewProt.data.maxDur) {
                        duration = String.format(getResources().getString(R.string.JB_minutes), talentOverviewProt.data.minDur);
                    } else {
                        duration = String.format(getResources().getString(R.string.MD_time_interval), talentOverviewProt.data.minDur, talentOverviewProt.data.maxDur);
                    }
                    talentTimeTv.setText(duration);
                }
                // Appending "" turns the count into text; setText with a plain int would be taken
                // as a string resource id.
                talentOrderNumTv.setText(talentOverviewProt.data.sellCount + "");
                setImageViews();
                // The listener comes from the two-argument constructor, or, when the system
                // recreated this fragment, from the hosting activity (see onCreateView).
                onGetOverviewInfoListener.getOverviewInfo(talentOverviewProt);
                // The calendar request needs actorId and durType from this reply, so it can only
                // follow a successful detail load.
                getActorCalenderOfWeek(talentOverviewProt.data.actorId, talentOverviewProt.data.durType);
            }
        }
    };

    /**
     * The no-argument constructor leaves talentId at 0 and the listener null; onCreateView then
     * takes the id from the arguments newInstance set and the listener from the hosting activity.
     */
    public TalentOverviewFragment() {
    }

    public static TalentOverviewFragment newInstance(int talentId, TalentOverviewFragment.OnGetOverviewInfoListener onGetOverviewInfoListener) {
        TalentOverviewFragment newFragment = new TalentOverviewFragment(talentId, onGetOverviewInfoListener);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            talentId = getArguments().getInt("talent_id");
        }
        if (onGetOverviewInfoListener == null) {
            onGetOverviewInfoListener = (OnGetOverviewInfoListener) getActivity();
        }
        view = inflater.inflate(R.layout.talent_overview, container, false);
        initView();
        initListener();
        // The detail is requested every time the view is created, not in onLazyLoad.
        getTalentOverviewData(talentId);
        return view;
    }

    private void initView() {
        View viewPagerLayout = view.findViewById(R.id.talent_pic_layout);
        ViewGroup.LayoutParams params = viewPagerLayout.getLayoutParams();
        // The image area is half the screen height, e.g. 1920 gives 960 pixels.
        params.height = Constant.SCREEN_HEIGHT / 2;
        viewPagerLayout.setLayoutParams(params);
        overviewViewPager = (ViewPager) view.findViewById(R.id.talent_overview_view_pager);
        overviewPicList = new ArrayList<ImageView>();
        viewPagerAdapter = new ViewPagerAdapter();
        overviewViewPager.setAdapter(viewPagerAdapter);
        // 绑定回调
        overviewViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
        currentPage = (TextView) view.findViewById(R.id.current_page);
        totalPage = (TextView) view.findViewById(R.id.total_page);
        // The list is still empty here, so the counter reads 0 of 0.
        currentPage.setText("0");
        totalPage.setText(overviewPicList.size() + "");
        talentNameTv = (TextView) view.findViewById(R.id.talent_name);
        talentTemperatureTv = (TextView) view.findViewById(R.id.talent_temperature);
        talentStarTv = (TextView) view.findViewById(R.id.talent_star);
        talentPriceTv = (TextView) view.findViewById(R.id.talent_price);
        talent_time_title = (TextView) view.findViewById(R.id.talent_time_title);
        talentTimeTv = (TextView) view.findViewById(R.id.talent_time);
        talentOrderNumTv = (TextView) view.findViewById(R.id.talent_order_num);
        checkTimeBtn = (LinearLayout) view.findViewById(R.id.checkTimeBtn);

        // Both arrays are sized from the id arrays, so the loops below and the calendar loop stay
        // within seven entries.
        week_name_tvs = new TextView[week_name_ids.length];
        for (int i = 0; i < week_name_tvs.length; i++) {
            week_name_tvs[i] = (TextView) view.findViewById(week_name_ids[i]);
        }
        week_day_tvs = new TextView[week_day_ids.length];
        for (int i = 0; i < week_day_tvs.length; i++) {
            week_day_tvs[i] = (TextView) view.findViewById(week_day_ids[i]);
        }
        // Placeholder objects; the parsing methods replace them with the server's replies.
        talentOverviewProt = new GetTalentOverviewProt();
        calendarOfWeekProt = new GetCalendarOfWeekProt();
    }

    private void initListener() {
        // Opens the schedule screen with entry type 0 and whatever detail data the last parse
        // produced.
        checkTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectScheduleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("enter_type", 0);
                bundle.putSerializable("talent_overview_data", talentOverviewProt.data);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 查询天赋概要信息
     */
    public void getTalentOverviewData(int talentId) {
        // Only -1 is skipped; an id of 0, left when no arguments exist, is still sent.
        if (talentId != -1) {
            RequestParams params = GetParamsUtils.getInstance().getAbilityInfoByIdParams(talentId);
            HttpSendUtils.getInstance().sendHttpRequest(talentUrl, params, new MyRequestCallBack<String>(getActivity()) {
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
                    // Only a non-empty body is passed on; the handler does the parsing and view
                    // updates.
                    if (isCanExtend && !TextUtils.isEmpty(responseInfo.result)) {
                        Message message = new Message();
                        message.obj = responseInfo.result;
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                }
            });
        }
    }

    /**
     * 查询明星一周日历
     */
    public void getActorCalenderOfWeek(int actorId, int durType) {
        RequestParams params = GetParamsUtils.getInstance().getActorCalenderOfWeekParams(actorId, durType);
        // Unlike the detail request, an empty body is not filtered here and goes straight to
        // parsing.
        HttpSendUtils.getInstance().sendHttpRequest(scheduleUrl, params, new MyRequestCallBack<String>(getActivity()) {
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
                    setHorizontalCalendarData(responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        });
    }

    /***
     * 设置ViewPager图片
     */
    public void setImageViews() {
        // The list is rebuilt from scratch on each reply; entries with an empty image path are
        // skipped, so three entries with one empty path give two pages and a counter of 1 of 2.
        overviewPicList.clear();
        for (int i = 0; i < talentOverviewProt.data.abilityImageList.size(); i++) {
            TalentOverviewCirclePlayList pic = talentOverviewProt.data.abilityImageList.get(i);
            if (!TextUtils.isEmpty(pic.imageUrl)) {
                ImageView iv = new ImageView(getActivity());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // Image paths in the reply are relative and are appended to the fixed image base.
                ImageLoaderUtils.getInstance().displayImageByCustomOptions("http://www.talent-app.example:8098/Images/" + pic.imageUrl, iv);
                overviewPicList.add(iv);
            }
        }
        // With no usable images the counter keeps whatever text it showed before.
        if (overviewPicList.size() > 0) {
            currentPage.setText("1");
            totalPage.setText(overviewPicList.size() + "");
        }
        // notifyDataSetChanged makes the pager read getCount again and rebuild its pages from the
        // refilled list.
        viewPagerAdapter.setData(overviewPicList);
        viewPagerAdapter.notifyDataSetChanged();
    }

    public void setHorizontalCalendarData(String result) {
        // A status of 1 requires at least seven calendar entries, since entry i is read for each
        // of the seven cells.
        calendarOfWeekProt = JsonUtils.getInstance().getJsonData(result, GetCalendarOfWeekProt.class);
        if (calendarOfWeekProt.status == 1) {
            for (int i = 0; i < week_name_tvs.length; i++) {
                week_name_tvs[i].setText(calendarOfWeekProt.data.calendar.get(i).dayOfWeek);
                // Appending "" turns the day number into text instead of a resource id.
                week_day_tvs[i].setText(calendarOfWeekProt.data.calendar.get(i).dayNo + "");
                // "full" uses the prohibit background and "busy" the full background; any other
                // state leaves the cell's background unchanged.
                if (calendarOfWeekProt.data.calendar.get(i).dayState.equals("full")) {
                    week_day_tvs[i].setBackgroundResource(R.drawable.bg_calendar_day_prohibit);
                } else if (calendarOfWeekProt.data.calendar.get(i).dayState.equals("busy")) {
                    week_day_tvs[i].setBackgroundResource(R.drawable.bg_calendar_day_full);
                } else if (calendarOfWeekProt.data.calendar.get(i).dayState.equals("free")) {
                    week_day_tvs[i].setBackgroundResource(R.drawable.bg_calendar_day_normal);
                }
            }
        }
    }

    /***
     * ViewPager适配器
     */
    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * Null until setData, in which case getCount reports no pages and instantiateItem returns
         * null.
         */
        private List<ImageView> mList = null;

        public void setData(List<ImageView> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, so identity is the match test.
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if (mList != null) {
                // The page's own view is removed: the list may have been rebuilt since it was added.
                ((ViewPager) container).removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The ImageView at this position is added to the pager and returned as the page key.
            if (mList != null) {
                ((ViewPager) container).addView(mList.get(position), 0);
                return mList.get(position);
            }
            return null;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the fragment is shown again the detail is fetched anew and the whole
            // header refreshed.
            getTalentOverviewData(talentId);
        }
    }

    /**
     * Called with the parsed detail after each successful load, before the calendar request is
     * sent.
     */
    public interface OnGetOverviewInfoListener {
        void getOverviewInfo(GetTalentOverviewProt talentOverviewProt);
    }

    /**
     * Nothing happens on lazy load; loading is started from onCreateView and onHiddenChanged
     * instead.
     */
    @Override
    protected void onLazyLoad() {

    }

    /***
     * ViewPager翻页监听器
     */
    public class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // position is zero-based, so the first page shows "1".
            currentPage.setText((position + 1) + "");
        }
    }

    /**
     * No work is stopped or released when the fragment becomes invisible.
     */
    @Override
    protected void onInvisible() {

    }
}
