// Stand-in for Skeleton (com.ethanhua.skeleton), not the real library.
// While shown, the RecyclerView's adapter is swapped for one that shows `count` rows of the
// placeholder layout (pulsing when shimmer is on); hide() puts the real adapter back. The shimmer
// colour and angle are not drawn: the pulse is a plain fade.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSkeletonScreen {

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> actualAdapter;
    private final RecyclerView.Adapter<?> skeletonAdapter;
    private final boolean frozen;

    private RecyclerViewSkeletonScreen(Builder builder) {
        recyclerView = builder.recyclerView;
        actualAdapter = builder.actualAdapter;
        skeletonAdapter = new SkeletonAdapter(builder.layoutResId, builder.count, builder.shimmer, builder.duration);
        frozen = builder.frozen;
    }

    private void show() {
        recyclerView.setAdapter(skeletonAdapter);
        if (frozen) {
            recyclerView.suppressLayout(true);
        }
    }

    public void hide() {
        recyclerView.suppressLayout(false);
        recyclerView.setAdapter(actualAdapter);
    }

    public static class Builder {

        private final RecyclerView recyclerView;
        private RecyclerView.Adapter<?> actualAdapter;
        private boolean shimmer = true;
        private boolean frozen = true;
        private int duration = 1000;
        private int count = 10;
        private int layoutResId;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /** The list's real adapter, put back by hide(). */
        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            actualAdapter = adapter;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        /** Shimmer colour; the stand-in's fade does not use it. */
        public Builder color(int colorRes) {
            return this;
        }

        /** Shimmer angle; the stand-in's fade does not use it. */
        public Builder angle(int angle) {
            return this;
        }

        /** When frozen, the list does not lay out (or scroll) while the skeleton shows. */
        public Builder frozen(boolean frozen) {
            this.frozen = frozen;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public Builder load(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int layoutResId;
        private final int count;
        private final boolean shimmer;
        private final int duration;

        SkeletonAdapter(int layoutResId, int count, boolean shimmer, int duration) {
            this.layoutResId = layoutResId;
            this.count = count;
            this.shimmer = shimmer;
            this.duration = duration;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (shimmer) {
                Animation fade = new AlphaAnimation(1f, 0.4f);
                fade.setDuration(duration);
                fade.setRepeatMode(Animation.REVERSE);
                fade.setRepeatCount(Animation.INFINITE);
                holder.itemView.startAnimation(fade);
            }
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
