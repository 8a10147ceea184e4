/*
 * Builds and shows the app's AlertDialog-based popups: a single-button notice, a two-button
 * prompt, a version-update prompt, a sign-in reward notice and two task-rule lists. Each show
 * method creates a new AlertDialog and shows it. It then replaces the window content with an
 * inflated layout on a transparent background, fills the views and wires buttons that dismiss the
 * dialog and report to a listener. Only the String single-button path stores its dialog in the
 * alertDialog field, so isShowing and hide see only the last dialog opened that way. Overloads
 * that take resource ids resolve them to strings and delegate to the String versions.
 */
package com.platform.carbon.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.platform.carbon.R;
import com.platform.carbon.bean.EnergyTaskPublicBean;
import com.platform.carbon.bean.EnergyTaskRuleBean;
import com.platform.carbon.bean.EnergyTaskRuleContentBean;
import com.platform.carbon.utils.CommonUtil;
import com.platform.clib.utils.DisplayUtil;
import com.platform.clib.utils.TextUtil;

import java.util.List;

/**
 * 公共弹窗
 */
public class CommonDialog {
    /**
     * Set only by the String showConfirmDialog and overwritten by each call with the newest
     * single-button dialog; it stays null until that method has run once.
     */
    private AlertDialog alertDialog;

    /**
     * Returns false before any single-button dialog exists; dialogs opened by the other show
     * methods live in local variables and are never reported here.
     */
    public boolean isShowing() {
        if (alertDialog != null) {
            return alertDialog.isShowing();
        }
        return false;
    }

    /**
     * Dismisses only the dialog held in the field, and does nothing if none has been created yet.
     */
    public void hide() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * 显示 Root 提示 确认弹窗
     */
    public void showRootHintDialog(Context context) {
        // Uses the root-hint title, content and button strings with no listener, so the button
        // only closes the dialog.
        showConfirmDialog(context, context.getString(R.string.txt_dialog_root_hint_title), context.getString(R.string.txt_dialog_root_hint_content),
                context.getString(R.string.txt_dialog_root_hint_confirm), null);
    }

    /**
     * 单按钮提示弹窗
     */
    public void showConfirmDialog(final Context context, int titleResId, int msgResId, int btnMsgResId, final OnButtonConfirmListener listener) {
        showConfirmDialog(context, context.getString(titleResId), context.getString(msgResId), context.getString(btnMsgResId), listener);
    }

