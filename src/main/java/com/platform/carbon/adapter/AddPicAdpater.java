/*
 * Backs a picture-picker grid of up to nine images held as files, plus a trailing add tile while
 * fewer than nine are held. Callers fill the list with setData or trim it with deleteItem. Both
 * getItemCount and isAdd derive the extra slot from the list size, so the holder decides per
 * position whether to draw the add tile or a file thumbnail. Clicks go to the registered
 * OnItemClickListener: the add tile calls onAdd, a thumbnail calls onItemClick with its absolute
 * path, and the delete icon removes the file first and then calls onDelete.
 */
package com.platform.carbon.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.utils.GlideUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddPicAdpater extends RecyclerView.Adapter<AddPicAdpater.ItemHolder> {
    Context context;
    /**
     * setData copies the caller's elements into this list rather than keeping the caller's list,
     * so later changes to that list don't show here.
     */
    private List<File> dataList = new ArrayList<>();
    private boolean add;


    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setData(List<File> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Counts real files only, unlike getItemCount, which may include the add tile.
     */
    public int getDataCount() {
        if (dataList == null) return 0;
        return dataList.size();
    }

    public File getItemAtPos(int pos) {
        return dataList.get(pos);
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public AddPicAdpater(Context context) {
        this.context = context;
    }


    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feed_back_add_pic, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, final int position) {

        holder.setDatas(position);

    }

    /**
     * Adds one slot for the add tile until nine files are held, then caps the count, so 3 files
     * give 4 items and 12 files give 9.
     */
    @Override
    public int getItemCount() {
        if (dataList == null) return 1;

        if (dataList.size() >= 9) return 9;

        return dataList.size() + 1;
    }


    /**
     * Out-of-range indexes return without touching the list or notifying.
     */
    public void deleteItem(int id) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (id < 0 || id >= dataList.size()) {
            return;
        }
        dataList.remove(id);
        notifyDataSetChanged();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView ivImage, ivDelete;

        public ItemHolder(View itemView) {
            super(itemView);

            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }


        public void setDatas(final int position) {

            // Both branches set the delete icon and the image, because a recycled holder may have
            // shown the other kind of tile.
            if (isAdd(position)) {
                ivDelete.setVisibility(View.GONE);
                ivImage.setBackgroundResource(R.mipmap.bg_add_pic);
                ivImage.setImageBitmap(null);
            } else {
                ivDelete.setVisibility(View.VISIBLE);
                ivImage.setBackground(null);
                ivImage.setImageURI(Uri.fromFile(dataList.get(position)));
                GlideUtil.getInstance().loadRoundImage(ivImage,dataList.get(position),20);

            }


            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (onItemClickListener != null) {
                        if (isAdd(position)) {
                            onItemClickListener.onAdd();
                        } else {
                            onItemClickListener.onItemClick(dataList.get(position).getAbsolutePath(), position);
                        }
                    }
                }
            });
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The file is removed before the listener is told, so onDelete sees the
                    // shortened list; position is the value captured when this row was bound.
                    deleteItem(position);
                    if (onItemClickListener != null){

                        onItemClickListener.onDelete(position);
                    }

                }
            });
        }
    }

    /**
     * True only for the last item while fewer than nine files are held. For example, 2 files give
     * a count of 3, so position 2 is the add tile; with 9 files the last item is a real file.
     */
    public boolean isAdd(int position) {

        if (position == getItemCount() - 1 && getDataCount() < 9) return true;
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(String data, int position);

        void onAdd();

        void onDelete(int position);

    }
}
