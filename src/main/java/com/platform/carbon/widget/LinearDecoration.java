/*
 * Spaces out and draws dividers for a RecyclerView with a LinearLayoutManager in either
 * orientation, using values set on Builder. getItemOffsets reserves a gap after each item, below
 * it in vertical lists and to its right in horizontal ones, plus optional leading and trailing
 * margins. onDraw then paints a divider rectangle into each laid-out child's gap, with optional
 * background blocks over the padding at its two ends. Both skip positions before dividerStart and
 * the last dividerEnd items, so those items get neither gap nor line.
 */
package com.platform.carbon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;//绘图笔

    /**
     * Held by reference; offsets and drawing read its fields on every pass.
     */
    private Builder builder;

    public LinearDecoration(Builder builder) {
        this.builder = builder;
        // One Paint serves every rectangle, with its colour switched before each draw.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires the RecyclerView to use a LinearLayoutManager or a subclass.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int totalItemCount = parent.getAdapter().getItemCount();
        int curItemPosition = parent.getChildAdapterPosition(view);

        // Returns with zero offsets when the position is outside the adapter, the list is empty,
        // or the item is in the leading or trailing excluded range. Example: 10 items with
        // dividerStart 1 and dividerEnd 2 give offsets only to positions 1 to 7.
        if (curItemPosition >= totalItemCount || totalItemCount <= 0
                || curItemPosition < builder.dividerStart
                || curItemPosition >= totalItemCount - builder.dividerEnd) return;

        if (linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {  //纵向设置间隔
            // Only the adapter's final item gets bottomHeader instead of divider, and it reaches
            // here only when dividerEnd is 0, since otherwise it returned above.
            if (builder.showBottomEdge && curItemPosition >= totalItemCount - 1) {
                outRect.bottom = builder.bottomHeader;
            } else {
                outRect.bottom = builder.divider;
            }
            // The leading margin goes on the item at dividerStart, not on position 0.
            if (builder.showTopEdge && curItemPosition == builder.dividerStart) {
                outRect.top = builder.topHeader;
            }

        } else { //横向设置间隔
            // Horizontal lists reuse the same values turned sideways: bottomHeader becomes the
            // trailing right margin and topHeader the leading left one.
            if (builder.showBottomEdge && curItemPosition >= totalItemCount - 1) {
                outRect.right = builder.bottomHeader;
            } else {
                outRect.right = builder.divider;
            }
            if (builder.showTopEdge && curItemPosition == builder.dividerStart) {
                outRect.left = builder.topHeader;
            }
        }
    }

    /**
     *  绘制Divider分割线
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if(mPaint == null) return;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // The layout manager's item count is passed on so the draw loops can skip the last
        // dividerEnd positions.
        int itemCount = linearLayoutManager.getItemCount();
        //纵向 则画横向的线 反之亦然
        if (linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {   //纵向画横线
            drawHorizontal(c, parent, itemCount);
        } else {  //横向
            drawVertical(c, parent, itemCount);
        }
    }

    /**
     *  对纵向的Divider的drawHorizontal
     */
    public void drawHorizontal(Canvas c, RecyclerView parent, int itemCount) {
        final int childCount = parent.getChildCount();
        RectF rect = new RectF();
        // Only children currently laid out are visited, so lines are drawn just for those items.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < builder.dividerStart || parent.getChildAdapterPosition(child) >= itemCount - builder.dividerEnd) {
                continue;
            }
            // The line fills the divider-high gap that getItemOffsets reserved directly below the
            // child. Example: divider 2, leftPadding 16, rightPadding 16 and child right 360 draw
            // the line from x 16 to 344, and a background over 0 to 16 and 344 to 360.
            rect.top = child.getBottom();
            rect.bottom = child.getBottom() + builder.divider;

            // The default background argb(0,0,0,0) equals 0, so the padding blocks are painted
            // only after setDividerBackground sets a colour other than 0.
            if(builder.dividerBackground != 0){ //设置分隔圈背景色
                rect.left = 0;
                rect.right = builder.leftPadding;
                mPaint.setColor(builder.dividerBackground);
                c.drawRect(rect, mPaint);

                rect.left = child.getRight() - builder.rightPadding;
                rect.right = child.getRight();
                c.drawRect(rect, mPaint);
            }

            // The left end sits at leftPadding from the parent's left, while the right end follows
            // the child's right edge.
            rect.left = builder.leftPadding ;
            rect.right = child.getRight() - builder.rightPadding;
            mPaint.setColor(builder.dividerColor);
            c.drawRect(rect, mPaint);
        }
    }

    /**
     *  横向Divider的drawVertical
     */
    public void drawVertical(Canvas c, RecyclerView parent, int itemCount) {
        final int childCount = parent.getChildCount();
        RectF rect = new RectF();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < builder.dividerStart || parent.getChildAdapterPosition(child) >= itemCount - builder.dividerEnd) {
                continue;
            }
            // Mirrors drawHorizontal: the line fills the divider-wide gap that getItemOffsets
            // reserved to the right of the child.
            rect.left = child.getRight();
            rect.right = child.getRight() + builder.divider;

            // The padding zones above and below the line, in this child's gap.
            if(builder.dividerBackground != 0){
                mPaint.setColor(builder.dividerBackground);
                rect.top = 0;
                rect.bottom = builder.leftPadding;
                c.drawRect(rect, mPaint);
                rect.top = child.getBottom() - builder.rightPadding;
                rect.bottom = child.getBottom();
                c.drawRect(rect, mPaint);
            }

            // In horizontal mode, leftPadding is applied to the top coordinate and rightPadding to
            // the bottom.
            rect.top = builder.leftPadding;
            rect.bottom = child.getBottom() - builder.rightPadding;
            mPaint.setColor(builder.dividerColor);
            c.drawRect(rect, mPaint);
        }
    }

    public static class Builder {
        private Context context;

        private boolean showTopEdge;//第一个item距离顶部间隔
        private boolean showBottomEdge;//最后一个item距离底部边距

        private int leftPadding;//中间线左侧边距
        private int rightPadding;//中间线右侧边距

        private int topHeader;//第一个item的上边距
        private int bottomHeader;//最后一个item的底边边距

        /**
         * 0 by default, so without setDivder items get no gap and no line shows.
         */
        private int divider = 0;//间隙

        private int dividerStart = 0;//开始间隔个数
        private int dividerEnd = 0;//结束间隔个数

        private int dividerBackground = Color.argb(0,0,0,0);//分割线边距 背景
        private int dividerColor = Color.argb(0,0,0,0);//分割线颜色

        public Builder(Context context){
            this.context = context;
        }

        public Builder setShowBottomEdge(boolean showBottomEdge){
            this.showBottomEdge = showBottomEdge;
            return this;
        }

        /**
         * Setters that take ids resolve them through the Context, dimensions to pixel sizes and
         * colours to packed ARGB ints.
         */
        public Builder setTopHeader(int topHeaderId){
            this.topHeader = context.getResources().getDimensionPixelSize(topHeaderId);
            return this;
        }

        public Builder setBottomHeader(int bottomHeaderId){
            this.bottomHeader = context.getResources().getDimensionPixelSize(bottomHeaderId);
            return this;
        }

        public Builder setDivder(int dividerId){
            this.divider = context.getResources().getDimensionPixelSize(dividerId);
            return this;
        }

        public Builder setLeftPadding(int leftPaddingId){
            this.leftPadding = context.getResources().getDimensionPixelSize(leftPaddingId);
            return this;
        }

        public Builder setRightPadding(int rightPaddingId){
            this.rightPadding = context.getResources().getDimensionPixelSize(rightPaddingId);
            return this;
        }

        /**
         * dividerStart and dividerEnd are item counts and are stored as given.
         */
        public Builder setDividerStart(int dividerStart){
            this.dividerStart = dividerStart;
            return this;
        }

        public Builder setDividerEnd(int dividerEnd){
            this.dividerEnd =dividerEnd;
            return this;
        }

        public Builder setShowTopEdge(boolean showTopEdge){
            this.showTopEdge = showTopEdge;
            return this;
        }

        public Builder setDividerBackground(int dividerBackground){
            this.dividerBackground = context.getResources().getColor(dividerBackground);
            return this;
        }

        public Builder setDividerColor(int dividerColor){
            this.dividerColor = context.getResources().getColor(dividerColor);
            return this;
        }

        public LinearDecoration build(){
            return new LinearDecoration(this);
        }
    }
}
