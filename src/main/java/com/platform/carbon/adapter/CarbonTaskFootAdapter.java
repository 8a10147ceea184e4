/*
 * Renders task rows with a task description and one or two reward lines built from rewardDesc.
 * When rewardDesc contains "##" it is split into two lines for tv_sub2 and tv_sub3. Otherwise only
 * tv_sub2 is filled and tv_sub3 is hidden. In each line, the text from the first number onward is
 * passed to StringUtils.changeBuilderC72 for styling.
 */
package com.platform.carbon.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.bean.CarbonFootBean;
import com.platform.carbon.utils.StringUtils;

public class CarbonTaskFootAdapter extends BaseQuickAdapter<CarbonFootBean.TaskListBean, BaseViewHolder> {

    Context context;

    public CarbonTaskFootAdapter(Context context) {
        super(R.layout.item_carbon_foot_foot);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CarbonFootBean.TaskListBean item) {

        helper.setText(R.id.tv_sub, item.getTaskDesc());

        if (item.getRewardDesc().contains("##")) {
            String s = StringUtils.segString(item.getRewardDesc(), "##")[0];
            String s2 = StringUtils.segString(item.getRewardDesc(), "##")[1];

            // The number from getFistNum is turned back into text and searched for. If getFistNum
            // gives 20 for "Get 20 points", indexOf gives 4 and "20 points" is the styled span;
            // when the text is not found, indexOf gives -1 and the line is shown plain.
            int firstNum = StringUtils.getFistNum(s);
            int index = s.indexOf(String.valueOf(firstNum));

            if (index != -1) {
                helper.setText(R.id.tv_sub2, StringUtils.changeBuilderC72(s, s.substring(index), context));
            } else {
                helper.setText(R.id.tv_sub2, s);
            }

            int firstNum2 = StringUtils.getFistNum(s2);
            int index2 = s2.indexOf(String.valueOf(firstNum2));

            if (index2 != -1) {
                helper.setText(R.id.tv_sub3, StringUtils.changeBuilderC72(s2, s2.substring(index2), context));
            } else {
                helper.setText(R.id.tv_sub3, s2);
            }

            // tv_sub3 is made visible again explicitly, because a recycled row may have hidden it
            // for an earlier single-line item.
            helper.setGone(R.id.tv_sub3, false);

        } else {

            // The single-line case applies the same first-number styling to the whole rewardDesc.
            int firstNum = StringUtils.getFistNum(item.getRewardDesc());
            int index = item.getRewardDesc().indexOf(String.valueOf(firstNum));
            if (index != -1) {
                helper.setText(R.id.tv_sub2, StringUtils.changeBuilderC72(item.getRewardDesc(), item.getRewardDesc().substring(index), context));
            } else {
                helper.setText(R.id.tv_sub2, item.getRewardDesc());
            }

            helper.setGone(R.id.tv_sub3, true);
        }
    }
}
