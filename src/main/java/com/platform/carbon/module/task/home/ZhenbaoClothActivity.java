/*
 * Lets the user pick one prop from a four-column grid, preview it as the page background and save
 * it. initData loads the prop groups, keeps only the items of type 7 in list and checks the one
 * whose id matches the stored CLOTH_ID. A tap checks one item and previews its image. For an item
 * without a bId, the tap also calls bearRead and records the bId when that read succeeds. Save
 * submits the chosen id, and on success getBear writes the first returned entry's images and id to
 * the stored strings that onCreate and getData read on the next visit.
 */
package com.platform.carbon.module.task.home;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.platform.carbon.R;
import com.platform.carbon.adapter.ClothAdapter;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.BearPropListBean;
import com.platform.carbon.module.community.logic.TaskViewDelegate;
import com.platform.carbon.utils.GlideUtil;
import com.platform.clib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ZhenbaoClothActivity extends BaseActivity {
    private RelativeLayout parent;
    TextView btSave;
    private LinearLayout llTitle;
    private ImageView ivLeft;
    private RecyclerView rcView;
    private TaskViewDelegate viewDelegate;
    /**
     * saveList is reused for each save: it is cleared, then filled with the one selected id.
     */
    List<Integer> saveList = new ArrayList<>();
    ClothAdapter adapter;
    /**
     * id holds the selected item's id. It is null when nothing has been chosen since the last
     * load, and the save button does nothing then.
     */
    String id;
    String imgUrl;
    /**
     * location is the index of the item last sent to bearRead, and stays -1 until the first such
     * tap.
     */
    int location = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhenbao_cloth);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            getWindow().setStatusBarColor(getResources().getColor(R.color.tran4d_black));
        }
        // When a previous save stored an image, it is shown as the background before the prop list
        // arrives.
        if(!MyApplication.getSpString("CLOTH_IMG").equals("")){
            GlideUtil.getInstance().loadBack(parent, MyApplication.getSpString("CLOTH_IMG"));
        }
    }

    @Override
    public void initData() {
        super.initData();
        viewDelegate = ViewModelProviders.of(this).get(TaskViewDelegate.class);
        getData();
    }

    private void getData() {
        // id is reset so save stays inert until the user taps an item; the stored CLOTH_ID only
        // sets the check mark below, not id.
        id = null;
        viewDelegate.getBearPropList().observe(this, response -> {
            if (response.isSuccess() && response.getData() != null) {
                list.clear();
                for (BearPropListBean bean : response.getData()) {
                    // Items from every group with prop type 7 are appended in response order, and
                    // other groups are skipped.
                    if (bean.getPropType() == 7) {
                        list.addAll(bean.getBearProp());
                        adapter.setNewData(list);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Every item whose id equals the stored CLOTH_ID is checked; if none matches,
                // nothing is checked.
                for (int i=0;i<list.size();i++){
                    if(list.get(i).getId().equals(MyApplication.getSpString("CLOTH_ID"))){
                        list.get(i).setCheck(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        parent = findViewById(R.id.parent);
        btSave = findViewById(R.id.bt_save);
        llTitle = findViewById(R.id.ll_title);
        ivLeft = findViewById(R.id.iv_left);
        rcView = findViewById(R.id.rc_view);
        rcView.setLayoutManager(new GridLayoutManager(mContext, 4));
        adapter = new ClothAdapter(mContext);
        rcView.setAdapter(adapter);
        ivLeft.setOnClickListener(v -> {
            finish();
        });
        btSave.setOnClickListener(v -> {
            if (id != null) {
                saveList.clear();
                // id must be a decimal integer string, or Integer.valueOf throws
                // NumberFormatException.
                saveList.add(Integer.valueOf(id));
                saveBear(saveList);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Selection is single choice: the tapped position is checked and every other
                // position unchecked. list is indexed by the adapter's positions, so both must
                // hold the same items in the same order.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (i == position) {
                        list.get(i).setCheck(true);
                        // bearRead runs only for an item with no bId whose id differs from the
                        // current id. Example: tapping item 2 while id is null sets location to 2
                        // and calls bearRead. Tapping item 2 again makes no call, even if that
                        // read failed, but tapping another item and then item 2 does.
                        if (!list.get(i).getId().equals(id) && list.get(i).getbId() == null) {
                            id = list.get(i).getId();
                            location = i;
                            bearRead(id);
                        }
                        id = list.get(i).getId();
                        imgUrl = list.get(i).getImage();
                        GlideUtil.getInstance().loadBack(parent, imgUrl);
                    } else {
                        list.get(i).setCheck(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * list is shared by getData, the click handler and bearRead, and getData clears and refills it
     * in place.
     */
    List<BearPropListBean.BearPropBean> list = new ArrayList<>();

    private void bearRead(String id) {
        final int pos = location;
        viewDelegate.getBearRead(id).observe(this, response -> {
            // On failure bId stays null and the server message is shown as a toast.
            if (!response.isSuccess()) {
                ToastUtils.showShort(response.getMessage());
            } else {
                // location as it was at the call, not the id, selects the row, so a list reload
                // before the reply could mark the wrong item.
                list.get(pos).setbId(id);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void saveBear(List<Integer> list) {
        viewDelegate.getBearSubmit(list).observe(this, response -> {
            if (response.isSuccess()) {
                // Refreshes the stored image and id from the server so the next visit restores
                // this choice.
                getBear();
                // imgUrl is the image of the last tapped item, which is set in the same step as
                // the id that was submitted.
                GlideUtil.getInstance().loadBack(parent, imgUrl);
                ToastUtil.showText(mContext, "保存成功");
            }
        });
    }

    private void getBear() {
        viewDelegate.bearGet().observe(this, response -> {
            if (response.isSuccess()) {
                // An empty list leaves the stored values unchanged; from a non-empty list only the
                // first entry is kept.
                if (response.getData().size() > 0) {
                    MyApplication.saveString("CLOTH_IMG", response.getData().get(0).getImage());
                    MyApplication.saveString("CLOTH_IMG_SMALL", response.getData().get(0).getImage1());
                    MyApplication.saveString("CLOTH_ID", response.getData().get(0).getBearPropId());
                }
            }
        });
    }
}
