/*
 * Shows a list for picking an administrative district and returns the pick to the calling screen.
 * On creation the screen builds its list adapter, gives it the district text view, and then
 * requests the province list from the server. The network callback forwards the raw JSON through a
 * Handler. The Handler parses it and, when the status is 1, gives the model to the adapter and
 * refreshes the list. When the adapter reports a selection through onDistrictSelected, the
 * district text and its info object go back as the activity result and the screen closes.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.adapter.SelectDistrictListAdapter;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.model.DistrictInfo;
import cn.nordeza.prot.id1006.GetProvinceListProt;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

/**
 * 选择行政区划
 */
public class SelectDistrictActivity extends BaseActivity implements SelectDistrictListAdapter.OnDistrictSelectedLintener {
    /**
     * Passed into the adapter when the adapter is constructed; this class never writes to it
     * itself.
     */
    private TextView districtTv;
    private ListView districtList;
    private SelectDistrictListAdapter districtAdapter;

    /**
     * Starts as an empty model and is replaced by the parsed response inside the handler.
     */
    private GetProvinceListProt provinceListModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_select_distirct);
        setTitle(R.string.select_district_address);
        setRightBtnVisible(View.INVISIBLE);

        // Views and the adapter must exist before the request is sent, because the handler uses
        // districtAdapter as soon as the response arrives.
        initView();
        getProvinceListInfo();
    }

    private void initView() {
        districtTv = (TextView) findViewById(R.id.districtTv);
        districtList = (ListView) findViewById(R.id.districtList);

        districtAdapter = new SelectDistrictListAdapter(this, districtTv);
        districtList.setAdapter(districtAdapter);
        districtAdapter.setOnDistrictSelectedListener(this);

        provinceListModel = new GetProvinceListProt();
    }

    private void getProvinceListInfo() {
        // No parameters are sent; the request relies on its query string alone.
        RequestParams params = null;
        HttpSendUtils.getInstance().sendHttpRequest("https://www.app-server.example/mobileaddress.do?ac=getProvinceList", params, new MyRequestCallBack<String>(this) {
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
                // When isCanExtend is false nothing is posted, so the list keeps whatever it
                // showed before.
                if (isCanExtend) {
                    Message msg = new Message();
                    msg.obj = responseInfo.result;
                    // Routing the body through the Handler makes parsing and the adapter update
                    // run in handleMessage on the main thread, where the handler was created along
                    // with the activity.
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        });
    }

    /**
     * 异步处理返回数据
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            provinceListModel = JsonUtils.getInstance().getJsonData((String) msg.obj, GetProvinceListProt.class);
            // Any status other than 1 leaves the adapter with its previous data.
            if (provinceListModel.status == 1) {
                districtAdapter.setProvinceModel(provinceListModel);
                districtAdapter.notifyDataSetChanged();
            }
        }
    };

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

    @Override
    public void onDistrictSelected(String districtStr, DistrictInfo districtInfo) {
        // A result is returned only when both the text and the info are present; otherwise the
        // screen stays open and nothing is set.
        if (!TextUtils.isEmpty(districtStr) && districtInfo != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("district", districtStr);
            bundle.putSerializable("districtInfo", districtInfo);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
