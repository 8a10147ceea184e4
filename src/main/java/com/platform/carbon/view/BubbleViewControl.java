/*
 * Shows up to four floating bubbles on the home screen and turns taps on them into navigation,
 * analytics events and a collect call on HomeNFragment. initView must run first, because it binds
 * the four slot views, wires the clicks and starts an endless bobbing animation on each slot.
 * putData then flattens the server lists into list and either rebuilds all four slots or refills
 * only the one slot that was last tapped. A tap goes through parseData(int), which records the
 * slot in position. bubbleGone and the next putData with isCollet set both read that position, so
 * a tap must come before them.
 */
package com.platform.carbon.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.bean.BubbleBean;
import com.platform.carbon.bean.EnergyInfoBean;
import com.platform.carbon.bean.EnergyInterBean;
import com.platform.carbon.bean.EnergyTaskPublicBean;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.module.common.switcher.SwitchHelper;
import com.platform.carbon.module.home.HomeNFragment;
import com.platform.carbon.module.mission.NewMissionActivity;
import com.platform.carbon.widget.StrokeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Each slot is a LinearLayout container holding an icon, a value text and a unit label. Slot n of
 * the views always pairs with index n-1 of listTake.
 */
public class BubbleViewControl {
    private LinearLayout llBubbles1;
    private ImageView ivBubbles1;
    private TextView tvBubbles1;
    private StrokeTextView tvBubblesEnergy1;
    private LinearLayout llBubbles2;
    private ImageView ivBubbles2;
    private TextView tvBubbles2;
    private StrokeTextView tvBubblesEnergy2;
    private LinearLayout llBubbles3;
    private ImageView ivBubbles3;
    private TextView tvBubbles3;
    private StrokeTextView tvBubblesEnergy3;
    private LinearLayout llBubbles4;
    private ImageView ivBubbles4;
    private TextView tvBubbles4;
    private StrokeTextView tvBubblesEnergy4;
    /**
     * Index (0 to 3) of the slot last tapped. parseData sets it, and bubbleGone and showOne read
     * it, so it only means something after a tap.
     */
    int position;
    // 定义一个上下抖动的偏移量
    private List<Float> mOffsets = Arrays.asList(5.0F, 4.5F, 4.8F, 5.5F, 5.8F, 6.0F, 6.5F);
    // Random对象
    private Random mRandom = new Random();
    Activity activity;
    HomeNFragment fragment;
    /**
     * Every bubble from the latest putData, flattened in level order 1, 2, 3, 4. initData shows
     * the first four of these.
     */
    List<BubbleBean> list = new ArrayList<>();
    /**
     * The bubbles currently bound to the four slots, indexed by slot. After a collect, an entry
     * may be null to mark an emptied slot.
     */
    List<BubbleBean> listTake = new ArrayList<>();
    /**
     * The mode of the last putData call. True means a refresh after collecting one bubble, not a
     * full reload.
     */
    boolean isCollet;

    /**
     * The view lookups must come before initClick and addShakeAnim, since both use the bound
     * containers.
     */
    public void initView(View view, Activity activity, HomeNFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        llBubbles1 = view.findViewById(R.id.ll_bubbles1);
        ivBubbles1 = view.findViewById(R.id.iv_bubbles1);
        tvBubbles1 = view.findViewById(R.id.tv_bubbles1);
        tvBubblesEnergy1 = view.findViewById(R.id.tv_bubbles_energy1);
        llBubbles2 = view.findViewById(R.id.ll_bubbles2);
        ivBubbles2 = view.findViewById(R.id.iv_bubbles2);
        tvBubbles2 = view.findViewById(R.id.tv_bubbles2);
        tvBubblesEnergy2 = view.findViewById(R.id.tv_bubbles_energy2);
        llBubbles3 = view.findViewById(R.id.ll_bubbles3);
        ivBubbles3 = view.findViewById(R.id.iv_bubbles3);
        tvBubbles3 = view.findViewById(R.id.tv_bubbles3);
        tvBubblesEnergy3 = view.findViewById(R.id.tv_bubbles_energy3);
        llBubbles4 = view.findViewById(R.id.ll_bubbles4);
        ivBubbles4 = view.findViewById(R.id.iv_bubbles4);
        tvBubbles4 = view.findViewById(R.id.tv_bubbles4);
        tvBubblesEnergy4 = view.findViewById(R.id.tv_bubbles_energy4);
        initClick();
        addShakeAnim(llBubbles1);
        addShakeAnim(llBubbles2);
        addShakeAnim(llBubbles3);
        addShakeAnim(llBubbles4);
    }

