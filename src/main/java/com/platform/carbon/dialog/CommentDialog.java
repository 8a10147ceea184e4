/*
 * Bottom popup for writing a comment: a text field, a button that switches between the soft
 * keyboard and an expression panel, and a two-tab grid of fixed expressions. onCreate runs
 * initViews before initData, because initData fills mRvList, which initViews looks up. The send
 * button posts the typed text as a CommentEvent on the default EventBus. Tapping an expression
 * posts that expression's image code instead. Either way the popup's dialog is then dismissed and
 * the keyboard hidden. The isShowKey flag is shared by the field, the toggle icon and the panel,
 * so all three stay in step.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.KeyboardUtils;
import com.platform.carbon.R;
import com.platform.carbon.adapter.ExpressionsAdapter;
import com.platform.carbon.bean.ExpressionsBean;
import com.platform.carbon.event.CommentEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Content comes from R.layout.dialog_comment through getImplLayoutId. All views are looked up and
 * wired in initViews, which runs once from onCreate.
 */
public class CommentDialog extends BottomPopupView {

    private Context context;
    private EditText          mEmojiEditText;
    private ImageView         mIvKeyEmoji;
    private TextView          mTvSend;
    private TabLayout         mTabLayout;
    private LinearLayoutCompat mLlShowExpressions;
    private RecyclerView       mRvList;

    /**
     * Used together with text to build a reply hint; if either one is null or empty, the fixed
     * default hint is used instead.
     */
    private String nikeName;
    /**
     * initViews may shorten this field in place to 10 characters plus "...", so later reads see
     * the shortened value.
     */
    private String text;

    /**
     * Only stores its arguments; no views exist yet, so every lookup is deferred to onCreate.
     */
    public CommentDialog(@NonNull Context context, String nikeName, String text) {
        super(context);
        this.context = context;
        this.nikeName = nikeName;
        this.text = text;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // Must come before initData, which uses mRvList and would throw a NullPointerException if
        // the view were not yet found.
        initViews();
        initData();
    }

    /**
     * Fills the grid with the first tab's expressions when the popup opens, doing the same work
     * the tab listener does for position 0.
     */
    private void initData() {
        ExpressionsBean bean = initOneTabData();
        //数据
        final ExpressionsAdapter adapter = new ExpressionsAdapter();
        adapter.addData(bean.getSmallCategory());
        // Four columns, so the first tab's 12 items lay out as 3 full rows and the second tab's 8
        // items as 2.
        mRvList.setLayoutManager(new GridLayoutManager(context, 4));
        mRvList.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The cast holds because the only data added to this adapter is the list of
                // SmallCategoryBean from initOneTabData.
                ExpressionsBean.SmallCategoryBean data = (ExpressionsBean.SmallCategoryBean) adapter.getItem(position);
                CommentEvent commentEvent = new CommentEvent();
                // Sends the item's image code, for example "(emoji_3)" for the third cell, rather
                // than anything typed in the field.
                commentEvent.setContent(data.getImgCode());
                EventBus.getDefault().post(commentEvent);
                dialog.dismiss();
                KeyboardUtils.hideSoftInput(view);
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_comment;
    }

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private void initViews() {
        mEmojiEditText = findViewById(R.id.emoji_edit_text);
        mIvKeyEmoji = findViewById(R.id.iv_key_emoji);
        mTvSend = findViewById(R.id.tv_send);
        mTabLayout = findViewById(R.id.tab_layout);
        mLlShowExpressions = findViewById(R.id.ll_show_expressions);
        mRvList = findViewById(R.id.rv_list);
        // A resource id of 0 gives the tab layout no indicator drawable, so the selected tab is
        // not underlined.
        mTabLayout.setSelectedTabIndicator(0);
        // Needs the layout to declare at least two tabs, because getTabAt returns null for a
        // missing index and the chained call would throw.
        mTabLayout.getTabAt(0).setCustomView(getCustomView(context.getResources().getDrawable(R.drawable.tab_one_item_icon)));
        mTabLayout.getTabAt(1).setCustomView(getCustomView(context.getResources().getDrawable(R.drawable.tab_two_item_icon)));

        // TextUtils.isEmpty treats null and "" alike, so a missing nickname or missing text both
        // fall through to the default hint.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(nikeName)) {
            // For example, a 14-character text keeps its first 10 characters and gains "...",
            // giving 13 characters. Text of 10 characters or fewer is left unchanged.
            if (text.length() > 10) {
                text = text.substring(0, 10) + "...";
            }
            String tempStr = "回复 @" + nikeName + " ：" + text;
            SpannableString spannableString = new SpannableString(tempStr);
            mEmojiEditText.setHint(spannableString);
        }else {
            SpannableString spannableString = new SpannableString("喜欢就评论");
            mEmojiEditText.setHint(spannableString);
        }

