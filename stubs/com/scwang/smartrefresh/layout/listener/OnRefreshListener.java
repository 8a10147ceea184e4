// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not the real library.
// Called when the user pulls the content down far enough (or autoRefresh() is called).
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
