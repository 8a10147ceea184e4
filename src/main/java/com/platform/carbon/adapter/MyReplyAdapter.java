/*
 * Fills each row of the user's own replies: the logged-in user's name and avatar, a month-day date
 * followed by the city when present, the reply text behind a colored review-status prefix, and a
 * title made of the item type and title joined by a full-width colon. Only the more button is
 * interactive; it reports iv_more and the item's position, looked up at tap time.
 */
package com.platform.carbon.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.platform.carbon.R;
import com.platform.carbon.app.Global;
import com.platform.carbon.base.page.BaseActivity;
import com.platform.carbon.bean.MyCommentBean;
import com.platform.carbon.database.entity.UserInfoBean;
import com.platform.carbon.function.GlideOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyReplyAdapter extends BaseQuickAdapter<MyCommentBean.RecordsDTO, BaseViewHolder> {
	BaseActivity context;
	OnItemClick onItemClick;

	public MyReplyAdapter(BaseActivity context, OnItemClick onItemClick) {
		super(R.layout.item_community_reply);
		this.context = context;
		this.onItemClick = onItemClick;
	}

	public interface OnItemClick {
		void onItemClick(int viewId, int position);
	}

	@Override
	protected void convert(BaseViewHolder holder, MyCommentBean.RecordsDTO item) {
		ImageView iv_more = holder.findView(R.id.iv_more);
		ImageView iv_head = holder.findView(R.id.iv_head);

		TextView tv_name = holder.findView(R.id.tv_name);
		TextView tv_time = holder.findView(R.id.tv_time);
		// iv_more2 looks up the same view id as iv_more, so both names refer to one view, and its
		// listener is the row's only click handler.
		ImageView iv_more2 = holder.findView(R.id.iv_more);
		TextView tv_content = holder.findView(R.id.tv_content);
		TextView tv_title = holder.findView(R.id.tv_title);
		
		UserInfoBean userInfoBean = Global.getUserInfoBean();
		tv_name.setText(userInfoBean.getNickName());
		String image = userInfoBean.getImage();
		Glide.with(iv_head).load(image).apply(GlideOptions.avatarOptions()).into(iv_head);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		// On a parse failure the date stays at the current time, so today's month and day are
		// shown.
		try {
			date = simpleDateFormat.parse(item.getCreateTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat df = new SimpleDateFormat("MM-dd");
		if (item.getCity()!=null) {
			tv_time.setText(df.format(date)+ " " +item.getCity());
		}else {
			tv_time.setText(df.format(date));
		}


		String content = item.getContent();
		
		String replaceCollon;
		int color4= Color.parseColor("#FFFF781D");
		// Same prefix rules as the post list: YES shows the content alone, NO adds a bracketed
		// prefix in the second color, and anything else adds a bracketed prefix in the default
		// color. getStatus must be non-null.
		if (item.getStatus().equals("YES")){
			replaceCollon = "";
		}else if (item.getStatus().equals("NO")){
			replaceCollon = "[未过审]";
			color4= Color.parseColor("#FFFF1D1D");
		}else {
			replaceCollon = "[审核中]";
		}
		String text = replaceCollon + item.getContent();
		// 创建一个包含颜色样式的Spannable对象
		SpannableString spannableString = new SpannableString(text);
		
		// 设置括号内状态文字的颜色
		int startIndex = text.indexOf('['); // 获取左中括号的位置
		int endIndex = text.indexOf(']'); // 获取右中括号的位置
		// Only the first bracket pair is colored, so with no prefix, a bracket pair inside the
		// reply content takes the status color instead.
		if (startIndex != -1 && endIndex != -1) {
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(color4);
			spannableString.setSpan(colorSpan, startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv_content.setText(spannableString);
		tv_title.setText(item.getType() + "：" + item.getTitle());
		
		iv_more2.setOnClickListener(v -> onItemClick.onItemClick(R.id.iv_more, getItemPosition(item)));
	}
	
	
}
