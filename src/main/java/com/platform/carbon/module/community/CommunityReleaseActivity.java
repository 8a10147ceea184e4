/*
 * Lets the user write a community post with a title, body text, up to nine pictures and a set of
 * topic tags, then publishes it. The tag list comes from the server through CommunityViewDelegate,
 * and initFlow renders it as chips. It preselects the tags named in the launching intent and keeps
 * tags (keys) and tagsName (names) in step. Picked image paths collect in originPath through
 * onActivityResult, then are compressed and shown by the adapter. On release each adapter item is
 * uploaded through AssistantViewDelegate, and uploadFileObserver gathers the results in paths
 * until every picture is back; release() then orders them and publishes.
 */
package com.platform.carbon.module.community;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.platform.carbon.R;
import com.platform.carbon.adapter.AddPicAdpater;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.TagBean;
import com.platform.carbon.bean.UgcTabBean;
import com.platform.carbon.bean.UpFileBean;
import com.platform.carbon.dialog.ChooseImgDialog;
import com.platform.carbon.function.PictureSelector;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.listener.OnPictureCompressListener;
import com.platform.carbon.module.personal.customer.AssistantViewDelegate;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.TextUtil;
import com.platform.clib.utils.ToastUtil;
import com.wanglu.photoviewerlibrary.PhotoViewer;
import com.zhuge.analysis.stat.ZhugeSDK;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.center.blurview.ShapeBlurView;

import org.json.JSONObject;

public class CommunityReleaseActivity extends BaseActivity {

