/*
 * Callback that receives the NewsBean of a clicked news item.
 */
package com.platform.carbon.listener;

import com.platform.carbon.bean.NewsBean;

public interface OnNewsClickListener {
    void onNewsClick(NewsBean bean);
}
