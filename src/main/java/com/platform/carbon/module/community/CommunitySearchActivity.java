/*
 * Search screen for community posts. On resume it shows recent search terms as tappable chips,
 * read from the application-wide "tag" value. A typed or tapped term goes through
 * CommunityViewDelegate.ugcList, and the pages it returns fill dataList, which backs the
 * CommunityAdapter list. Taps on a post open CommunityDetailActivity, while likes, shares and hide
 * requests update the matching dataList entry in place. The isSearch flag decides whether back
 * returns to the history view or closes the screen, and the post last returned from the detail
 * screen is handed back to the caller as this activity's result.
 */
package com.platform.carbon.module.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.platform.carbon.R;
import com.platform.carbon.adapter.CommunityAdapter;
import com.platform.carbon.app.Global;
import com.platform.carbon.app.MyApplication;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.CommunityItemBean;
import com.platform.carbon.dialog.UGCMoreDialog;
import com.platform.carbon.function.WebActivityStartConstructor;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.clib.utils.DeviceUtils;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.center.blurview.ShapeBlurView;

public class CommunitySearchActivity extends BaseActivity {
    String tab = "0";
    String tag;
    /**
     * History terms exactly as displayed, newest first. The tag click listener indexes into this
     * array, so it must stay the same array that was given to the id_flowlayout adapter.
     */
    String[] data;
    private ShapeBlurView blurview;
    private ImageView iv_back;
    private LinearLayout ll_search;
    private EditText et_search;
    private TextView tv_clear;
    private TagFlowLayout id_flowlayout;
    /**
     * Stored history array, oldest first. It is reread from MyApplication before every change.
     */
    private String[] mVals;
    private LinearLayout ll_history;
    private RecyclerView rc_view;
    private SmartRefreshLayout refresh_layout;

