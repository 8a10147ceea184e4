// Stand-in for PhotoViewer (com.wanglu.photoviewerlibrary), not the real library.
// A singleton (PhotoViewer.INSTANCE) that shows a list of pictures full screen: start() opens a
// black full-screen Dialog with one page per URL, starting at the current page, and each page's
// ImageView is filled by the app's ShowImageViewInterface. A tap on a picture closes the viewer.
// No zoom and no enter/exit animation from the image container.
package com.wanglu.photoviewerlibrary;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public final class PhotoViewer {

    public static final PhotoViewer INSTANCE = new PhotoViewer();

    private List<String> urls = new ArrayList<>();
    private int currentPage;
    private ShowImageViewInterface showImageViewInterface;

    private PhotoViewer() {
    }

    public PhotoViewer setData(ArrayList<String> data) {
        urls = data == null ? new ArrayList<String>() : new ArrayList<>(data);
        return this;
    }

    public PhotoViewer setCurrentPage(int page) {
        currentPage = page;
        return this;
    }

    /** The view the pictures were tapped in; the stand-in opens without animating from it. */
    public PhotoViewer setImgContainer(View container) {
        return this;
    }

    public PhotoViewer setShowImageViewInterface(ShowImageViewInterface showInterface) {
        showImageViewInterface = showInterface;
        return this;
    }

    public void start(AppCompatActivity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager2 pager = new ViewPager2(activity);
        pager.setBackgroundColor(Color.BLACK);
        final List<String> pages = urls;
        final ShowImageViewInterface loader = showImageViewInterface;
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (loader != null) {
                    loader.show((ImageView) holder.itemView, pages.get(position));
                }
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        });
        pager.setCurrentItem(currentPage, false);
        dialog.setContentView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    public interface ShowImageViewInterface {
        void show(ImageView imageView, String url);
    }
}
