/*
 * Settings screen with rows for clearing the cache and sending feedback. On creation it finds the
 * rows, shows the current size of the image disk cache and attaches click handlers. Clearing asks
 * for confirmation in an AlertDialog. It then wipes the image loader's disk and memory caches,
 * calls the database helper's deleteTables, and recomputes the displayed size. The feedback row
 * opens FeedBackActivity.
 */
package cn.nordeza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordeza.R;
import cn.nordeza.db.DatabaseHelper;
import cn.nordeza.dialog.AlertDialog;
import cn.nordeza.dialog.LoadingDialog;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.nordeza.utils.CommonUtils;

import java.io.File;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity {
    private RelativeLayout cleanCacheLayout;
    private RelativeLayout checkUpdateLayout;
    private RelativeLayout feedbackLayout;
    private TextView cacheSizeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_setting);
        setTitle(R.string.setting);
        setRightBtnVisible(View.INVISIBLE);

        initView();
        initListener();
    }

    private void initView() {
        cleanCacheLayout = (RelativeLayout) findViewById(R.id.cleanCacheLayout);
        checkUpdateLayout = (RelativeLayout) findViewById(R.id.checkUpdateLayout);
        feedbackLayout = (RelativeLayout) findViewById(R.id.feedbackLayout);
        cacheSizeTv = (TextView) findViewById(R.id.cacheSizeTv);

        // The size is shown right away, before any click.
        setCacheSize();
    }

    private void initListener() {
        cleanCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built before the confirmation so the positive button can show and cancel it; the
                // user cannot dismiss it by tapping outside or pressing back.
                final LoadingDialog dialog = new LoadingDialog(SettingActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false);
                new AlertDialog(SettingActivity.this).builder().setMsg("确定清空缓存？").setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All clearing steps run synchronously on the UI thread between show and
                        // cancel.
                        dialog.show();
                        ImageLoader.getInstance().clearDiskCache();
                        ImageLoader.getInstance().clearMemoryCache();
                        // deleteTables is called as part of clearing, so clearing reaches beyond
                        // the image caches.
                        DatabaseHelper.getHelper(SettingActivity.this).deleteTables(SettingActivity.this);
                        // Recomputed after clearing; an emptied directory measures 0 and the label
                        // goes blank.
                        setCacheSize();
                        CommonUtils.showToast(SettingActivity.this, R.string.clean_cache_success);
                        dialog.cancel();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();

            }
        });

        checkUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, FeedBackActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置缓存大小
     */
    public void setCacheSize() {
        // Only the image loader's disk cache directory is measured; database contents are not
        // counted.
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        File file = diskCache.getDirectory();
        long length = 0;
        String strSize = "";
        try {
            length = CommonUtils.getFileSize(file);
            strSize = CommonUtils.FormetFileSize(length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A size of 0 bytes shows an empty label rather than a formatted zero.
        if (length > 0) {
            cacheSizeTv.setText(strSize);
        } else {
            cacheSizeTv.setText("");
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
