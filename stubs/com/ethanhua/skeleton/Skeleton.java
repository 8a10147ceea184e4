// Stand-in for Skeleton (com.ethanhua.skeleton), not the real library.
// Entry point: bind(recyclerView) starts a builder for a skeleton placeholder over that list.
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

public class Skeleton {

    private Skeleton() {
    }

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
