package com.platform.carbon.bottombar

/**
 * Positions passed to both callbacks are tab indexes in the list given to setTabItems.
 */
interface OnTabSelectListener {


    /**
     * Callback after selecting a tab
     */
    fun onTabSelect(position: Int)

    /**
     * Callback when the already selected tab is selected again
     */
    fun onTabReselect(position: Int)
}