    /**
     * Each container sends its fixed slot index to parseData, so the indices 0 to 3 here must
     * match the order of listTake.
     */
    private void initClick() {
        llBubbles1.setOnClickListener(view -> {
            parseData(0);
        });
        llBubbles2.setOnClickListener(view -> {
            parseData(1);
        });
        llBubbles3.setOnClickListener(view -> {
            parseData(2);
        });
        llBubbles4.setOnClickListener(view -> {
            parseData(3);
        });
    }

    //level=1 能量泡泡；level=2 任务泡泡
    private void addList(List<EnergyInfoBean> energyInfoBeanList, int level) {
        // Each source entry becomes one BubbleBean, appended in order. The level passed in decides
        // the label and how a later tap is handled.
        for (EnergyInfoBean bean : energyInfoBeanList) {
            BubbleBean bean1 = new BubbleBean();
            bean1.setId(bean.getId());
            bean1.setScene(bean.getScene());
            bean1.setType(bean.getType());
            bean1.setRewardPopupImage(bean.getRewardPopupImage());
            bean1.setImg(bean.getImg());
            // Level 1 joins the amount and its unit as strings, so a value "5" with unit "g" shows
            // "5g". Every other level gets the fixed label that showUnit later checks for.
            if (level == 1) bean1.setUnit(bean.getValue() + bean.getUnit());
            else bean1.setUnit("去获取");
            bean1.setData(bean.getCommunityTask());
            bean1.setLevel(level);
            // The bubble's value field holds the source text. That text fills the main label and
            // is sent as the Energy_type analytics value.
            bean1.setValue(bean.getSource());
            bean1.setUrl(bean.getUrl());
            list.add(bean1);
        }
    }

