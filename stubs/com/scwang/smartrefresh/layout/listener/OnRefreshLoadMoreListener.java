// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not the real library.
// Refresh listener that also hears load-more (pull up at the end of the content, or autoLoadMore()).
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnRefreshListener {

    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