        // Each tab's custom view sits inside the tab's own view. Tagging that parent with its
        // index lets the single shared mTabOnClickListener know which tab was tapped. Tabs without
        // a custom view are skipped and get no listener.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if (tabAt == null || tabAt.getCustomView() == null) continue;
            View parent = (View) tabAt.getCustomView().getParent();
            parent.setTag(i);
            parent.setOnClickListener(mTabOnClickListener);
        }

        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentEvent commentEvent = new CommentEvent();
                // Posts the field's contents as they are, including an empty string if nothing was
                // typed.
                commentEvent.setContent(mEmojiEditText.getText().toString());
                EventBus.getDefault().post(commentEvent);
                dialog.dismiss();
                KeyboardUtils.hideSoftInput(v);
            }
        });

        // Tapping the field always returns to keyboard mode. This covers taps on a field that
        // already has focus, where the focus listener below would not fire.
        mEmojiEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvKeyEmoji.setImageResource(0);
                KeyboardUtils.showSoftInput(v);
                mIvKeyEmoji.setImageResource(R.drawable.ic_smile);
                mLlShowExpressions.setVisibility(View.GONE);
                isShowKey = false;
            }
        });

        // Same switch to keyboard mode, but run only when the field gains focus, for example when
        // the toggle calls requestFocus.
        mEmojiEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mIvKeyEmoji.setImageResource(0);
                    KeyboardUtils.showSoftInput(v);
                    mIvKeyEmoji.setImageResource(R.drawable.ic_smile);
                    mLlShowExpressions.setVisibility(View.GONE);
                    isShowKey = false;
                }
            }
        });
        // Starts on the smile icon to match isShowKey being false and the expression panel not yet
        // shown.
        mIvKeyEmoji.setImageResource(R.drawable.ic_smile);

        mIvKeyEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShowKey true means the panel is showing. This branch goes back to typing: it
                // shows the keyboard, hides the panel and restores the smile icon.
                if (isShowKey) {
                    mIvKeyEmoji.setImageResource(0);
                    KeyboardUtils.showSoftInput(v);
                    mIvKeyEmoji.setImageResource(R.drawable.ic_smile);
                    mLlShowExpressions.setVisibility(View.GONE);
                    // Moves focus into the field so typed keys land there. If the field lacked
                    // focus, the focus listener then repeats the same steps.
                    mEmojiEditText.requestFocus();
                    isShowKey = false;
                } else {
                    mIvKeyEmoji.setImageResource(0);
                    KeyboardUtils.hideSoftInput(v);
                    mIvKeyEmoji.setImageResource(R.drawable.ic_key);
                    mLlShowExpressions.setVisibility(View.VISIBLE);
                    isShowKey = true;
                }
            }
        });
    }

    /**
     * True only while the expression panel is visible and the toggle shows ic_key. Every handler
     * that changes the panel's visibility also sets this flag.
     */
    private boolean isShowKey = false;
    /**
     * Shared by every tagged tab view. Each tap builds a new adapter and a new data list and
     * replaces what mRvList had, so reselecting a tab starts the grid from fresh items.
     */
    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the boxed index set in initViews. This listener is attached only to views
            // that got such a tag.
            int position = (int) v.getTag();
            // Only positions 0 and 1 have expression sets; any other index leaves the grid as it
            // is.
            switch (position) {
                case 0:
                    // Same content and click handling that initData installs when the popup opens.
                    ExpressionsBean bean = initOneTabData();
                    //数据
                    final ExpressionsAdapter adapter = new ExpressionsAdapter();
                    adapter.addData(bean.getSmallCategory());
                    mRvList.setLayoutManager(new GridLayoutManager(context, 4));
                    mRvList.setAdapter(adapter);

                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            ExpressionsBean.SmallCategoryBean data = (ExpressionsBean.SmallCategoryBean) adapter.getItem(position);
                            CommentEvent commentEvent = new CommentEvent();
                            commentEvent.setContent(data.getImgCode());
                            EventBus.getDefault().post(commentEvent);
                            dialog.dismiss();
                            KeyboardUtils.hideSoftInput(view);
                        }
                    });
                    break;
                case 1:
                    // Second tab's set. Its items post their own image codes the same way the
                    // first tab's items do.
                    ExpressionsBean bean1 = initTwoTabData();
                    //数据
                    final ExpressionsAdapter adapter1 = new ExpressionsAdapter();
                    adapter1.addData(bean1.getSmallCategory());
                    mRvList.setLayoutManager(new GridLayoutManager(context, 4));
                    mRvList.setAdapter(adapter1);

                    adapter1.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            ExpressionsBean.SmallCategoryBean data = (ExpressionsBean.SmallCategoryBean) adapter.getItem(position);
                            CommentEvent commentEvent = new CommentEvent();
                            commentEvent.setContent(data.getImgCode());
                            EventBus.getDefault().post(commentEvent);
                            dialog.dismiss();
                            KeyboardUtils.hideSoftInput(view);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Builds 12 items, emoji_1 through emoji_12. Each item gets a drawable id, an image code of
     * the form "(emoji_N)" and a display name. The order of the adds below is the order of the
     * grid cells.
     */
    private ExpressionsBean initOneTabData() {
        ExpressionsBean bean = new ExpressionsBean();
        List<ExpressionsBean.SmallCategoryBean> mBeans = new ArrayList<ExpressionsBean.SmallCategoryBean>();
        ExpressionsBean.SmallCategoryBean bean1 = new ExpressionsBean.SmallCategoryBean();
        bean1.setImgUrl(R.drawable.emoji_1);
        bean1.setImgCode("(emoji_1)");
        bean1.setName("爱你");
        ExpressionsBean.SmallCategoryBean bean2 = new ExpressionsBean.SmallCategoryBean();
        bean2.setImgUrl(R.drawable.emoji_2);
        bean2.setImgCode("(emoji_2)");
        bean2.setName("共鸣");
        ExpressionsBean.SmallCategoryBean bean3 = new ExpressionsBean.SmallCategoryBean();
        bean3.setImgUrl(R.drawable.emoji_3);
        bean3.setImgCode("(emoji_3)");
        bean3.setName("加油");
        ExpressionsBean.SmallCategoryBean bean4 = new ExpressionsBean.SmallCategoryBean();
        bean4.setImgUrl(R.drawable.emoji_4);
        bean4.setImgCode("(emoji_4)");
        bean4.setName("嗯嗯");
        ExpressionsBean.SmallCategoryBean bean5 = new ExpressionsBean.SmallCategoryBean();
        bean5.setImgUrl(R.drawable.emoji_5);
        bean5.setImgCode("(emoji_5)");
        bean5.setName("啥");
        ExpressionsBean.SmallCategoryBean bean6 = new ExpressionsBean.SmallCategoryBean();
        bean6.setImgUrl(R.drawable.emoji_6);
        bean6.setImgCode("(emoji_6)");
        bean6.setName("同意");
        ExpressionsBean.SmallCategoryBean bean7 = new ExpressionsBean.SmallCategoryBean();
        bean7.setImgUrl(R.drawable.emoji_7);
        bean7.setImgCode("(emoji_7)");
        bean7.setName("我来了");
        ExpressionsBean.SmallCategoryBean bean8 = new ExpressionsBean.SmallCategoryBean();
        bean8.setImgUrl(R.drawable.emoji_8);
        bean8.setImgCode("(emoji_8)");
        bean8.setName("无奈");
        ExpressionsBean.SmallCategoryBean bean9 = new ExpressionsBean.SmallCategoryBean();
        bean9.setImgUrl(R.drawable.emoji_9);
        bean9.setImgCode("(emoji_9)");
        bean9.setName("斜眼");
        ExpressionsBean.SmallCategoryBean bean10 = new ExpressionsBean.SmallCategoryBean();
        bean10.setImgUrl(R.drawable.emoji_10);
        bean10.setImgCode("(emoji_10)");
        bean10.setName("谢谢");
        ExpressionsBean.SmallCategoryBean bean11 = new ExpressionsBean.SmallCategoryBean();
        bean11.setImgUrl(R.drawable.emoji_11);
        bean11.setImgCode("(emoji_11)");
        bean11.setName("有趣");
        ExpressionsBean.SmallCategoryBean bean12 = new ExpressionsBean.SmallCategoryBean();
        bean12.setImgUrl(R.drawable.emoji_12);
        bean12.setImgCode("(emoji_12)");
        bean12.setName("有用");
        mBeans.add(bean1);
        mBeans.add(bean2);
        mBeans.add(bean3);
        mBeans.add(bean4);
        mBeans.add(bean5);
        mBeans.add(bean6);
        mBeans.add(bean7);
        mBeans.add(bean8);
        mBeans.add(bean9);
        mBeans.add(bean10);
        mBeans.add(bean11);
        mBeans.add(bean12);
        bean.setSmallCategory(mBeans);
        return bean;
    }

    /**
     * Builds 8 items, emoji_13 through emoji_20. The codes continue the first tab's numbering, so
     * no code appears in both tabs.
     */
    private ExpressionsBean initTwoTabData() {
        ExpressionsBean bean = new ExpressionsBean();
        List<ExpressionsBean.SmallCategoryBean> mBeans = new ArrayList<ExpressionsBean.SmallCategoryBean>();
        ExpressionsBean.SmallCategoryBean bean1 = new ExpressionsBean.SmallCategoryBean();
        bean1.setImgUrl(R.drawable.emoji_13);
        bean1.setImgCode("(emoji_13)");
        bean1.setName("欢迎");
        ExpressionsBean.SmallCategoryBean bean2 = new ExpressionsBean.SmallCategoryBean();
        bean2.setImgUrl(R.drawable.emoji_14);
        bean2.setImgCode("(emoji_14)");
        bean2.setName("OHHHH!");
        ExpressionsBean.SmallCategoryBean bean3 = new ExpressionsBean.SmallCategoryBean();
        bean3.setImgUrl(R.drawable.emoji_15);
        bean3.setImgCode("(emoji_15)");
        bean3.setName("害羞");
        ExpressionsBean.SmallCategoryBean bean4 = new ExpressionsBean.SmallCategoryBean();
        bean4.setImgUrl(R.drawable.emoji_16);
        bean4.setImgCode("(emoji_16)");
        bean4.setName("干杯");
        ExpressionsBean.SmallCategoryBean bean5 = new ExpressionsBean.SmallCategoryBean();
        bean5.setImgUrl(R.drawable.emoji_17);
        bean5.setImgCode("(emoji_17)");
        bean5.setName("有点优秀");
        ExpressionsBean.SmallCategoryBean bean6 = new ExpressionsBean.SmallCategoryBean();
        bean6.setImgUrl(R.drawable.emoji_18);
        bean6.setImgCode("(emoji_18)");
        bean6.setName("生日快乐");
        ExpressionsBean.SmallCategoryBean bean7 = new ExpressionsBean.SmallCategoryBean();
        bean7.setImgUrl(R.drawable.emoji_19);
        bean7.setImgCode("(emoji_19)");
        bean7.setName("666");
        ExpressionsBean.SmallCategoryBean bean8 = new ExpressionsBean.SmallCategoryBean();
        bean8.setImgUrl(R.drawable.emoji_20);
        bean8.setImgCode("(emoji_20)");
        bean8.setName("吃瓜");

        mBeans.add(bean1);
        mBeans.add(bean2);
        mBeans.add(bean3);
        mBeans.add(bean4);
        mBeans.add(bean5);
        mBeans.add(bean6);
        mBeans.add(bean7);
        mBeans.add(bean8);
        bean.setSmallCategory(mBeans);
        return bean;
    }

    /**
     * Inflates item_view with no parent, so its root view gets no layout params from a parent
     * here. The given icon is set on its iv image view, and the result is used as a tab's custom
     * view.
     */
    public View getCustomView(Drawable drawable) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_view,null);
        ImageView iv = view.findViewById(R.id.iv);
        iv.setImageDrawable(drawable);
        return view;
    }
}