    /**
     * Rebuilds list from scratch on every call, then updates either one slot or all four. A null
     * bean hides all four containers and leaves listTake unchanged.
     */
    public void putData(boolean isCollet, EnergyInterBean energyInfoBean) {
        this.isCollet = isCollet;
        list.clear();
        if (energyInfoBean != null) {
            // Lists that are null or empty are skipped, so the order of level groups in list stays
            // 1, 2, 3, 4 with no gaps.
            if (energyInfoBean.getDataList() != null && energyInfoBean.getDataList().size() > 0) {
                addList(energyInfoBean.getDataList(), 1);
            }
            if (energyInfoBean.getDataList2() != null && energyInfoBean.getDataList2().size() > 0) {
                addList(energyInfoBean.getDataList2(), 2);
            }
            if (energyInfoBean.getDataList3() != null && energyInfoBean.getDataList3().size() > 0) {
                addList(energyInfoBean.getDataList3(), 3);
            }
            if (energyInfoBean.getDataList4() != null && energyInfoBean.getDataList4().size() > 0) {
                addList(energyInfoBean.getDataList4(), 4);
            }
            // After a collect, the slot at position is refilled with the entry at index 3 of the
            // new list. With five entries, the fifth is not shown. With three or fewer, the slot
            // is set to null and showOne hides it. The set call needs listTake to already hold an
            // entry at position.
            if (isCollet) {
                if (list.size() > 3) {
                    listTake.set(position, list.get(3));
                } else {
                    listTake.set(position, null);
                }
                showOne();
            } else {
                // A full reload takes at most four entries. For example, six bubbles become
                // entries 0 to 3 and the other two are not shown.
                listTake.clear();
                if (list.size() > 3) {
                    listTake.addAll(list.subList(0, 4));
                } else {
                    listTake.addAll(list);
                }
                initData();
            }
        } else {
            llBubbles1.setVisibility(View.INVISIBLE);
            llBubbles2.setVisibility(View.INVISIBLE);
            llBubbles3.setVisibility(View.INVISIBLE);
            llBubbles4.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * All four slots are hidden first, so a smaller list leaves none of the earlier bubbles on
     * screen. The switch uses list.size(), and the default branch covers four or more.
     */
    private void initData() {
        llBubbles1.setVisibility(View.INVISIBLE);
        llBubbles2.setVisibility(View.INVISIBLE);
        llBubbles3.setVisibility(View.INVISIBLE);
        llBubbles4.setVisibility(View.INVISIBLE);
        switch (list.size()) {
            case 0:
                break;
            case 1:
                addShowAnim(llBubbles1);
                llBubbles1.setVisibility(View.VISIBLE);
                // An empty image URL falls back to a bundled icon, ic_bubble for level 1 and
                // ic_em_bubble for any other level. Otherwise Glide loads the remote image into
                // the slot.
                if (TextUtils.isEmpty(list.get(0).getImg())) {
                    ivBubbles1.setImageResource(list.get(0).getLevel() == 1 ? R.mipmap.ic_bubble : R.mipmap.ic_em_bubble);
                } else {
                    Glide.with(activity).load(list.get(0).getImg()).into(ivBubbles1);
                }
                tvBubbles1.setText(list.get(0).getValue());
                tvBubblesEnergy1.setText(list.get(0).getUnit());
                break;
            case 2:
                llBubbles1.setVisibility(View.VISIBLE);
                llBubbles2.setVisibility(View.VISIBLE);
                tvBubbles1.setText(list.get(0).getValue());
                tvBubblesEnergy1.setText(list.get(0).getUnit());
                tvBubbles2.setText(list.get(1).getValue());
                tvBubblesEnergy2.setText(list.get(1).getUnit());
                if (TextUtils.isEmpty(list.get(0).getImg())) {
                    ivBubbles1.setImageResource(list.get(0).getLevel() == 1 ? R.mipmap.ic_bubble : R.mipmap.ic_em_bubble);
                } else {
                    Glide.with(activity).load(list.get(0).getImg()).into(ivBubbles1);
                }
                if (TextUtils.isEmpty(list.get(1).getImg())) {
                    ivBubbles2.setImageResource(list.get(1).getLevel() == 1 ? R.mipmap.ic_bubble : R.mipmap.ic_em_bubble);
                } else {
                    Glide.with(activity).load(list.get(1).getImg()).into(ivBubbles2);
                }
                addShowAnim(llBubbles1);
                addShowAnim(llBubbles2);
                break;
            case 3:
                llBubbles1.setVisibility(View.VISIBLE);
                llBubbles2.setVisibility(View.VISIBLE);
                llBubbles3.setVisibility(View.VISIBLE);
                tvBubbles1.setText(list.get(0).getValue());
                tvBubblesEnergy1.setText(list.get(0).getUnit());
                tvBubbles2.setText(list.get(1).getValue());
                tvBubblesEnergy2.setText(list.get(1).getUnit());
                tvBubbles3.setText(list.get(2).getValue());
                tvBubblesEnergy3.setText(list.get(2).getUnit());
                if (TextUtils.isEmpty(list.get(0).getImg())) {
                    ivBubbles1.setImageResource(list.get(0).getLevel() == 1 ? R.mipmap.ic_bubble : R.mipmap.ic_em_bubble);
                } else {
                    Glide.with(activity).load(list.get(0).getImg()).into(ivBubbles1);
                }
                if (TextUtils.isEmpty(list.get(1).getImg())) {
                    ivBubbles2.setImageResource(list.get(1).getLevel() == 1 ? R.mipmap.ic_bubble : R.mipmap.ic_em_bubble);
                } else {
                    Glide.with(activity).load(list.get(1).getImg()).into(ivBubbles2);
                }
                if (TextUtils.isEmpty(list.get(2).getImg())) {
                    ivBubbles3.setImageResource(list.get(2).getLevel() == 1 ? R.mipmap.ic_bubble : R.mipmap.ic_em_bubble);
                } else {
                    Glide.with(activity).load(list.get(2).getImg()).into(ivBubbles3);
                }
                addShowAnim(llBubbles1);
                addShowAnim(llBubbles2);
                addShowAnim(llBubbles3);
                break;
            default:
                llBubbles1.setVisibility(View.VISIBLE);
                llBubbles2.setVisibility(View.VISIBLE);
                llBubbles3.setVisibility(View.VISIBLE);
                llBubbles4.setVisibility(View.VISIBLE);
                tvBubbles1.setText(list.get(0).getValue());
                tvBubblesEnergy1.setText(list.get(0).getUnit());
                tvBubbles2.setText(list.get(1).getValue());
                tvBubblesEnergy2.setText(list.get(1).getUnit());
                tvBubbles3.setText(list.get(2).getValue());
                tvBubblesEnergy3.setText(list.get(2).getUnit());
                tvBubbles4.setText(list.get(3).getValue());
                tvBubblesEnergy4.setText(list.get(3).getUnit());
                if (TextUtils.isEmpty(list.get(0).getImg())) {
                    ivBubbles1.setImageResource(list.get(0).getLevel() == 1 ? R.mipmap.ic_bubble : R.mipmap.ic_em_bubble);
                } else {
                    Glide.with(activity).load(list.get(0).getImg()).into(ivBubbles1);
                }
                if (TextUtils.isEmpty(list.get(1).getImg())) {
                    ivBubbles2.setImageResource(list.get(1).getLevel() == 1 ? R.mipmap.ic_bubble : R.mipmap.ic_em_bubble);
                } else {
                    Glide.with(activity).load(list.get(1).getImg()).into(ivBubbles2);
                }
                if (TextUtils.isEmpty(list.get(2).getImg())) {
                    ivBubbles3.setImageResource(list.get(2).getLevel() == 1 ? R.mipmap.ic_bubble : R.mipmap.ic_em_bubble);
                } else {
                    Glide.with(activity).load(list.get(2).getImg()).into(ivBubbles3);
                }
                if (TextUtils.isEmpty(list.get(3).getImg())) {
                    ivBubbles4.setImageResource(list.get(3).getLevel() == 1 ? R.mipmap.ic_bubble : R.mipmap.ic_em_bubble);
                } else {
                    Glide.with(activity).load(list.get(3).getImg()).into(ivBubbles4);
                }
                addShowAnim(llBubbles1);
                addShowAnim(llBubbles2);
                addShowAnim(llBubbles3);
                addShowAnim(llBubbles4);
                break;
        }
        // Label colours are set only after all the text is in place, because showUnit reads the
        // labels back from the views.
        showUnit();
    }

    /**
     * Styles each unit label from its current text. The fixed label from addList gets green text
     * with a transparent stroke, and any other text gets white text with a green stroke. Hidden
     * slots are styled too, using whatever text they last held.
     */
    private void showUnit() {
        if (tvBubblesEnergy1.getText().equals("去获取")) {
            tvBubblesEnergy1.setTextColor(activity.getResources().getColor(R.color.green_f97));
            tvBubblesEnergy1.setStrokeColor(activity.getResources().getColor(R.color.trans));
        } else {
            tvBubblesEnergy1.setTextColor(activity.getResources().getColor(R.color.white));
            tvBubblesEnergy1.setStrokeColor(activity.getResources().getColor(R.color.green_f1f));
        }
        if (tvBubblesEnergy2.getText().equals("去获取")) {
            tvBubblesEnergy2.setTextColor(activity.getResources().getColor(R.color.green_f97));
            tvBubblesEnergy2.setStrokeColor(activity.getResources().getColor(R.color.trans));
        } else {
            tvBubblesEnergy2.setTextColor(activity.getResources().getColor(R.color.white));
            tvBubblesEnergy2.setStrokeColor(activity.getResources().getColor(R.color.green_f1f));
        }
        if (tvBubblesEnergy3.getText().equals("去获取")) {
            tvBubblesEnergy3.setTextColor(activity.getResources().getColor(R.color.green_f97));
            tvBubblesEnergy3.setStrokeColor(activity.getResources().getColor(R.color.trans));
        } else {
            tvBubblesEnergy3.setTextColor(activity.getResources().getColor(R.color.white));
            tvBubblesEnergy3.setStrokeColor(activity.getResources().getColor(R.color.green_f1f));
        }
        if (tvBubblesEnergy4.getText().equals("去获取")) {
            tvBubblesEnergy4.setTextColor(activity.getResources().getColor(R.color.green_f97));
            tvBubblesEnergy4.setStrokeColor(activity.getResources().getColor(R.color.trans));
        } else {
            tvBubblesEnergy4.setTextColor(activity.getResources().getColor(R.color.white));
            tvBubblesEnergy4.setStrokeColor(activity.getResources().getColor(R.color.green_f1f));
        }
    }

    /**
     * Handles a tap on slot position. Taps on empty slots return early. Every other tap ends in
     * fragment.colletEnergy, whatever the level.
     */
    private void parseData(int position) {
        if (position >= listTake.size())//点击的那个没数据内容
            return;
        // Stored so that bubbleGone and the refill in putData act on the same slot that was
        // tapped.
        this.position = position;
        // Level 1 bubbles only log an event, chosen by whether the value text contains the marker
        // string. Nothing is logged when no user info is loaded.
        if (listTake.get(position).getLevel() == 1) {
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                map.put("Energy_type", listTake.get(position).getValue());
                if (listTake.get(position).getValue().contains("臻美"))
                    MobclickAgent.onEventObject(activity, "Newuser.click", map);
                else
                    MobclickAgent.onEventObject(activity, "Energy.collect", map);
            }
        } else if (listTake.get(position).getLevel() == 2) {
            // Scene "402" opens NewMissionActivity. Any other level 2 scene opens the bubble's URL
            // through WebActivityStartConstructor with flag 1.
            if (listTake.get(position).getScene().equals("402"))
                NewMissionActivity.start(activity);
            else
                WebActivityStartConstructor.startToTask(activity, listTake.get(position).getUrl(), 1);
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                map.put("Energy_type", listTake.get(position).getValue());
                MobclickAgent.onEventObject(activity, "Bubble.click", map);
            }
        } else {//跳转其他根据数据解析
            // Levels 3 and 4, and any other value, delegate navigation to the task object copied
            // from getCommunityTask. The click event is logged afterwards.
            parseData(listTake.get(position).getData());
            if (Global.getUserInfoBean() != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                map.put("Energy_type", listTake.get(position).getValue());
                MobclickAgent.onEventObject(activity, "Bubble.click", map);
            }
        }

        // Passes the slot index to the fragment along with the bubble's identity fields. This lets
        // the fragment's response lead back to bubbleGone and putData for the same slot.
        fragment.colletEnergy(listTake.get(position).getId(), listTake.get(position).getScene(),
                listTake.get(position).getLevel(), listTake.get(position).getType(), listTake.get(position).getRewardPopupImage(), position);
    }