    /**
     * Zero-based page index sent to ugcList. Page 0 replaces the list, and any higher page appends
     * to it.
     */
    private int page = 0;
    List<CommunityItemBean.DataListDTO> dataList = new ArrayList<>();
    /**
     * Post captured by setBack from the last detail result; finishPage returns it to the caller.
     */
    CommunityItemBean.DataListDTO dataListDTO;
    CommunityAdapter adapter;
    /**
     * True once a successful search response has been shown. It makes back return to the history
     * view instead of finishing.
     */
    boolean isSearch = false;
    private ImageView iv_no_item;
    private TextView tv_no_item;
    private View layout_no_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_search);
        StatusBarUtil.setColor(this, R.color.white);
        // Binds the views that getTag, called from onResume, and the listeners set in initData
        // depend on.
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        blurview = findViewById(R.id.blurview);
        et_search = findViewById(R.id.et_search);
        iv_back = findViewById(R.id.iv_back);
        ll_search = findViewById(R.id.ll_search);
        tv_clear = findViewById(R.id.tv_clear);
        id_flowlayout = findViewById(R.id.id_flowlayout);
        ll_history = findViewById(R.id.ll_history);
        rc_view = findViewById(R.id.rc_view);
        refresh_layout = findViewById(R.id.refresh_layout);
        iv_no_item = findViewById(R.id.iv_no_item);
        tv_no_item = findViewById(R.id.tv_no_item);
        layout_no_item = findViewById(R.id.layout_no_item);

        iv_no_item.setImageResource(R.drawable.ic_page_state_empty);
        tv_no_item.setText("暂无内容");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is reread on every resume, so terms saved while the user was away also show up.
        getTag();
    }

    private void getTag() {
        mVals = (String[]) MyApplication.getValue("tag");
        // The display drops the first stored entry and reverses the rest, so the newest term comes
        // first. For example, stored [a, b, c] shows as [c, b].
        data = removeFirstElement(mVals);
        reverse(data);
        id_flowlayout.setAdapter(new TagAdapter<String>(data) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_flow_tag, id_flowlayout, false);
                tv.setText(s);
                return tv;
            }
        });
        // The clear link is shown only when there is at least one chip to clear.
        if (data.length > 0) {
            tv_clear.setVisibility(View.VISIBLE);
        } else {
            tv_clear.setVisibility(View.GONE);
        }
        // Asks the flow layout to rebuild its chip views from the new adapter data.
        id_flowlayout.onChanged();
    }

    @Override
    public void initData() {
        super.initData();
        // The delegate must exist before any search, like or hide call, since all of them go
        // through it.
        communityViewDelegate = ViewModelProviders.of(this).get(CommunityViewDelegate.class);
        id_flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position refers to the displayed, reversed array data, not to mVals.
                search = data[position];
                page = 0;
                et_search.setText(search);
                // 将光标移到文字末尾
                et_search.setSelection(et_search.getText().length());
                searchList();
                return true;
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Rereads the store so the newest saved history is the base. addElement
                    // ignores a duplicate term and caps the stored length.
                    mVals = (String[]) MyApplication.getValue("tag");
                    search = v.getText().toString();
                    page = 0;
                    mVals = addElement(mVals, search);
                    searchList();
                    // History is saved after the search request has been sent.
                    MyApplication.saveValue("tag", mVals);
                    return true;
                } else {
                    return false;
                }
            }
        });
        iv_back.setOnClickListener(v -> {
            setBack();
        });
        tv_clear.setOnClickListener(v -> {
            // Clearing writes an empty array and then redraws the chips from it.
            MyApplication.saveValue("tag", new String[0]);
            getTag();
        });

        adapter = new CommunityAdapter(this, new CommunityAdapter.OnItemClick() {
            @Override
            public void onItemClick(int id, int position) {
                CommunityItemBean.DataListDTO data = dataList.get(position);
                // Every item action requires login. Without it the login flow starts and the
                // tapped action is dropped.
                if (!Global.isLogin()) {
                    loginEnter(6);
                    login();
                    return;
                }
                switch (id) {
                    case R.id.iv_more:
                        new UGCMoreDialog(mContext, "屏蔽本条", "举报", new OnDialogListener.OnIntListener() {
                            @Override
                            public void onClick(int content) {
                                // Choice 1 only shows the report toast. Any other choice hides the
                                // post through unInterset, which reloads the list from page 0 on
                                // success.
                                if (content == 1) {
                                    ToastUtils.showShort("举报成功，待平台审核");
                                } else {
                                    unInterset(data.getId());
                                }
                            }
                        }).show();
                        break;
                    case R.id.tv_open:
                        // The loop acts only when i equals position, so only the tapped post is
                        // expanded.
                        for (int i = 0; i < dataList.size(); i++) {
                            if (i == position) {
                                dataList.get(position).setOpen(true);
                                adapter.notifyItemChanged(position);
                            }
                        }
                        break;
                    case R.id.ll_comment:
                        CommunityItemBean.DataListDTO dto1 = dataList.get(position);
                        // The post carries its list position into the detail screen so a returned
                        // copy can be put back at the same index. The comment and image entry
                        // points differ only in the common flag.
                        dto1.setPosition(position);
                        dto1.setCommon(true);
                        startActivityForResult(new Intent(mContext, CommunityDetailActivity.class).putExtra("data", dto1), 0x300);
                        break;
                    case R.id.banner_view:
                        CommunityItemBean.DataListDTO dto = dataList.get(position);
                        dto.setPosition(position);
                        dto.setCommon(false);
                        startActivityForResult(new Intent(mContext, CommunityDetailActivity.class).putExtra("data", dto), 0x300);
                        break;
                    case R.id.ll_like:
                        // The current flag picks like or dislike. The count and flag change
                        // locally only after the server reports success.
                        if (data.isLikeFlag()) {
                            disLike(data.getId(), position);
                        } else {
                            like(data.getId(), position);
                        }
                        break;

                    case R.id.ll_share:
                        // The first comma-separated image becomes the thumbnail. The share link is
                        // split on "##": the part before it is passed as the mini program user
                        // name and the part after it as the path.
                        String[] split = data.getImages().split(",");
                        processShareMiniLink(position, mContext, "", data.getTitle(), data.getContent(),
                                split[0], SHARE_MEDIA.WEIXIN, data.getShareLink().split("##")[0], data.getShareLink().split("##")[1]);
                        break;
                    default:
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (!Global.isLogin()) {
                    loginEnter(6);
                    login();
                    return;
                }
                CommunityItemBean.DataListDTO dto = dataList.get(position);
                dto.setPosition(position);
                dto.setCommon(false);
                // A whole-row tap uses request code 0x300, the only code onActivityResult handles.
                startActivityForResult(new Intent(mContext, CommunityDetailActivity.class).putExtra("data", dto), 0x300);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rc_view.setLayoutManager(linearLayoutManager);
        rc_view.setAdapter(adapter);
        rc_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                searchList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                searchList();
            }
        });
        // Pull-to-refresh is turned off, so only load-more fires the listener above, and each
        // load-more asks for the next page.
        refresh_layout.setEnableRefresh(false);
        // The screen starts with an empty, focused search field and the keyboard shown.
        getFocus();
    }

    private void unInterset(String id) {
        communityViewDelegate.unInterset(id).observe(this, response -> {
            ToastUtils.showShort(response.getMessage());
            if (response.isSuccess()) {
                page = 0;
                searchList();
            }
        });
    }

    private void getFocus() {
        et_search.setText("");
        et_search.setFocusable(true);
        et_search.requestFocus();
        showKeyboard(et_search);
    }


    /**
     * If the value is already present, the same array is returned and nothing is reordered.
     * Otherwise the value is appended at the end, and past 11 entries the oldest is dropped. For
     * example, 11 entries plus a new term gives 12, and dropping index 0 leaves 11.
     */
    public static String[] addElement(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                return array;
            }
        }
        String[] newArray = new String[array.length + 1];
        System.arraycopy(array, 0, newArray, 0, array.length);
        newArray[newArray.length - 1] = value;
        if (newArray.length > 11) {
            newArray = removeFirstElement(newArray);
        }

        return newArray;
    }

    /**
     * Copies every element except index 0 into an array one shorter. An empty array is returned as is.
     */
    public static String[] removeFirstElement(String[] array) {
        if (array.length == 0) {
            return array;
        }
        String[] newArray = new String[array.length - 1];
        for (int i = 1; i < array.length; i++) {
            newArray[i - 1] = array[i];
        }
        return newArray;
    }


    /**
     * Swaps ends in place, working toward the middle. With length 5, the loop swaps 0 with 4 and 1
     * with 3, and index 2 stays put.
     */
    public static void reverse(String[] array) {
        int length = array.length;
        for (int i = 0; i < length / 2; i++) {
            String temp = array[i];
            array[i] = array[length - i - 1];
            array[length - i - 1] = temp;
        }
    }

    private void searchList() {
        hideKeyboard();
        // Asks for 10 posts per page with tab "1", the tag field and the current search term.
        communityViewDelegate.ugcList("1", tag, search, page, 10).observe(this, response -> {
            // Load-more is finished on every response, so the spinner stops even when the request
            // fails.
            refresh_layout.finishLoadMore();
            if (response.isSuccess()) {
                isSearch = true;
                // On page 0 the list is replaced, and an empty result shows the empty-state view.
                // Later pages only append and leave the empty-state view as it is.
                if (page == 0) {
                    dataList.clear();
                    if (response.getData().getDataList().size() > 0) {
                        dataList.addAll(response.getData().getDataList());
                        adapter.setNewData(dataList);
                        layout_no_item.setVisibility(View.GONE);
                    } else {
                        layout_no_item.setVisibility(View.VISIBLE);
                    }
                } else {
                    dataList.addAll(response.getData().getDataList());
                }
                adapter.notifyDataSetChanged();
                // Search history is hidden once results have arrived.
                ll_history.setVisibility(View.GONE);
            } else if (page > 0) {
                page--;
            }
        });
    }

    private void like(String id, int position) {
        communityViewDelegate.postLike(id).observe(this, response -> {
            if (response.isSuccess()) {
                // Only the entry at position changes. The count is adjusted locally rather than
                // refetched.
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == position) {
                        CommunityItemBean.DataListDTO data = dataList.get(position);
                        data.setLikeCount(data.getLikeCount() + 1);
                        data.setLikeFlag(true);
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        });
    }

    private void disLike(String id, int position) {
        communityViewDelegate.postDisLike(id).observe(this, response -> {
            if (response.isSuccess()) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (i == position) {
                        CommunityItemBean.DataListDTO data = dataList.get(position);
                        data.setLikeCount(data.getLikeCount() - 1);
                        data.setLikeFlag(false);
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and a focused view with a
        // window token exists.
        if (inputMethodManager.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {      // 隐藏软键盘
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void ugcShare(String id, int position) {
        communityViewDelegate.ugcShare(id).observe(this, response -> {
            // The share count goes up whenever a response arrives, without checking isSuccess.
            for (int i = 0; i < dataList.size(); i++) {
                if (i == position) {
                    CommunityItemBean.DataListDTO data = dataList.get(position);
                    data.setShareCount(data.getShareCount() + 1);
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }


    public void goMiniMrogram(String name, String userName, String path, int position) {
        // A confirm dialog is shown before leaving the app for the mini program.
        new XPopup.Builder(mContext).asConfirm(null, "即将打开" + name + "小程序", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (DeviceUtils.isWeixinAvilible(mContext)) {
                    final IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = userName;
                    req.path = path;
                    req.miniprogramType = 0;
                    api.sendReq(req);
                    // The share is recorded only after the launch request has been sent.
                    ugcShare(dataList.get(position).getId(), position);
                } else {
                    // Without WeChat installed, the user gets a toast and a download page instead.
                    ToastUtil.showText(mContext, "需要先安装微信才能跳转到小程序哦~");
                    WebActivityStartConstructor.downloadWx((Activity) mContext);
                }


            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 0x300 results are handled. The returned post replaces the entry at its stored
        // position, and that position is kept for setBack.
        if (requestCode == 0x300) {
            CommunityItemBean.DataListDTO dto = (CommunityItemBean.DataListDTO) data.getSerializableExtra("result");
            dataList.set(dto.getPosition(), dto);
            position = dto.getPosition();
            adapter.notifyItemChanged(dto.getPosition());
        }

    }

    /**
     * Index of the post last returned from the detail screen; -1 means none since the last reset.
     */
    int position = -1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always goes through setBack, so the results view closes before the activity
            // does.
            setBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setBack() {
        // From results, this captures the last edited post, empties the list, redisplays history
        // and refocuses the field. From the history view, it finishes the activity.
        if (isSearch) {
            if (this.position != -1) {
                dataListDTO = this.dataList.get(position);
            }
            position = -1;
            dataList.clear();
            adapter.notifyDataSetChanged();
            getTag();
            ll_history.setVisibility(View.VISIBLE);
            isSearch = false;
            layout_no_item.setVisibility(View.GONE);
            getFocus();

        } else {
            finishPage();
        }
    }

    private void finishPage() {
        // A result is set only if a post was captured. Otherwise the caller gets the default
        // result.
        if (dataListDTO != null) {
            Intent intent = new Intent();
            intent.putExtra("result", dataListDTO);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    private void processShareMiniLink(int position, Context context, String shareLink, String title, String description,
                                      String thumbSource, SHARE_MEDIA shareMedia, String huanxinId, String path) {
        // 创建小程序分享对象
        UMMin umMin = new UMMin("http://www.baidu.com");
        // 标题
        umMin.setTitle(title == null ? "" : title);
        // 缩略图
        if (TextUtils.isEmpty(thumbSource)) {
            // The launcher icon is used as the thumbnail when the post has no image.
            umMin.setThumb(new UMImage(context, R.mipmap.ic_launcher));
        } else {
            UMImage umImage = new UMImage(context, thumbSource);
            // SCALE compression is applied to the thumbnail loaded from the image source.
            umImage.compressStyle = UMImage.CompressStyle.SCALE;
            umMin.setThumb(umImage);
        }
        // 描述/内容
        umMin.setDescription(description == null ? "" : description);
        umMin.setPath(path);
        umMin.setUserName(huanxinId);
        // The share count is recorded before the share UI opens, whatever the user does next.
        ugcShare(dataList.get(position).getId(), position);
        //用友盟封装好的ShareAction进行分享
        new ShareAction((Activity) context)
                .withMedia(umMin)
                .setPlatform(shareMedia)
                .setCallback(new MyUMShareListener())
                .share();
    }

    CommunityViewDelegate communityViewDelegate;
    String search;

    /**
     * Only onError acts, showing a toast worded for the platform that failed. The other callbacks
     * do nothing.
     */
    public class MyUMShareListener implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            //分享失败的时候弹出Toast
            if (share_media == SHARE_MEDIA.WEIXIN) {
                ToastUtil.showText(mContext, "微信分享失败了");
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
                ToastUtil.showText(mContext, "微信朋友圈分享失败了");
            } else if (share_media == SHARE_MEDIA.QQ){
                ToastUtil.showText(mContext, "QQ分享失败了");
            } else if (share_media == SHARE_MEDIA.QZONE){
                ToastUtil.showText(mContext, "QQ空间分享失败了");
            } else {
                ToastUtil.showText(mContext, share_media + " 分享失败了");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }

    }
}
