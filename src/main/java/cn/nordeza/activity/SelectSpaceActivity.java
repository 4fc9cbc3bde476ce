/*
 * Lists the user's saved spaces, fetched from the server's address list, so one can be picked and
 * returned to the caller; a right-side button opens a screen to add a new one. The caller may pass
 * "position" in its extras, and that value is handed to the adapter together with the data. The
 * fetch callback posts the JSON to a Handler, which parses it and, for status 1, fills the
 * adapter. Picking an entry returns the entry and its position. Coming back from the add screen
 * with RESULT_OK clears the position and reloads the list.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import cn.nordeza.R;
import cn.nordeza.adapter.SelectSpaceListAdapter;
import cn.nordeza.interfaces.MyRequestCallBack;
import cn.nordeza.prot.id1006.GetSpaceListProt;
import cn.nordeza.prot.id1006.data.SpaceListData;
import cn.nordeza.utils.GetParamsUtils;
import cn.nordeza.utils.HttpSendUtils;
import cn.nordeza.utils.JsonUtils;
import cn.nordeza.xutils.exception.HttpException;
import cn.nordeza.xutils.http.RequestParams;
import cn.nordeza.xutils.http.ResponseInfo;

/**
 * 选择场地
 */
public class SelectSpaceActivity extends BaseActivity implements SelectSpaceListAdapter.OnSpaceSelectedListener {
    private ListView spaceList;
    private SelectSpaceListAdapter spaceAdapter;
    /**
     * Index handed to the adapter along with the data; it is -1 when no extras arrived or after a
     * new space was added.
     */
    private int position = -1;

    private GetSpaceListProt spaceListModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_space_list);
        setTitle(R.string.space);
        setRightBtnPic(R.drawable.right_select_btn_icon);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without "position"
            // yields 0, not -1.
            position = bundle.getInt("position");
        }

        initView();
        getSpaceListInfo();
    }

    private void initView() {
        spaceList = (ListView) findViewById(R.id.spaceList);

        spaceAdapter = new SelectSpaceListAdapter(this);
        spaceAdapter.setOnSpaceSelectedListener(this);
        spaceList.setAdapter(spaceAdapter);

        spaceListModel = new GetSpaceListProt();
    }

    private void getSpaceListInfo() {
        // This request carries parameters built by GetParamsUtils.
        RequestParams params = GetParamsUtils.getInstance().getAddressListByUserIdParams();
        HttpSendUtils.getInstance().sendHttpRequest("https://www.app-server.example/mobileaddress.do?ac=getAddressList", params, new MyRequestCallBack<String>(this) {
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
                    Message msg = new Message();
                    msg.obj = responseInfo.result;
                    // Posting through the Handler moves parsing and the adapter update onto the
                    // main thread.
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
            spaceListModel = JsonUtils.getInstance().getJsonData((String) msg.obj, GetSpaceListProt.class);
            // Any status other than 1 leaves the list unchanged.
            if (spaceListModel.status == 1) {
                spaceAdapter.setData(spaceListModel.data, position);
                spaceAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {
        Intent intent = new Intent(this, AddOrEditSpaceActivity.class);
        // The add screen receives type 0; request code 0 is the value onActivityResult checks for.
        intent.putExtra("type", 0);
        startActivityForResult(intent, 0);
    }

    @Override
    public void changeNetState(boolean isConnectNetWork) {
    }

    @Override
    public void onSpaceSelected(SpaceListData spaceInfo, int selectedPosition) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller must read this exact key string.
        bundle.putSerializable("selected_sapce_info", spaceInfo);
        // Returned under "position", the same key this screen reads from its own extras.
        bundle.putInt("position", selectedPosition);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // Reset to -1 before reloading so the old index is not applied to the refreshed list,
            // which may now hold different entries.
            position = -1;
            getSpaceListInfo();
        }
    }
}
