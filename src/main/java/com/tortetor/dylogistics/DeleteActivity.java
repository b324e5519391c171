/*
 * Full-screen pager over image paths read from WeakDataHolder under "ImgPaths", opening at the
 * "Position" extra. When the "TYPE" extra is non-zero, the right button is shown and deletes the
 * current image from that list. Leaving by the back button or the back key then returns the
 * remaining paths as "ImgPaths" with RESULT_OK. The title shows the 1-based position over the
 * image count, and both onPageSelected and delete update it.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.utils.WeakDataHolder;
import com.tortetor.base.BaseActivity;
import com.tortetor.base.adapter.PageAdapterScanPic;

import java.util.ArrayList;

public class DeleteActivity extends BaseActivity implements  ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private Button btnRight;
    private TextView tvTitle;
    private ArrayList<String> datas; //存储图片的集合
    private int position; //当前图片的索引
    private int type = 0;
    private PageAdapterScanPic adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_delete);
        // getData must run before initView, because initView reads type, position and
        // datas.size().
        getData();
        initView();
        refreshView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the page held in position. The adapter exists only if datas was non-null when
        // refreshView ran.
        if (adapter != null) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void btnRight(View v) {
        super.btnRight(v);
        delete();
    }

    @Override
    public void backbtn(View v) {
        if (type != 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("ImgPaths", datas);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type != 0) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("ImgPaths", datas);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        btnRight = (Button) findViewById(R.id.btnRight);
        tvTitle = (TextView) findViewById(R.id.tvTitle);


        //初始化pagerview
        viewPager.setOnPageChangeListener(this);
        //添加编辑按钮和标题栏

        if (type != 0) {
            btnRight.setVisibility(View.VISIBLE);
        }
        // The title is 1-based: Position 0 with three images reads "1/3".
        tvTitle.setText((position + 1) + "/" + datas.size());


    }

    private void refreshView() {
        //初始化适配器
        if (datas != null) {
            // The adapter is built once; later calls only notify the existing one.
            if (adapter == null) {
                adapter = new PageAdapterScanPic(this, datas, DYApplication.getInstance().getImgLoader());
                viewPager.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void getData() {
        Bundle bundle = getIntent().getExtras();
        position = bundle.getInt("Position", 0);
        type = bundle.getInt("TYPE", 0);
        // May be null if nothing was stored under this key. In that case refreshView sets no
        // adapter.
        datas = (ArrayList<String>) WeakDataHolder.getInstance().getData("ImgPaths");
    }

    private void delete() {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // Takes the index from the pager rather than from the field, so the image on screen is the
        // one removed.
        position = viewPager.getCurrentItem();
        datas.remove(position);
        // Example: with three images, deleting index 2 leaves two, so position drops to 1.
        // Deleting the only image leaves none, and Math.max keeps position at 0.
        if (position >= datas.size()) {
            position = Math.max(datas.size() - 1, 0);
        }
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(position);
        setTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        tvTitle.setText((this.position + 1) + "/" + datas.size());
    }

    public void setTitle() {
        // An empty list clears the title instead of showing "1/0".
        if (datas.size() > 0) {
            tvTitle.setText((position + 1) + "/" + datas.size());
        } else {
            tvTitle.setText("");
        }
    }
}
