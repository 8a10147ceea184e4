/*
 * Lists message categories with their unread state and offers a mark-all-read action in the title
 * bar. Categories load on start and on pull-to-refresh. Tapping one opens MessageListActivity for
 * that category with REQ_MSG_LIST. When that screen returns RESULT_OK, mark-all-read runs, and its
 * observer reloads the categories and posts MessageReadEvent whatever the response.
 */
package com.platform.carbon.module.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.adapter.MessageTypeAdapter;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.MessageTypeBean;
import com.platform.carbon.event.MessageReadEvent;
import com.platform.carbon.http.response.ApiResponse;
import com.platform.carbon.module.notice.logic.MessageTypeDelegate;
import com.platform.carbon.widget.LinearDecoration;
import com.platform.clib.utils.ProgressDialog;
import com.platform.clib.utils.StatusBarUtil;
import com.platform.clib.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

public class MessageTypeActivity extends BaseActivity {

    /**
     * Request code for MessageListActivity. onActivityResult reacts only when both this code and
     * RESULT_OK match.
     */
    private static final int REQ_MSG_LIST = 1001;

    private ImageView ivLeft;
    private TextView tvRight;
    private TextView tvTitle;
    private View layoutTitle;
    private RecyclerView recyclerView;

    private MessageTypeAdapter messageTypeAdapter;

    private LinearDecoration linearDecoration;
    private LinearLayoutManager linearLayoutManager;

    private MessageTypeDelegate messageTypeDelegate;

    private SmartRefreshLayout refreshLayout;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MessageTypeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.grey_f7f7f7);
        setContentView(R.layout.activity_message_type);
        StatusBarUtil.setColor(this, R.color.white);
    }

    @Override
    public void initView() {
        super.initView();
        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        layoutTitle = findViewById(R.id.layout_title);
        refreshLayout = findViewById(R.id.refresh_layout);
        // Categories come as one unpaged result, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    public void initData() {
        super.initData();

        messageTypeDelegate = ViewModelProviders.of(this).get(MessageTypeDelegate.class);

        ivLeft.setImageResource(R.drawable.ic_back_black);
        tvTitle.setText(R.string.title_message_type);
        tvRight.setTextColor(mContext.getResources().getColor(R.color.black_595959));
        // The mark-all-read button starts hidden. messageTypeObserver shows it once the data
        // reports an unread or need-read state.
        tvRight.setVisibility(View.GONE);
        tvRight.setText(R.string.txt_message_all_read);
        layoutTitle.setBackgroundResource(R.color.white);

        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        messageTypeAdapter = new MessageTypeAdapter(mContext);
        recyclerView.setAdapter(messageTypeAdapter);

        // The null check keeps the divider from being added twice if initData runs again on this
        // instance.
        if(linearDecoration == null) {
            linearDecoration = new LinearDecoration.Builder(mContext)
                    .setDivder(R.dimen.gap_semi_dp)
                    .setLeftPadding(R.dimen.common_padding_left)
                    .setRightPadding(R.dimen.common_padding_right)
                    .setDividerColor(R.color.grey_e6e6e6)
                    .setDividerBackground(R.color.white)
                    .setDividerEnd(1)
                    .build();

            recyclerView.addItemDecoration(linearDecoration);
        }

    }

    @Override
    public void initListener() {
        super.initListener();

        ivLeft.setOnClickListener(view -> {
            finish();
        });

        tvRight.setOnClickListener(view -> {
            readAll();
        });

        refreshLayout.setOnRefreshListener(refreshLayout -> getMessageTypeBean());

        messageTypeAdapter.setOnReadAllMessageListener(typeItem -> {
            // The cast needs mContext to be an Activity. The list is started for a result so that
            // this screen's onActivityResult sees the outcome.
            MessageListActivity.start((Activity)mContext,typeItem.getTypeName(),typeItem.getTypeId(),REQ_MSG_LIST);
        });
    }

    @Override
    public void requestNet() {
        super.requestNet();
        // messageTypeObserver hides the dialog again on each response.
        ProgressDialog.show(mContext);
        getMessageTypeBean();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a category list with RESULT_OK marks everything read on the server, e.g.
        // when the user backed out of the list while haveRead was true.
        if(resultCode == RESULT_OK && requestCode == REQ_MSG_LIST){
            readAll();
        }
    }


    /**
     * 拉取消息分类列表
     */
    private void getMessageTypeBean() {
        messageTypeDelegate.getMessageTypeList().observe(this, messageTypeObserver);
    }


    private Observer<ApiResponse<MessageTypeBean>> messageTypeObserver = apiResponse -> {

        ProgressDialog.hide();
        // Stops the refresh spinner on every outcome, including failures.
        finishLoad();

        if(apiResponse == null){
            ToastUtil.showText(mContext, R.string.txt_message_net_error);
            return;
        }

        if(!apiResponse.isSuccess()){
            // A server failure shows the server's own message, while a null response shows a fixed
            // network-error text.
            ToastUtil.showText(mContext,apiResponse.getMessage());
            return;
        }

        MessageTypeBean bean = apiResponse.getData();
        if (bean != null){
            // The button shows when the bean is unread or, if read, still needs reading. For
            // example, isRead true with isNeedRead false hides it, and a null bean hides it too.
            if (!bean.isRead()){
                tvRight.setVisibility(View.VISIBLE);
            }else if (bean.isNeedRead()){
                tvRight.setVisibility(View.VISIBLE);
            }else {
                tvRight.setVisibility(View.GONE);
            }
        }else {
            tvRight.setVisibility(View.GONE);
        }


        // The adapter is handed the bean even when it is null.
        messageTypeAdapter.setMessageTypeBean(bean);

    };

    /**
     * 一键已读
     */
    private void readAll() {
        messageTypeDelegate.readAll().observe(this,readAllObserver);
    }

    private Observer<ApiResponse<Object>> readAllObserver = response -> {
        // Reloads the categories and posts MessageReadEvent without checking the response, so a
        // failed or null reply still triggers both.
        getMessageTypeBean();
        EventBus.getDefault().post(new MessageReadEvent());
    };

    /**
     * Ends both the refresh and load-more states. Load-more is disabled on this screen, so only
     * the refresh half takes effect.
     */
    public void finishLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

}
