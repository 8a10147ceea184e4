/*
 * Lets the user pick one team entry from a list and hands back its id. setData installs a fresh
 * TeamSelectAdapter, and tapping a row checks only that row and records its id and company name in
 * static fields shared by all instances. Confirm passes the stored id to the listener given at
 * construction; it still holds "-1" if no row was tapped since the last setData. Each edit in the
 * search box sends the full text to the listener set through setChangeListener.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.platform.carbon.R;
import com.platform.carbon.adapter.TeamSelectAdapter;
import com.platform.carbon.bean.SearchTeamBean;
import com.platform.carbon.listener.OnDialogListener;

import java.util.List;

public class ChooseTeamDialog extends BaseDialog {

    private TextView tvContent;
    private TextView tvName;
    List<SearchTeamBean.DataListBean.SubordinateListBean> list;
    private TextView tvSub;
    private EditText etSearch;
    private RecyclerView rcView;
    private TextView tvCancel;
    private TextView tvConfirm;
    OnDialogListener.OnStringViewListener onStringListener;
    TeamSelectAdapter adapter;
    /**
     * Static, so the selection outlives the dialog instance; setData resets it to "-1" on each
     * call.
     */
    public static String id = "-1";
    public static String companyName;

    String name;

    /**
     * initView runs in the constructor rather than in onCreate, so setData, setRtTv and clearText
     * can be used before the dialog is shown.
     */
    public ChooseTeamDialog(Context context, OnDialogListener.OnStringViewListener onStringListener) {
        super(context);
        setContentView(R.layout.dialog_choose_team);
        this.onStringListener = onStringListener;
        initView();
    }

    public ChooseTeamDialog(Context context, OnDialogListener.OnStringViewListener onStringListener, String left, String right) {
        super(context);
        setContentView(R.layout.dialog_choose_team);
        this.onStringListener = onStringListener;
        initView();
    }

    /**
     * Clearing the text fires afterTextChanged, which forwards an empty string to the search
     * listener.
     */
    public void clearText() {
        if (etSearch!=null){
            etSearch.getText().clear();
        }
    }


    /**
     * Each call builds a new adapter, which is handed the confirm button, clears the stored id,
     * and leaves confirm disabled and grey.
     */
    public void setData(List<SearchTeamBean.DataListBean.SubordinateListBean> list, String name) {
        id = "-1";
        this.list = list;
        adapter = new TeamSelectAdapter(context, tvConfirm);
        rcView.setAdapter(adapter);
        adapter.setNewData(list);
        adapter.notifyDataSetChanged();
        this.name = name;
        tvName.setText(name);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> ad, View view, int position) {
                // Single selection: with three rows and position 1 tapped, rows 0 and 2 are
                // unchecked, row 1 is checked and its id and company name are stored.
                for (int i = 0; i < adapter.getData().size(); i++) {
                    if (i == position) {
                        adapter.getData().get(i).setCheck(true);
                        id = adapter.getData().get(i).getId();
                        companyName = adapter.getData().get(i).getCompanyName();
                    } else {
                        adapter.getData().get(i).setCheck(false);
                    }
                }
                adapter.clearCheck2();
            }
        });
        // Confirm stays disabled and grey until something re-enables it, so a fresh list cannot be
        // confirmed straight away.
        tvConfirm.setEnabled(false);
        tvConfirm.setTextColor(context.getResources().getColor(R.color.gray_797979));
    }

    /**
     * Replaces only the confirm button's label.
     */
    public void setRtTv(String rt) {
        tvConfirm.setText(rt);
    }

    OnDialogListener.OnStringViewListener onStringListener1;

    /**
     * 搜索框文字变化监听
     */
    public void setChangeListener(OnDialogListener.OnStringViewListener onStringListener1) {
        this.onStringListener1 = onStringListener1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
    }

    private void initView() {
        tvContent = findViewById(R.id.tv_content);
        tvName = findViewById(R.id.tv_name);
        tvSub = findViewById(R.id.tv_sub);
        etSearch = findViewById(R.id.et_search);
        rcView = findViewById(R.id.rc_view);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        rcView.setLayoutManager(new LinearLayoutManager(context));
        tvCancel.setOnClickListener(v -> dismiss());
        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sends the static id, which is the last tapped row's id or "-1".
                onStringListener.onClick(null, id);
                dismiss();

            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires after every change, including programmatic ones such as clearText.
                onStringListener1.onClick(null, editable.toString());
            }
        });
    }


}