    /**
     * 单按钮提示弹窗
     */
    public void showConfirmDialog(final Context context, String title, String msg, String btnMsg, final OnButtonConfirmListener listener) {
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would otherwise overwrite the custom view.
        alertDialog = new AlertDialog.Builder(context).create();
        // Outside taps are ignored here, while the back key can still cancel because cancelable is
        // left at its default.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_single, null);
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.trans);
        alertDialog.getWindow().setContentView(view);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvMsg = view.findViewById(R.id.tv_content);
        TextView tvBtn = view.findViewById(R.id.tv_btn);
        // A null or empty title hides the title view, so the message stands alone at the top.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        tvMsg.setText(msg);
        tvBtn.setText(btnMsg);
        // Captures this dialog so the click closes the one it belongs to, even if a later call
        // replaces the field.
        final AlertDialog shownDialog = alertDialog;
        // Dismisses first, then notifies; with a null listener the button only closes the dialog.
        tvBtn.setOnClickListener(v -> {
            shownDialog.dismiss();
            if (listener != null) {
                listener.onConfirmButtonClick();
            }
        });
    }

    /**
     * Same as the String showCommonDialog but with emphasis on, which colours the button labelled
     * with rightBtnStr green.
     */
    public void showCommonDialogEmphasize(Context context, String title, String msg, String leftBtnStr, String rightBtnStr, final OnButtonClickListener listener) {
        showCommonDialog(context, true, title, msg, leftBtnStr, rightBtnStr, listener);
    }

    /**
     * 显示公共弹窗
     */
    public void showCommonDialogEmphasize(Context context, int titleResId, int msgResId, int leftStrResd, int rightStrResId, final OnButtonClickListener listener) {
        showCommonDialog(context, true, context.getString(titleResId), context.getString(msgResId), context.getString(leftStrResd), context.getString(rightStrResId), listener);
    }

    /**
     * 显示公共弹窗
     */
    public void showCommonDialog(Context context, int titleResId, int msgResId, int leftStrResd, int rightStrResId, final OnButtonClickListener listener) {
        showCommonDialog(context, context.getString(titleResId), context.getString(msgResId), context.getString(leftStrResd), context.getString(rightStrResId), listener);
    }

    /**
     * 显示公共弹窗
     */
    public void showCommonDialog(Context context, String title, String msg, String leftBtnStr, String rightBtnStr, final OnButtonClickListener listener) {
        showCommonDialog(context, false, title, msg, leftBtnStr, rightBtnStr, listener);
    }

    /**
     * 显示公共弹窗
     */
    public void showCommonDialog(Context context, boolean isEmphasize, String title, String msg, String leftBtnStr, String rightBtnStr, final OnButtonClickListener listener) {
        // A local variable that shadows the field, so isShowing and hide do not track this dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_normal, null);
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.trans);
        alertDialog.getWindow().setContentView(view);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvMsg = view.findViewById(R.id.tv_content);
        // The view with id tv_right is held as tvLeft and the one with id tv_left as tvRight; as a
        // result the tv_left view shows leftBtnStr and confirms, while the tv_right view shows
        // rightBtnStr and cancels.
        TextView tvLeft = view.findViewById(R.id.tv_right);
        TextView tvRight = view.findViewById(R.id.tv_left);
        // Emphasis recolours only the tv_right view, which is the one labelled with rightBtnStr
        // and wired to the cancel callback.
        if (isEmphasize) {
            tvLeft.setTextColor(context.getResources().getColor(R.color.green_2fbd4b));
        }
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        tvRight.setText(leftBtnStr);
        tvLeft.setText(rightBtnStr);
        tvMsg.setText(msg);
        // Clicking the tv_left view dismisses the dialog, then calls onConfirmButtonClick when a
        // listener was given.
        tvRight.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (listener != null) {
                listener.onConfirmButtonClick();
            }
        });
        // Clicking the tv_right view dismisses the dialog, then calls onCancelButtonClick when a
        // listener was given.
        tvLeft.setOnClickListener(v -> {
            alertDialog.dismiss();
            if (listener != null) {
                listener.onCancelButtonClick();
            }
        });
    }


    /**
     * 显示升级提示框
     */
    public void showUpdateDialog(Context context, String title, List<String> updateTips, boolean isForce, final OnButtonClickListener listener) {
        // The back key and outside taps are both disabled below, so only the two buttons can act;
        // isForce removes the later button and keeps the dialog open after the update button is
        // tapped.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.trans);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_version_updaten, null);
        alertDialog.getWindow().setContentView(view);
        TextView tvCancel = view.findViewById(R.id.btn_later);
        TextView tvConfirm = view.findViewById(R.id.btn_update);
        TextView titleTv = view.findViewById(R.id.tv_title);
        ViewGroup viewGroup = view.findViewById(R.id.layout_tips);
        LayoutInflater follow = LayoutInflater.from(context);

        // In forced mode the later button disappears and the update button gets 20dp side margins,
        // converted to pixels for this context; the cast requires the button's layout params to be
        // margin params.
        if (isForce) {
            tvCancel.setVisibility(View.GONE);
            LinearLayout.MarginLayoutParams layoutParams = (LinearLayout.MarginLayoutParams) tvConfirm.getLayoutParams();
            layoutParams.setMargins(DisplayUtil.dip2px(context, 20), 0, DisplayUtil.dip2px(context, 20), 0);
            tvConfirm.setLayoutParams(layoutParams);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            // The title is inserted as the argument of the txt_update_version_format string rather
            // than shown as it is.
            titleTv.setText(context.getString(R.string.txt_update_version_format, title));
        }

        // Adds one row per tip in list order; a null or empty list adds no rows, and tips that
        // TextUtil.isBlank reports as blank are skipped.
        if (updateTips != null && updateTips.size() > 0) {
            for (String updateTip : updateTips) {
                if (TextUtil.isBlank(updateTip)) {
                    continue;
                }
                View subView = follow.inflate(R.layout.item_dialog_version_update, null);
                viewGroup.addView(subView);
                TextView tvTip = subView.findViewById(R.id.tv_tip);
                tvTip.setText(updateTip);
            }
        }
        // The listener is called without a null check, so this method needs a non-null listener
        // for both buttons.
        tvCancel.setOnClickListener(v -> {
            alertDialog.dismiss();
            listener.onCancelButtonClick();
        });
        // In forced mode the dialog is not dismissed, so it stays on screen after the listener
        // runs and the update button can be tapped again.
        tvConfirm.setOnClickListener(v -> {
            if (!isForce) {
                alertDialog.dismiss();
            }
            listener.onConfirmButtonClick();
        });
    }

    /**
     * 签到成功弹窗
     */
    public void showSignSuccessDialog(Context context, String energyStr) {
        // A sign-in notice with no button, which the back key or an outside tap can close.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.trans);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sign_successn, null);
        TextView contentTv = view.findViewById(R.id.tv_content);
        // A transparent highlight means a tapped span shows no background colour.
        contentTv.setHighlightColor(context.getResources().getColor(R.color.trans));//点击后的背景颜色
        // The message is built from three parts: the prefix string, then energyStr styled by
        // CommonUtil.getColorFormatString with green_e303, then the suffix string.
        contentTv.setText(context.getString(R.string.txt_sign_success_hint_pre));
        contentTv.append(CommonUtil.getColorFormatString(context, energyStr, R.color.green_e303));
        contentTv.append(context.getString(R.string.txt_sign_success_hint_last));
        // LinkMovementMethod lets clickable spans in the appended text receive taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        alertDialog.getWindow().setContentView(view);
    }

    /**
     * 显示任务规则弹窗
     */
    public void showTaskRuleDialog(Context context, EnergyTaskPublicBean data, OnButtonConfirmListener listener) {
        // data must be non-null; when it carries no alert rule, nothing is shown and the listener
        // never fires.
        EnergyTaskRuleBean rule = data.getAlert();
        if (rule == null) {
            return;
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.trans);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_task_rule, null);
        alertDialog.getWindow().setContentView(view);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        LinearLayout llContent = view.findViewById(R.id.ll_content);
        TextView tvConfirm = view.findViewById(R.id.btn_confirm);
        LayoutInflater follow = LayoutInflater.from(context);
        tvConfirm.setText(data.getFunDesc());
        // The button style is picked by an exact match of funDesc against two literal status
        // texts; TextUtils.equals handles null, so any other text, including null, gets the blue
        // style.
        if (TextUtils.equals("已结束", data.getFunDesc())) {
            tvConfirm.setTextColor(context.getResources().getColor(R.color.grey_b3b3b3));
            tvConfirm.setBackground(context.getResources().getDrawable(R.drawable.bg_community_energy_task_btn_gary));
        } else if (TextUtils.equals("已参与", data.getFunDesc())) {
            tvConfirm.setBackground(context.getResources().getDrawable(R.drawable.shape_25_corner_7e9));
            tvConfirm.setTextColor(context.getResources().getColor(R.color.gray_eb7));
        } else {
            tvConfirm.setBackground(context.getResources().getDrawable(R.drawable.shape_25_corner_8e6));
            tvConfirm.setTextColor(context.getResources().getColor(R.color.blue_c72));
        }
        // 内容
        titleTv1:
        {
            // The title is set before the empty check so it still appears when there are no
            // sections; break titleTv1 then skips only the section loop.
            tvTitle.setText(rule.getTitle() == null ? "" : rule.getTitle());
            List<EnergyTaskRuleContentBean> contents = rule.getContent();
            if (contents == null || contents.size() <= 0) {
                break titleTv1;
            }
            // Adds one row per non-null section, in order; a section with no lines hides its
            // content view but still shows its title.
            for (EnergyTaskRuleContentBean item : contents) {
                if (item == null) {
                    continue;
                }
                View subview = follow.inflate(R.layout.item_dialog_task_rule, null);
                TextView itemTitle = subview.findViewById(R.id.tv_title);
                TextView itemContent = subview.findViewById(R.id.tv_content);
                itemTitle.setText(item.getTitle());
                List<String> itemContents = item.getContent();
                if (itemContents == null || itemContents.size() <= 0) {
                    itemContent.setVisibility(View.GONE);
                } else {
                    itemContent.setVisibility(View.VISIBLE);
                    // Lines are joined with a newline and none after the last, so ["a", "b", "c"]
                    // becomes "a\nb\nc".
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < itemContents.size(); i++) {
                        sb.append(itemContents.get(i));
                        if (i != itemContents.size() - 1) {
                            sb.append("\n");
                        }
                    }
                    itemContent.setText(sb.toString());
                }
                llContent.addView(subview);
            }
        }
        // 关闭
        tvConfirm.setOnClickListener(v -> {
            // The listener runs before the dialog is dismissed and is called without a null check.
            listener.onConfirmButtonClick();
            alertDialog.dismiss();
        });
    }

    /**
     * 显示任务规则弹窗
     */
    public void showTaskRuleDialog(Context context, EnergyTaskRuleBean data) {
        // In this rule-only variant, null data shows nothing, back and outside taps are disabled,
        // and the button keeps its layout text and only closes the dialog.
        if (data == null) {
            return;
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.trans);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_task_rule, null);
        alertDialog.getWindow().setContentView(view);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        LinearLayout llContent = view.findViewById(R.id.ll_content);
        TextView tvConfirm = view.findViewById(R.id.btn_confirm);
        LayoutInflater follow = LayoutInflater.from(context);
        // 内容

        titleTv1:
        {
            // Sections are built as in the overload above: the title is always set, null sections
            // are skipped and each section's lines are joined by newlines.
            tvTitle.setText(data.getTitle() == null ? "" : data.getTitle());
            List<EnergyTaskRuleContentBean> contents = data.getContent();
            if (contents == null || contents.size() <= 0) {
                break titleTv1;
            }
            for (EnergyTaskRuleContentBean item : contents) {
                if (item == null) {
                    continue;
                }
                View subview = follow.inflate(R.layout.item_dialog_task_rule, null);
                TextView itemTitle = subview.findViewById(R.id.tv_title);
                TextView itemContent = subview.findViewById(R.id.tv_content);
                itemTitle.setText(item.getTitle());
                List<String> itemContents = item.getContent();
                if (itemContents == null || itemContents.size() <= 0) {
                    itemContent.setVisibility(View.GONE);
                } else {
                    itemContent.setVisibility(View.VISIBLE);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < itemContents.size(); i++) {
                        sb.append(itemContents.get(i));
                        if (i != itemContents.size() - 1) {
                            sb.append("\n");
                        }
                    }
                    itemContent.setText(sb.toString());
                }
                llContent.addView(subview);
            }
        }
        // 关闭
        tvConfirm.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * 公共弹窗点击事件响应
     */
    public interface OnButtonClickListener {
        /**
         * Fired by the confirming button of the two-button and update dialogs; it comes after
         * dismissal, except in forced update mode where the dialog stays open.
         */
        void onConfirmButtonClick();

        /**
         * Fired after dismissal by the cancelling button, which is the tv_right view in the
         * two-button dialog and the later button in the update dialog.
         */
        void onCancelButtonClick();
    }

    /**
     * 公共的按钮点击事件响应（只有一个按钮）
     */
    public interface OnButtonConfirmListener {
        /**
         * The single-button dialog fires this after dismissing, and the task-rule dialog fires it
         * before dismissing.
         */
        void onConfirmButtonClick();
    }
}
