/*
 * Shows team entries as rows with a company name and a circular logo, and reports a tap on a row's
 * container to the owner as that row's position. Holders are filled from the inherited dataList in
 * onBindViewHolder, and the click listener comes from setOnItemClick.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperRecyclerAdapter;
import com.platform.carbon.bean.MyTeamBean;
import com.platform.carbon.listener.OnDialogListener;
import com.platform.carbon.utils.GlideUtil;

public class MyTeamAdapter extends SuperRecyclerAdapter<MyTeamBean, MyTeamAdapter.ItemHolder> {

    /**
     * Called directly on a row tap, so it must be set through setOnItemClick before rows can be
     * tapped.
     */
    OnDialogListener.OnIntListener onItemClick;

    public MyTeamAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }


    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, leaving the attach to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_team, viewGroup, false);
        return new ItemHolder(view);
    }

    public void setOnItemClick(OnDialogListener.OnIntListener onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, int i) {
        itemHolder.setDataList(dataList.get(i), i);
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView ivLogo;
        private TextView tvName;
        private LinearLayout llParent;


        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.iv_logo);
            tvName = itemView.findViewById(R.id.tv_name);
            llParent = itemView.findViewById(R.id.ll_parent);
        }

        public void setDataList(final MyTeamBean messageItemBean, final int position) {
            tvName.setText(messageItemBean.getCompanyName());
            // The logo address and a default company drawable both go to GlideUtil, which loads
            // the logo as a circle.
            GlideUtil.getInstance().loadCircleImage(ivLogo,
                messageItemBean.getImage(),
                context.getDrawable(R.mipmap.ic_defaut_company));
            // Reset on every bind so the captured position matches the row the reused holder now
            // shows.
            llParent.setOnClickListener(view -> {
                onItemClick.onClick(position);
            });
        }
    }
}
