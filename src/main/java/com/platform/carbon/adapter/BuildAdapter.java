/*
 * Binds building tiles that show a name, a rounded image with corner radius 8, a checked highlight
 * and a badge. The badge text and background are chosen from the upgrade type and the ownership
 * flag.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.HomeTownTabBean;
import com.platform.carbon.utils.GlideUtil;

public class BuildAdapter extends BaseQuickAdapter<HomeTownTabBean, BaseViewHolder> {
    Context context;
    public BuildAdapter(Context context){
        super(R.layout.item_build_list);
        this.context=context;
    }
    @Override
    protected void convert(BaseViewHolder holder, HomeTownTabBean bean) {
        ImageView bgCloth=(ImageView)holder.findView(R.id.bg_cloth);
        ImageView ivZhenCloth=(ImageView)holder.findView(R.id.iv_zhenbao_cloth);
        TextView ivZhenClothTV=(TextView)holder.findView(R.id.tv_zhenbao_cloth);
        TextView tvBuildType=(TextView)holder.findView(R.id.tv_build_type);
        // The checked state drives both the frame's selected state and the name colour. Each
        // branch sets both, so a recycled row never keeps the previous row's look.
        if (bean.isCheck()) {
            bgCloth.setSelected(true);
            ivZhenClothTV.setTextColor(context.getResources().getColor(R.color.bg_go_bind_color));
        } else {
            bgCloth.setSelected(false);
            ivZhenClothTV.setTextColor(context.getResources().getColor(R.color.black_c3a));
        }
        ivZhenClothTV .setText(bean.getBuildingName());
        GlideUtil.getInstance().loadRoundImage(ivZhenCloth,bean.getBuildingImg(),8);
        // When the upgrade type is exactly "build", the row shows the can-build label whatever the
        // ownership flag is. Otherwise a flag of 0 shows the locked label and any other value
        // shows the built label. A null upgrade type counts as not "build", because the literal is
        // on the left of equals.
        if (bean.getUserHaveFlag()==0) {
            if ("build".equals(bean.getUpgradeType())){
                tvBuildType.setText("可建造");
                tvBuildType.setBackgroundResource(R.mipmap.bg_build_type_can_build);
            }else {
                tvBuildType.setText("未解锁");
                tvBuildType.setBackgroundResource(R.mipmap.bg_build_type_cant_build);
            }
        }else {
            if ("build".equals(bean.getUpgradeType())){
                tvBuildType.setText("可建造");
                tvBuildType.setBackgroundResource(R.mipmap.bg_build_type_can_build);

            }else {
                tvBuildType.setText("已建造");
                tvBuildType.setBackgroundResource(R.mipmap.bg_build_type_is_build);

            }
        }
    }
}