    private EditText etTitle, etContent;
    private RecyclerView mPicGridView;
    private TextView btRelease,tvTag;
    private RelativeLayout mRootView;
    private LinearLayout llView;
    private ImageView ivBack;
    private TagFlowLayout idFlowlayout;
    private ShapeBlurView blurview;
    /**
     * Request code given to the picker; onActivityResult uses it to ignore results meant for other
     * requests.
     */
    private static final int REQ_PICK_IMAGE = 30001;
    private static final int FEED_BACK_LENGTH = 100;
    CommunityViewDelegate communityViewDelegate;
    private AddPicAdpater feedbackAddPicAdpater;
    /**
     * Set to "photo" for the camera choice or "gallery" otherwise; onActivityResult reads it to
     * choose between appending to originPath and replacing it.
     */
    private String entry;
    List<TagBean> datas = new ArrayList<>();
    /**
     * Server tags; each bean's choose flag drives both how its chip looks and whether it is in
     * tags and tagsName.
     */
    List<UgcTabBean> ugcTabBeanList = new ArrayList<>();
    /**
     * Keys of the selected tags, sent as the publish params; tagsName holds the matching display
     * names in the same order and only feeds the tvTag summary.
     */
    List<String> tags = new ArrayList<>();
    List<String> tagsName = new ArrayList<>();
    /**
     * Upload results, added in whatever order the responses arrive; release() sorts them by
     * position before building the image string.
     */
    private final ArrayList<UpFileBean> paths = new ArrayList<>();
    /**
     * Local paths of the chosen pictures, also passed to the viewer and the picker as the current
     * selection; its size is the count that uploads are matched against.
     */
    private ArrayList<String> originPath  = new ArrayList<>();
    private AssistantViewDelegate viewDelegate;
    private String problemType;
    /**
     * Title, content and image string are captured into these fields when the user presses
     * release, then read by release().
     */
    String title;
    String tag;
    String content;
    String imgs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_release);
        // 低版本的系统去适配状态栏黑色主题
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.tran4d_black));
        }


        initView();

        // Empty property set for the page-view analytics event.
        JSONObject obj = new JSONObject();

        ZhugeSDK.getInstance().track(mContext, "社区_发布页面_PV", obj);

    }


    @Override
    public void initView() {
        super.initView();
        blurview = findViewById(R.id.blurview);
        ivBack = findViewById(R.id.iv_back);
        mRootView = findViewById(R.id.root_view);
        llView = findViewById(R.id.ll_bottom);
        etTitle = findViewById(R.id.et_title);
        etContent = findViewById(R.id.et_content);
        idFlowlayout = findViewById(R.id.id_flowlayout);
        btRelease = findViewById(R.id.bt_release);
        tvTag = findViewById(R.id.tv_tag);
        mPicGridView = findViewById(R.id.gv_pictures);
    }

    @Override
    public void initData() {
        super.initData();
        // Both view models are scoped to this activity, so their LiveData observers below follow
        // its lifecycle.
        communityViewDelegate = ViewModelProviders.of(this).get(CommunityViewDelegate.class);
        viewDelegate = ViewModelProviders.of(CommunityReleaseActivity.this).get(AssistantViewDelegate.class);
        // A successful tag response is appended and the chips are built; a failed one leaves the
        // tag area empty.
        communityViewDelegate.getUgc().observe(this, userInfoResponse -> {
            if (userInfoResponse.isSuccess()) {
                ugcTabBeanList.addAll(userInfoResponse.getData());
                initFlow();
            }
        });
        ivBack.setOnClickListener(v -> {
            finish();
        });
        // Thumbnails scroll as a single horizontal row.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPicGridView.setLayoutManager(mLayoutManager);
        feedbackAddPicAdpater = new AddPicAdpater(mContext);
        mPicGridView.setAdapter(feedbackAddPicAdpater);

        feedbackAddPicAdpater.setOnItemClickListener(new AddPicAdpater.OnItemClickListener() {
            @Override
            public void onItemClick(String url, int position) {
                // The viewer gets the raw originPath list rather than the compressed files, opens
                // at the tapped index, and loads each page as a local file URI.
                PhotoViewer.INSTANCE.setData(originPath)//url集合
                        .setCurrentPage(position)//点击的位置
                        .setImgContainer(mPicGridView)
                        .setShowImageViewInterface(new PhotoViewer.ShowImageViewInterface() {
                            @Override
                            public void show(ImageView imageView, String s) {
                                imageView.setImageURI(Uri.fromFile(new File(s)));//加载大图
                            }
                        })
                        .start(((AppCompatActivity) mContext));

            }

            @Override
            public void onAdd() {
                ChooseImgDialog dialog = new ChooseImgDialog(mContext, new ChooseImgDialog.OnSelect() {
                    @Override
                    public void onSelect(int type) {
                        // Type 0 is treated as the camera and any other value as the gallery; the
                        // picker is limited to 9 images and starts from the current originPath.
                        if(type==0){
                            entry = "photo";
                        }else{
                            entry = "gallery";
                        }
                        PictureSelector.startPickFeedBack(mContext, originPath, REQ_PICK_IMAGE, 9, type);
                    }
                });
                dialog.show();
            }

            @Override
            public void onDelete(int position) {
                // Removes the same index from originPath, which both the viewer and the upload
                // completion check read.
                originPath.remove(position);
            }
        });

        btRelease.setOnClickListener(v -> {
            // Only content is required. With pictures, each adapter item is uploaded with its
            // index as its position, and all uploads share one observer that publishes once every
            // result has arrived. Without pictures, release() is reached directly.
            if (checkParams()) {
                if (feedbackAddPicAdpater.getDataCount() > 0) {
                    // Drops results from any earlier attempt so the count in uploadFileObserver
                    // starts from zero.
                    paths.clear();
                        for (int i = 0; i < feedbackAddPicAdpater.getDataCount(); i++) {
                            ProgressDialog.show(mContext);
                            viewDelegate.upLoadImg(feedbackAddPicAdpater.getItemAtPos(i), i).observe(CommunityReleaseActivity.this, uploadFileObserver);
                        }

                } else {
                    release();
                }
            }
        });

        // The picture strip starts empty.
        feedbackAddPicAdpater.clear();
    }

    /**
     * Reads title and content into the fields used by release(); only blank content blocks
     * submission, and an empty title passes.
     */
    public boolean checkParams(){
        title = etTitle.getText().toString();
        content = etContent.getText().toString();
        if(TextUtil.isBlank(content)){
            ToastUtil.showText(mContext,"请输入内容文本");
            return false;
        }
        return true;
    }


    private void initFlow(){

        TagAdapter<UgcTabBean> adapter = new TagAdapter<UgcTabBean>(ugcTabBeanList) {
            @Override
            public View getView(FlowLayout parent, int position, UgcTabBean bean) {
                // Chosen tags get white text on one background and the rest grey text on another.
                // Because getView reads choose every time, notifyDataChanged repaints a chip after
                // it is toggled.
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_flow_tag_in, idFlowlayout, false);
                tv.setText("#" + bean.getName());
                if (bean.getChoose()) {
                    tv.setTextColor(mContext.getResources().getColor(R.color.white));
                    tv.setBackgroundResource(R.drawable.shape_30_corner_cbc5);
                } else {
                    tv.setTextColor(Color.parseColor("#959595"));
                    tv.setBackgroundResource(R.drawable.shape_30_corner_e7e7);
                }
                return tv;
            }
        };
        idFlowlayout.setAdapter(adapter);
        idFlowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Flips choose for the tapped position and adds or removes its key and name
                // together, so both lists stay aligned. Example: tapping an unchosen tag with key
                // "k1" and name "A" appends "k1" and "A"; tapping it again removes both.
                for (int i = 0; i < ugcTabBeanList.size(); i++) {
                    if (i == position) {
                        UgcTabBean bean = ugcTabBeanList.get(position);
                        if (bean.getChoose()) {
                            bean.setChoose(false);
                            tags.remove(bean.getKey());
                            tagsName.remove(bean.getName());
                        } else {
                            bean.setChoose(true);
                            tags.add(bean.getKey());
                            tagsName.add(bean.getName());
                        }
                    }
                    setTag();
                    adapter.notifyDataChanged();//更新数据源
                }
                // Returning true marks the tap as handled.
                return true;
            }
        });
        // The "tag" extra is read as comma-separated names, and every server tag whose name equals
        // an entry is preselected; for example, "Food,Travel" selects both matching beans.
        tag = getIntent().getStringExtra("tag");
        List<String> list = Arrays.asList(tag.split(","));
        if (list.size() > 0) {
            for (String item : list) {
                for (int i = 0; i < ugcTabBeanList.size(); i++) {
                    if(item.equals(ugcTabBeanList.get(i).getName())){
                        UgcTabBean bean = ugcTabBeanList.get(i);
                        bean.setChoose(true);
                        tags.add(bean.getKey());
                        tagsName.add(bean.getName());
                    }
                }
                setTag();
                adapter.notifyDataChanged();//更新数据源
            }
        }

    }
    
    /**
     * Joins names with " #" and prefixes "#", so names [A, B] become "#A #B". String.join needs
     * API 26, so below that tagStrs stays null and the summary is cleared.
     */
    private void setTag(){
        String tagStrs = null;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            tagStrs = String.join(" #", tagsName);
        }
        if (tagStrs != null && tagStrs.length() > 0) {
            tvTag.setText("#" + tagStrs);
        } else {
            tvTag.setText("");
        }
    }

    private void release(){
        // Copies the selected tag keys into the array that publish takes.
        String[] params = new String[tags.size()];
        tags.toArray(params);
        // Sorting by position restores the adapter order, since upload responses can return out of
        // order; positions 2, 0, 1 become 0, 1, 2.
        Collections.sort(paths, new Comparator<UpFileBean>() {
            @Override
            public int compare(UpFileBean o1, UpFileBean o2) {
                return Integer.compare(o1.getPosition(), o2.getPosition());
            }
        });
        List<String> striList = new ArrayList<>();
        for (UpFileBean item : paths) {
            striList.add(item.getPath());
        }
        // Comma-joined server paths; TextUtils.join gives the same result below API 26.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            imgs = String.join(",", striList);
        } else {
            imgs = TextUtils.join(",", striList);
        }
        // An empty string means no uploaded picture, so a post needs at least one image.
        if(imgs.length()==0){
            ToastUtils.showShort("请添加图片");
            return;
        }

        JSONObject obj = new JSONObject();

        ZhugeSDK.getInstance().track(mContext, "社区_发布页面_发布按钮_点击", obj);

        // Hides the progress dialog shown when uploading began. On success it returns RESULT_OK to
        // the caller and closes; on failure it shows the server message and stays open for another
        // try.
        communityViewDelegate.publish(title,content,imgs,params).
                observe(this, response -> {
                    ProgressDialog.hide();
                    if (response.isSuccess()) {
                        ToastUtils.showShort("提交成功，审核通过后自动展示");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showShort(response.getMessage());
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other requests are ignored.
        if (requestCode != REQ_PICK_IMAGE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        // A camera result is appended to the existing list; a gallery result, which was started
        // from originPath, replaces it.
        if(entry.equals("photo")) {
            originPath.addAll(data.getStringArrayListExtra("select_result"));
        }else{
            originPath = data.getStringArrayListExtra("select_result");
        }

        // Every path is compressed again and the adapter's data is replaced as a whole, so
        // thumbnails follow originPath order. runOnUiThread keeps the adapter update on the main
        // thread.
        if (originPath != null && originPath.size() > 0) {
            List<File> striList = new ArrayList<>();
            for (String item : originPath) {
                striList.add(new File(item));
            }
            PictureSelector.compressImages(mContext, striList, new OnPictureCompressListener() {
                @Override
                public void onCompressSuccess(final List<File> fileList) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (fileList != null && fileList.size() > 0) {
                                feedbackAddPicAdpater.setData(fileList);
                            } else {
                                feedbackAddPicAdpater.clear();
                            }
                        }
                    });

                }
            });
        }else{
            // A null or empty result leaves originPath as an empty list, never null, so later
            // size() and add calls work.
            if (originPath == null) {
                originPath = new ArrayList<String>();
            } else {
                originPath.clear();
            }
        }
    }

    /**
     * Shared by every upload. Each success appends its bean, and release() runs once the count
     * equals originPath's; with three pictures, the third response makes 3 == 3 and publishes. A
     * failure clears paths and shows the server message.
     */
    private final Observer<ApiResponse<UpFileBean>> uploadFileObserver = response -> {
        if (response.isSuccess() && response.getData() != null) {
            UpFileBean bean = response.getData();
            if (bean != null) {
                paths.add(bean);
            }
            if (paths != null && paths.size() > 0) {
                if (paths.size() == originPath.size()) {
                    release();
                }
            }
        } else {
            paths.clear();
            ProgressDialog.hide();
            ToastUtil.showText(mContext, response.getMessage());
        }
    };


}
