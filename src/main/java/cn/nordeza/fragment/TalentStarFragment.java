/*
 * Shows the actor profile behind a talent: a half-screen photo, name, English name, height and
 * hobbies in a scroll view. onCreateView only restores talentId and binds views; onLazyLoad starts
 * a two-step chain where the detail request by talent id yields actorId, and the actor request
 * then fills the views. The scroll view is made visible either when actor data arrives with status
 * 1 or when the actor request fails.
 */
package cn.nordeza.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.nordeza.Constant;
import cn.nordeza.R;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.id1002.GetTalentOverviewProt;
import cn.nordeza.prot.id1002.GetTalentStarInfoProt;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.ImageLoaderUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.widget.LazyFragment;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

@SuppressLint("ValidFragment")
public class TalentStarFragment extends LazyFragment {
    private View view;
    /**
     * Read back from the arguments in onCreateView; -1 makes getTalentOverviewData send nothing.
     */
    private int talentId;
    private ScrollView starScrollView;
    private ImageView talentStarPic;
    private TextView starNameTv, starEnglishName, starHeightTv, starHobbyTv;
    /**
     * Placeholders that the two reply handlers replace with parsed objects.
     */
    private GetTalentOverviewProt talentOverviewProt;
    private GetTalentStarInfoProt talentStarInfoProt;
    /**
     * The no-argument constructor leaves talentId at 0 until onCreateView reads it from the
     * arguments that newInstance set, so newInstance is the intended way to create this fragment.
     */
    public TalentStarFragment() {}

    /**
     * Also copies the id into the arguments so a recreated instance can read it back.
     */
    public TalentStarFragment(int talentId) {
        this.talentId = talentId;
        // 系统重建时只调用无参构造，talentId由arguments带回
        Bundle args = new Bundle();
        args.putInt("talent_id", talentId);
        setArguments(args);
    }

    public static TalentStarFragment newInstance(int talentId) {
        TalentStarFragment newFragment = new TalentStarFragment(talentId);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            talentId = getArguments().getInt("talent_id");
        }
        view = inflater.inflate(R.layout.talent_star, container, false);
        starScrollView = (ScrollView) view.findViewById(R.id.star_scroll_view);
        talentStarPic = (ImageView) view.findViewById(R.id.star_pic);
        ViewGroup.LayoutParams params = talentStarPic.getLayoutParams();
        // The photo is half the screen height, e.g. 1920 gives 960 pixels.
        params.height = Constant.SCREEN_HEIGHT / 2;
        talentStarPic.setLayoutParams(params);
        starNameTv = (TextView) view.findViewById(R.id.star_name);
        starEnglishName = (TextView) view.findViewById(R.id.star_english_name);
        starHeightTv = (TextView) view.findViewById(R.id.star_height);
        starHobbyTv = (TextView) view.findViewById(R.id.star_hobby);
        talentOverviewProt = new GetTalentOverviewProt();
        talentStarInfoProt = new GetTalentStarInfoProt();
        return view;
    }


    /**
     * Second step of the chain, called only with the actorId from a detail reply with status 1; -1
     * sends nothing.
     */
    public void getActorById(int actorId) {
        if (actorId != -1) {
            RequestParams params = GetParamsUtils.getInstance().getActorByIdParams(actorId);
            HttpSendUtils.getInstance().sendHttpRequest("https://www.talent-app.example/mobileactor.do?ac=getActorById", params, new MyRequestCallBack<String>(getActivity()) {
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
                        getStarInfo(responseInfo.result);
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    // On failure the scroll view is still shown, so the layout appears with
                    // whatever text it already holds.
                    starScrollView.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    /**
     * First step of the chain: only actorId is used from this detail reply.
     */
    public void getTalentOverviewData(int abilityId) {
        if (abilityId != -1) {
            RequestParams params = GetParamsUtils.getInstance().getAbilityInfoByIdParams(abilityId);
            HttpSendUtils.getInstance().sendHttpRequest("https://www.talent-app.example/mobilegoods.do?ac=getGoodsDetail", params, new MyRequestCallBack<String>(getActivity()) {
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
                        // A reply with another status ends the chain here and the scroll view
                        // stays as it was.
                        talentOverviewProt = JsonUtils.getInstance().getJsonData(responseInfo.result, GetTalentOverviewProt.class);
                        if (talentOverviewProt.status == 1) {
                            getActorById(talentOverviewProt.data.actorId);
                        }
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
     * Only status 1 shows and fills the scroll view; any other status leaves it unchanged.
     */
    public void getStarInfo(String result) {
        talentStarInfoProt = JsonUtils.getInstance().getJsonData(result, GetTalentStarInfoProt.class);
        if (talentStarInfoProt.status == 1) {
            starScrollView.setVisibility(View.VISIBLE);
            starNameTv.setText(talentStarInfoProt.data.name);
            starEnglishName.setText(talentStarInfoProt.data.englishName);
            // Height is shown with a "cm" suffix, e.g. 175 becomes "175cm".
            starHeightTv.setText(talentStarInfoProt.data.height + "cm");
            starHobbyTv.setText(talentStarInfoProt.data.hobbies);
            // faceImg is a relative path appended to the fixed image base.
            ImageLoaderUtils.getInstance().displayImage("http://www.talent-app.example:8098/Images/" + talentStarInfoProt.data.faceImg, talentStarPic);
        }
    }


    @Override
    protected void onLazyLoad() {
        // The chain starts here rather than in onCreateView, using the id restored there.
        getTalentOverviewData(talentId);
    }

    /**
     * No work is stopped or released when the fragment becomes invisible.
     */
    @Override
    protected void onInvisible() {

    }
}
