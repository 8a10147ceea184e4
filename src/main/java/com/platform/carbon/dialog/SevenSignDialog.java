/*
 * Shows the seven-day sign-in items passed at construction as a vertical list in a centered
 * dialog, with a close button.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.adapter.SignSevenDialogAdapter;
import com.platform.carbon.bean.SevenSignBean;

import java.util.List;

public class SevenSignDialog extends BaseDialog {


    private RecyclerView rcView;
    private ImageView ivClose;
    SignSevenDialogAdapter adapter;


    List<SevenSignBean> list;

    public SevenSignDialog(Context context, List<SevenSignBean> list) {
        super(context);
        setContentView(R.layout.dialog_seven_sign);

        // Stored as given and handed to the adapter only when the dialog is first created, so
        // changes made to the list before show are what get displayed.
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        initView();
    }

    private void initView() {
        rcView = findViewById(R.id.rc_view);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(view -> {
            this.dismiss();
        });

        adapter = new SignSevenDialogAdapter(context);
        rcView.setLayoutManager(new LinearLayoutManager(context));
        rcView.setAdapter(adapter);

        // The items are set through setNewData, followed by an explicit notifyDataSetChanged to
        // refresh the list.
        adapter.setNewData(list);
        adapter.notifyDataSetChanged();

    }
}
