/*
 * Computes item spacing for grid and staggered-grid RecyclerViews from values gathered by Builder;
 * it only sets offsets and draws nothing. Items before dividerStart and the last dividerEnd items
 * get no offsets, and grid columns are counted from dividerStart. With more than two columns,
 * vDivider is split between neighbours so every column keeps the same width: for spanCount 3 and
 * vDivider 30, lefts are 0, 10, 20 and rights 20, 10, 0, or with includeEdge lefts 30, 20, 10 and
 * rights 10, 20, 30, and neighbouring sides add up to 30 either way. The first row gets topHeader
 * above, the last row bottomHeader below and every other row hDivider below.
 */
package com.platform.carbon.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridDecoration extends RecyclerView.ItemDecoration {

    /**
     * Held by reference and read on every offset pass, so Builder changes after build() still take
     * effect.
     */
    private GridDecoration.Builder builder;

    public GridDecoration(GridDecoration.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //item position
        int position = parent.getChildAdapterPosition(view);
        int listSize = parent.getAdapter().getItemCount();

        // Leading items, such as headers, are left with zero offsets.
        if(position < builder.dividerStart) return;
        // Example: dividerEnd 3 with 10 items makes positions 7 to 9 return here.
        if(builder.dividerEnd > 0 && !(position < listSize - builder.dividerEnd)) return;
        //item column
        int spanCount = 0;
        int column = 0;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager){ //网格布局
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // Counting from dividerStart puts the first item after the headers in column 0.
            column = (position - builder.dividerStart) % spanCount;
        }
        else if (layoutManager instanceof StaggeredGridLayoutManager){ //瀑布流布局
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // Staggered items take the span index from their layout params, because a position
            // alone does not fix the column there.
            column = params.getSpanIndex();
        }

        //网格布局分割线情况， 2列为一种情况，2列以上位另一种
        if (spanCount <= 2) {
            // With one or two columns includeEdge is not read: edgeWidth pads the outer sides and
            // vDivider is halved between the columns. Example: spanCount 2, vDivider 20 and
            // edgeWidth 16 give column 0 left 16 and right 10, and column 1 left 10 and right 16.
            if (column == 0){ //第一列情况， 间距 = 左边距 ，右边距 = 横向间隔*(总列数-1）/总列数
                outRect.left = builder.edgeWidth;
                outRect.right = builder.vDivider - builder.vDivider * (column + 1) / spanCount;
            }else if (column == spanCount - 1){ //最后一列情况，间距 = 横向间隔*列数 / 总列数 , 右边距 = 边距
                outRect.left = builder.vDivider * column / spanCount;
                outRect.right = builder.edgeWidth;
            }
        }else {//2列以上
            //左边间距 = 横向间隔*列数 / 总列数
            outRect.left = builder.vDivider * column / spanCount;
            //右边间距 = 横向间隔 - 横向间隔*（列数+1) / 总列数
            outRect.right = builder.vDivider - builder.vDivider * (column + 1) / spanCount;

            //是否需要边缘部分
            if(builder.includeEdge){
                //左边距 = 横向间距 -  横向间隔*列数 / 总列数
                outRect.left = builder.vDivider - builder.vDivider * column / spanCount;
                //右边距 = 横向间隔*（列数+1）/ 总列数
                outRect.right = builder.vDivider * (column + 1) / spanCount;
            }else {
                //左边距 = 横向间隔*列数 / 总列数
                outRect.left = builder.vDivider * column / spanCount;
                //右边距 = 横向间距 - 横向间隔*（列数+1）/ 总列数
                outRect.right = builder.vDivider - builder.vDivider * (column + 1) / spanCount;
            }
        }

        //第一行顶部高度
        if (position - builder.dividerStart < spanCount) {
            // This compares the position offset by dividerStart.
            outRect.top = builder.topHeader;
        }
        //最后一行底部高度
        if (isLastRaw(position - builder.dividerStart, spanCount, listSize - builder.dividerStart - builder.dividerEnd)) {
            // The offset position is checked against the grid item count, leaving out header and
            // footer items.
            outRect.bottom = builder.bottomHeader;
        }else {
            // Every row except the last gets hDivider below it, which forms the vertical gap
            // between rows.
            outRect.bottom = builder.hDivider;
        }
    }

    /**
     * Takes a position and count already shifted by dividerStart; the last listSize % spanCount
     * items form the last row, or a full row when that remainder is 0. Example: 7 items in 3
     * columns give lastRowCount 1, so only position 6 qualifies; 6 items give 3, so positions 3 to
     * 5.
     */
    private boolean isLastRaw(int position, int spanCount, int listSize) {
        int lastRowCount = listSize % spanCount;
        if (lastRowCount == 0) {
            lastRowCount = spanCount;
        }
        return position >= listSize - lastRowCount;
    }

    /**
     * Dimension setters take resource ids and resolve them to pixel sizes through the Context,
     * while dividerStart, dividerEnd and includeEdge are stored as given; anything not set stays 0
     * or false.
     */
    public static class Builder {
        private Context context;

        boolean includeEdge;//是否需要边缘

        int hDivider;//横向间距
        int vDivider;//纵向间距

        int dividerStart;//开始间隔个数
        int dividerEnd;//结束间隔个数

        int edgeWidth;//警边宽度
        int topHeader;//头部
        int bottomHeader;//尾部

        public Builder(Context context){
            this.context = context;
        }

        public GridDecoration.Builder setIncludeEdge(boolean includeEdge){
            this.includeEdge = includeEdge;
            return this;
        }

        /**
         * hDivider is used as the bottom gap between rows.
         */
        public GridDecoration.Builder sethDivider(int hDivider){
            this.hDivider = context.getResources().getDimensionPixelSize(hDivider);
            return this;
        }

        /**
         * vDivider is the horizontal space shared between neighbouring columns.
         */
        public GridDecoration.Builder setvDivider(int vDivider){
            this.vDivider = context.getResources().getDimensionPixelSize(vDivider);
            return this;
        }

        public GridDecoration.Builder setDividerStart(int dividerStart){
            this.dividerStart = dividerStart;
            return this;
        }

        public GridDecoration.Builder setDividerEnd(int dividerEnd){
            this.dividerEnd = dividerEnd;
            return this;
        }

        public GridDecoration.Builder setEdgeWidth(int edgeWidth){
            this.edgeWidth = context.getResources().getDimensionPixelSize(edgeWidth);
            return this;
        }

        public GridDecoration.Builder setTopHeader(int topHeader){
            this.topHeader = context.getResources().getDimensionPixelSize(topHeader);
            return this;
        }

        public GridDecoration.Builder setBottomHeader(int bottomHeader){
            this.bottomHeader = context.getResources().getDimensionPixelSize(bottomHeader);
            return this;
        }

        public GridDecoration build(){
            return new GridDecoration(this);
        }
    }
}
