/*
 * Lets the user switch the current city between two fixed entries built in initData. The current
 * city comes from Global, falling back to the first entry when none is stored, and is shown in a
 * header row; the RecyclerView lists only the other entries. Taps on the header or on a list row
 * move a select flag between saveCity and the list beans, and changeSeStatus restyles the header
 * to match. Confirming passes the flagged bean to saveCit, which stores it in Global and closes
 * the screen. A city whose name contains the literal checked in saveCit first goes through
 * UserExtraInfoViewDelegate's authorization check, and if needed a consent dialog and an auth
 * flow.
 */
package com.platform.carbon.module.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.newki.round_circle_layout.RoundCircleRelativeLayout;
import com.platform.carbon.R;
import com.platform.carbon.adapter.CitySelectAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.dialog.DialogChangePers;
import com.platform.carbon.module.personal.logic.UserExtraInfoViewDelegate;
import com.platform.clib.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class CitySelectActivity extends BaseActivity {
    private RelativeLayout mRlTitle;
    private TextView mTvTitle;
    private ImageView mIvLeft;
    private RoundCircleRelativeLayout mLlOpenVip;
    private RelativeLayout mRlSelect;
    private LinearLayout mLlTitle;
    private TextView mTvCity;
    private TextView mTvName;
    private LinearLayout mLlCanCollect;
    private LinearLayout mLlUncollect;
    private ImageView mIvLogo;
    private RecyclerView mRcView;
    private TextView mTvDoSelect;
    private ImageView mIvImg;

    CitySelectAdapter adapter;
    /**
     * Supplies the userAuth and authFlow calls used before certain cities can be saved.
     */
    private UserExtraInfoViewDelegate viewDelegate;

    /**
     * The bean shown in the header; its select flag says whether the header, rather than a list
     * row, is the current choice.
     */
    CityBean saveCity;

    /**
     * Holds only the cities other than saveCity; the adapter gets this same list, so flag changes
     * show after notifyDataSetChanged.
     */
    List<CityBean> list = new ArrayList<>();

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_select_city);
        StatusBarUtil.setColor(this, R.color.white);
        // Finds the views right after the layout is inflated, so the later setup can bind them.
        initView();
    }

    @Override
    public void initView() {
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvLeft = (ImageView) findViewById(R.id.iv_left);
        mLlOpenVip = (RoundCircleRelativeLayout) findViewById(R.id.ll_open_vip);
        mRlSelect = (RelativeLayout) findViewById(R.id.rl_select);
        mLlTitle = (LinearLayout) findViewById(R.id.ll_title);
        mTvCity = (TextView) findViewById(R.id.tv_city);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mLlCanCollect = (LinearLayout) findViewById(R.id.ll_can_collect);
        mLlUncollect = (LinearLayout) findViewById(R.id.ll_uncollect);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mRcView = (RecyclerView) findViewById(R.id.rc_view);
        mTvDoSelect = (TextView) findViewById(R.id.tv_do_select);
        mIvImg = (ImageView) findViewById(R.id.iv_img);
    }

    @Override
    public void initData() {
        super.initData();
        viewDelegate = ViewModelProviders.of(this).get(UserExtraInfoViewDelegate.class);
        adapter = new CitySelectAdapter(mContext);

        // Two fixed city entries; only the first has collect set, and it is the default when
        // nothing is stored.
        CityBean qingdaoCity = new CityBean();
        qingdaoCity.setCity("青岛");
        qingdaoCity.setCode("");
        qingdaoCity.setLogo(R.mipmap.logo_qtx);
        qingdaoCity.setName("青碳行");
        qingdaoCity.setCollect(true);

        CityBean shanghaiCity = new CityBean();
        shanghaiCity.setCity("上海");
        shanghaiCity.setCode("htx");
        shanghaiCity.setLogo(R.mipmap.logo_htx);
        shanghaiCity.setName("沪碳行");
        shanghaiCity.setCollect(false);

        // With no stored city, the first entry is stored as the default before the header is
        // filled.
        if (Global.getSelectCity() == null){
            Global.setSelectCity(qingdaoCity);
        }

        if (Global.getSelectCity() != null){
            saveCity = Global.getSelectCity();
            // The current city starts out selected, so confirming without a tap saves it again.
            saveCity.setSelect(true);
            mTvCity.setText(saveCity.getCity());
            mTvName.setText(saveCity.getName());
            // collect decides which of the two status rows is visible.
            if (saveCity.isCollect()){
                mLlCanCollect.setVisibility(View.VISIBLE);
                mLlUncollect.setVisibility(View.GONE);
            }else {
                mLlCanCollect.setVisibility(View.GONE);
                mLlUncollect.setVisibility(View.VISIBLE);
            }
            mIvLogo.setImageResource(saveCity.getLogo());
        }

        // Compares city names so the current city is left out of the list; for example, with the
        // default stored, the list holds only the second entry.
        if (!saveCity.getCity().equals(qingdaoCity.getCity())){
            list.add(qingdaoCity);
        }
        if (!saveCity.getCity().equals(shanghaiCity.getCity())){
            list.add(shanghaiCity);
        }

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRcView.setLayoutManager(manager);
        mRcView.setAdapter(adapter);

        adapter.setNewInstance(list);
        // The click position indexes list directly, because the adapter was given that list.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                clickChange(i);
            }
        });

        // Tapping the header makes the current city the choice again and clears every list flag.
        mRlSelect.setOnClickListener(view-> {
            saveCity.setSelect(true);
            for (CityBean cityBean : list){
                cityBean.setSelect(false);
            }
            adapter.notifyDataSetChanged();
            changeSeStatus();
        });

        // Saves the header city if it is flagged; otherwise calls saveCit for each list entry
        // whose flag is set. If nothing is flagged, the tap does nothing.
        mTvDoSelect.setOnClickListener(view->{
            if (saveCity.isSelect()){
                saveCit(saveCity);
            }else {
                for (CityBean cityBean : list){
                    if (cityBean.isSelect()){
                        saveCit(cityBean);
                    }
                }
            }
        });

        mIvLeft.setOnClickListener(view -> finish());
    }

    /**
     * Holder for one city entry; logo is a drawable resource id, and select is toggled by this
     * screen's taps.
     */
    public static class CityBean {
        private String name;

        private String code;

        private String city;

        private int logo;
        private boolean collect;
        private boolean select;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getLogo() {
            return logo;
        }

        public void setLogo(int logo) {
            this.logo = logo;
        }

        public boolean isCollect() {
            return collect;
        }

        public void setCollect(boolean collect) {
            this.collect = collect;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * Styles the header as highlighted when saveCity is flagged and as plain otherwise, covering
     * its background, both text colours and the dot image.
     */
    private void changeSeStatus(){
        if (saveCity.isSelect()) {
            mRlSelect.setBackgroundResource(R.drawable.shape_8_stroke_blue);
            mTvCity.setTextColor(getResources().getColor(R.color.blue_cbc5));
            mTvName.setTextColor(getResources().getColor(R.color.blue_cbc5));
            mIvImg.setBackgroundResource(R.mipmap.ic_blue_dian);
        } else {
            mTvCity.setTextColor(getResources().getColor(R.color.black_333333));
            mTvName.setTextColor(getResources().getColor(R.color.black_333333));
            mIvImg.setBackgroundResource(R.mipmap.ic_black_dian);
            mRlSelect.setBackgroundResource(R.drawable.shape_8_corner_white);
        }
    }

    /**
     * Asks the delegate whether the user is already authorized. If true, it stores the city and
     * closes; if false, it shows the consent dialog, whose agree callback runs authFlow. A failed
     * response does nothing and the screen stays open.
     */
    public void userAuth(CityBean cityBean) {
        viewDelegate.userAuth().observe(this, response -> {
            if (response.isSuccess()) {
                if (!response.getData()) {
                    // not yet authorized: ask for consent, then run the auth flow
                    DialogChangePers dialogChangePers = new DialogChangePers(mContext, new DialogChangePers.Agree() {
                        @Override
                        public void onAgree() {
                            authFlow(cityBean);
                        }
                    });
                    dialogChangePers.show();
                } else {
                    Global.setSelectCity(cityBean);
                    finish();
                }
            }
        });

    }

    /**
     * Runs the authorization flow and, only on success, stores the city and closes; on failure the
     * previously stored city is kept.
     */
    private void authFlow(CityBean cityBean) {
        viewDelegate.authFlow().observe(this, response -> {
            if (response.isSuccess()) {
                Global.setSelectCity(cityBean);
                finish();
            }
        });
    }

    /**
     * Flags row i and unflags the header, then redraws the list and restyles the header as not
     * chosen.
     */
    private void clickChange(int i) {
        list.get(i).setSelect(true);
        saveCity.setSelect(false);
        adapter.notifyDataSetChanged();
        mRlSelect.setBackgroundResource(R.drawable.shape_8_corner_white);
        changeSeStatus();
    }

    /**
     * A city whose name contains this literal needs authorization before it can be stored; any
     * other city is stored in Global at once and the screen closes.
     */
    private void saveCit(CityBean cityBean) {
        if (cityBean.getCity().contains("上海")) {
            userAuth(cityBean);
        } else {
            Global.setSelectCity(cityBean);
            finish();
        }
    }

}
