// Stand-in for BannerViewPager's indicator API (com.zhpan.indicator), not the real library.
// What BannerViewPager.setIndicatorView accepts: a View that is told the page count and the
// selected page. BannerViewPager places it over the pages.
package com.zhpan.indicator.base;

public interface IIndicator {

    void setPageSize(int pageSize);

    void onPageSelected(int position);
}