    /**
     * Fades the last tapped slot to transparent over 500 ms. Visibility is left as it is, so the
     * view stays in the layout until addShowAnim or initData resets it. A position outside 0 to 3
     * falls back to the first slot.
     */
    public void bubbleGone() {
        View view;
        switch (position) {
            case 0:
                view = llBubbles1;
                break;
            case 1:
                view = llBubbles2;
                break;
            case 2:
                view = llBubbles3;
                break;
            case 3:
                view = llBubbles4;
                break;
            default:
                view = llBubbles1;
                break;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1, 0f);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Redraws only the slot at position, using the same icon fallback as initData. A null entry,
     * set by putData when no bubble is left, hides that slot instead.
     */
    private void showOne() {
        switch (position) {
            case 0:
                if (listTake.get(position) != null) {
                    if (TextUtils.isEmpty(listTake.get(this.position).getImg())) {
                        ivBubbles1.setImageResource(listTake.get(this.position).getLevel() == 1 ? R.mipmap.ic_bubble : R.mipmap.ic_em_bubble);
                    } else {
                        Glide.with(activity).load(listTake.get(this.position).getImg()).into(ivBubbles1);
                    }
                    tvBubbles1.setText(listTake.get(this.position).getValue());
                    tvBubblesEnergy1.setText(listTake.get(this.position).getUnit());
                    addShowAnim(llBubbles1);
                } else llBubbles1.setVisibility(View.INVISIBLE);
                break;
            case 1:
                if (listTake.get(position) != null) {
                    if (TextUtils.isEmpty(listTake.get(this.position).getImg())) {
                        ivBubbles2.setImageResource(listTake.get(this.position).getLevel() == 1 ? R.mipmap.ic_bubble : R.mipmap.ic_em_bubble);
                    } else {
                        Glide.with(activity).load(listTake.get(this.position).getImg()).into(ivBubbles2);
                    }
                    tvBubbles2.setText(listTake.get(this.position).getValue());
                    tvBubblesEnergy2.setText(listTake.get(this.position).getUnit());
                    addShowAnim(llBubbles2);
                } else llBubbles2.setVisibility(View.INVISIBLE);
                break;
            case 2:
                if (listTake.get(position) != null) {
                    if (TextUtils.isEmpty(listTake.get(this.position).getImg())) {
                        ivBubbles3.setImageResource(listTake.get(this.position).getLevel() == 1 ? R.mipmap.ic_bubble : R.mipmap.ic_em_bubble);
                    } else {
                        Glide.with(activity).load(listTake.get(this.position).getImg()).into(ivBubbles3);
                    }
                    tvBubbles3.setText(listTake.get(this.position).getValue());
                    tvBubblesEnergy3.setText(listTake.get(this.position).getUnit());
                    addShowAnim(llBubbles3);
                } else llBubbles3.setVisibility(View.INVISIBLE);
                break;
            case 3:
                if (listTake.get(position) != null) {
                    if (TextUtils.isEmpty(listTake.get(this.position).getImg())) {
                        ivBubbles4.setImageResource(listTake.get(this.position).getLevel() == 1 ? R.mipmap.ic_bubble : R.mipmap.ic_em_bubble);
                    } else {
                        Glide.with(activity).load(listTake.get(this.position).getImg()).into(ivBubbles4);
                    }
                    tvBubbles4.setText(listTake.get(this.position).getValue());
                    tvBubblesEnergy4.setText(listTake.get(this.position).getUnit());
                    addShowAnim(llBubbles4);
                } else llBubbles4.setVisibility(View.INVISIBLE);
                break;
        }
        // The label style is reapplied to all four labels, because the refilled slot may have
        // changed between a level 1 amount and the fixed label.
        showUnit();
    }

    /**
     * Logs one analytics event picked by the task id, only when user info is loaded. Ids with no
     * match log nothing. Navigation through SwitchHelper happens in every case, even without a
     * logged-in user.
     */
    private void parseData(EnergyTaskPublicBean data) {
        if (Global.getUserInfoBean() != null) {
            if (TextUtils.equals("1", data.getId())) {//地铁
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(activity, "Metro.click", map);
            } else if (TextUtils.equals("2", data.getId())) {//公交
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(activity, "Bus.click", map);
            } else if (TextUtils.equals("EHD8472JSDS", data.getId())) {//答题
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(activity, "Answer.click", map);
            } else if (TextUtils.equals("SIGNIN00001", data.getId())) {//签到
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(activity, "Health.signin.click", map);
            } else if (TextUtils.equals("STEP001", data.getId())) {//走路
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(activity, "Health.walking.click", map);
            } else if (TextUtils.equals("SHARE001", data.getId())) {//分享
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(activity, "Health.share.click", map);
            } else if (TextUtils.equals("METRO_LC_001", data.getId())) {
                Map<String, Object> map = new HashMap<>();
                map.put("User_id", Global.getUserInfoBean().getUserId());
                map.put("User_phone", Global.getUserInfoBean().getPhone());
                MobclickAgent.onEventObject(activity, "LowCarbon_click", map);
            }
        }
        // SwitchHelper decides where the task leads, so this class holds no routing for level 3
        // and 4 bubbles.
        SwitchHelper.Instance().bubbleSwitchTask(activity, data);
    }

    /**
     * Starts an endless vertical bob on one container, with a random amplitude picked from
     * mOffsets and a random starting direction. Values that differ from slot to slot keep the four
     * bubbles out of step.
     */
    private void addShakeAnim(View continer) {
        ObjectAnimator animator;
        float num = mOffsets.get(mRandom.nextInt(mOffsets.size()));
        if (mRandom.nextBoolean()) {
            // The keyframes start and end on the same value, so RESTART loops without a jump. For
            // example, with getY 0 and offset 5.0 the path is -5, 5, -5 over each 1800 ms cycle.
            animator = ObjectAnimator.ofFloat(continer, "translationY", continer.getY() - num, continer.getY() + num,
                    continer.getY() - num);
        } else {
            animator = ObjectAnimator.ofFloat(continer, "translationY", continer.getY() + num, continer.getY() - num,
                    continer.getY() + num);
        }
        animator.setDuration(1800);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
        // The animator is cancelled when the container leaves the window and started again when it
        // comes back, so an off-screen view does not keep animating.
        continer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!animator.isStarted()) animator.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                animator.cancel();
            }
        });
    }

    /**
     * Resets alpha and scale to zero, then grows the view to full size and opacity over 500 ms.
     * This also undoes the fade left by bubbleGone when a slot is refilled.
     */
    private void addShowAnim(View continer) {
        continer.setAlpha(0);
        continer.setScaleX(0);
        continer.setScaleY(0);
        continer.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(500).start();
    }
}
