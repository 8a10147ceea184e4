/*
 * Builds a centered rule dialog in one of two ways. From a task, the task's alert rule and status
 * text drive both the content and the button style; from a bare rule, the button gets a neutral
 * label. Both public constructors go through the private one, which fixes the layout and stores
 * the three fields. onCreate then styles the button, inflates one item view per rule section into
 * ll_content, and attaches the click handler.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.carbon.R;
import com.platform.carbon.bean.EnergyTaskPublicBean;
import com.platform.carbon.bean.EnergyTaskRuleBean;
import com.platform.carbon.bean.EnergyTaskRuleContentBean;

import java.util.List;

/**
 * 任务规则弹窗：标题和若干带小标题的段落。由任务打开时按钮文字是任务状态（funDesc），点按钮先回调再关闭。
 */
public class TaskRuleDialog extends BaseDialog {

    public interface OnButtonConfirmListener {
        void onConfirmButtonClick();
    }

    private final EnergyTaskRuleBean rule;
    /** 按钮文字；为 null 时用“我知道了” */
    private final String funDesc;
    private final OnButtonConfirmListener listener;

    public TaskRuleDialog(Context context, EnergyTaskPublicBean task, OnButtonConfirmListener listener) {
        // A null funDesc from the task becomes an empty string, not null. A task-opened dialog
        // therefore never gets the default label; it shows a blank button in the active style.
        this(context, task.getAlert(), task.getFunDesc() == null ? "" : task.getFunDesc(), listener);
    }

    public TaskRuleDialog(Context context, EnergyTaskRuleBean rule, OnButtonConfirmListener listener) {
        // Passing null as funDesc is what selects the default label and leaves the button's layout
        // style as it is.
        this(context, rule, null, listener);
    }

    private TaskRuleDialog(Context context, EnergyTaskRuleBean rule, String funDesc, OnButtonConfirmListener listener) {
        super(context);
        setContentView(R.layout.dialog_task_rule);
        this.rule = rule;
        this.funDesc = funDesc;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        TextView tvTitle = findViewById(R.id.tv_title);
        LinearLayout llContent = findViewById(R.id.ll_content);
        TextView tvConfirm = findViewById(R.id.btn_confirm);

        if (funDesc == null) {
            tvConfirm.setText("我知道了");
        } else {
            tvConfirm.setText(funDesc);
            // 已结束 / 已参与 显示为不可用样式
            if (TextUtils.equals("已结束", funDesc)) {
                // The status texts are matched exactly. Any other string, including the empty one,
                // falls through to the active style below.
                tvConfirm.setTextColor(context.getResources().getColor(R.color.grey_b3b3b3));
                tvConfirm.setBackgroundResource(R.drawable.bg_community_energy_task_btn_gary);
            } else if (TextUtils.equals("已参与", funDesc)) {
                tvConfirm.setTextColor(context.getResources().getColor(R.color.gray_eb7));
                tvConfirm.setBackgroundResource(R.drawable.shape_25_corner_7e9);
            } else {
                tvConfirm.setTextColor(context.getResources().getColor(R.color.blue_c72));
                tvConfirm.setBackgroundResource(R.drawable.shape_25_corner_8e6);
            }
        }

        // With a null rule, the title and content area stay as the layout defines them, and only
        // the button is set up.
        if (rule != null) {
            tvTitle.setText(rule.getTitle() == null ? "" : rule.getTitle());
            List<EnergyTaskRuleContentBean> contents = rule.getContent();
            if (contents != null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // Sections are added in list order, and null entries are skipped rather than
                // leaving an empty block.
                for (EnergyTaskRuleContentBean item : contents) {
                    if (item == null) {
                        continue;
                    }
                    // Inflating with the parent but attachToRoot false gives the item layout
                    // params that suit ll_content, while the addView call below does the actual
                    // attaching.
                    View subview = inflater.inflate(R.layout.item_dialog_task_rule, llContent, false);
                    TextView itemTitle = subview.findViewById(R.id.tv_title);
                    TextView itemContent = subview.findViewById(R.id.tv_content);
                    itemTitle.setText(item.getTitle());
                    List<String> lines = item.getContent();
                    // A section with no lines shows only its subtitle. Otherwise its lines are
                    // joined with newlines into one text view, so ["a", "b"] is shown as two
                    // lines.
                    if (lines == null || lines.isEmpty()) {
                        itemContent.setVisibility(View.GONE);
                    } else {
                        itemContent.setText(TextUtils.join("\n", lines));
                    }
                    llContent.addView(subview);
                }
            }
        }

        // The listener runs before dismiss and may be null; with a null listener the button only
        // closes the dialog.
        tvConfirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirmButtonClick();
            }
            dismiss();
        });
    }
}
