/*
 * Backs a feedback picture grid of up to three files, followed by an add tile while fewer than
 * three are held. getCount reserves the trailing slot for the add tile, isAdd identifies that
 * slot, and every other slot shows the file at the same index. The add tile calls onAdd on the
 * OnItemClickListener, and a picture calls onItemClick with its absolute path. The delete icon
 * removes the file through deleteItem and then calls onDelete.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.platform.carbon.R;
import com.platform.carbon.base.adapter.SuperAdapter;

import java.io.File;

public class FeedbackAddPicAdpater extends SuperAdapter<File, FeedbackAddPicAdpater.ItemHolder> {

    private OnItemClickListener onItemClickListener;

    private boolean add;

    public FeedbackAddPicAdpater(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * With a null list only the add tile is shown. Two files give a count of 3, two pictures plus
     * the add tile, and three or more files stay at 3 with no add tile, so files past the third
     * are not shown.
     */
    @Override
    public int getCount() {
        if(dataList == null) {
            return 1;
        }

        if(dataList.size() >= 3) {
            return 3;
        }

        return dataList.size() + 1;
    }

    /**
     * Number of real files, not counting the add tile; 0 when no list is set.
     */
    public int getDataCount() {
        if(dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    public File getItemAtPos(int position){
        return dataList.get(position);
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    @Override
    protected ItemHolder bindView(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feed_back_add_pic,parent,false);
        return new ItemHolder(view);
    }

    @Override
    protected void bindData(ItemHolder itemHolder, int position) {
        itemHolder.setDatas(position);
    }

    /**
     * True only for the last slot while fewer than three files are held. With two files position 2
     * is the add tile; with three files position 2 is the third picture.
     */
    public boolean isAdd(int position) {
        return position == getCount() - 1 && getDataCount() < 3;
    }

    class ItemHolder extends SuperAdapter.Holder {

        private ImageView ivImage, ivDelete;

        public ItemHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView)itemView.findViewById(R.id.iv_image);
            ivDelete = (ImageView)itemView.findViewById(R.id.iv_delete);
        }

        public void setDatas(final int position) {
            if(isAdd(position)){
                ivDelete.setVisibility(View.GONE);
                ivImage.setBackgroundResource(R.drawable.ic_add_pic);
                // Clearing the bitmap removes any picture this view showed before, so only the add
                // background remains.
                ivImage.setImageBitmap(null);
            }else {
                ivDelete.setVisibility(View.VISIBLE);
                ivImage.setBackgroundResource(R.drawable.round_rect_radius5dp_greyf5_bg);
                ivImage.setImageURI(Uri.fromFile(dataList.get(position)));
            }
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        // The slot is checked again at tap time, using the position captured when
                        // the row was bound.
                        if(isAdd(position)){
                            onItemClickListener.onAdd();
                        }else {
                            onItemClickListener.onItemClick(dataList.get(position).getAbsolutePath());
                        }
                    }
                }
            });
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file is removed before the listener is told, so onDelete receives the
                    // old position of a file that is already gone from dataList.
                    deleteItem(position);
                    if(onItemClickListener != null){
                        onItemClickListener.onDelete(position);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {

        void onAdd();

        void onItemClick(String path);

        void onDelete(int position);

    }

}
