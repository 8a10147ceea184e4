package com.platform.carbon.bottombar

/**
 * Contract for one bottom bar tab; the navigation reads each entry's icon and title.
 */
interface CustomBottomTabEntity {
    /**
     * Tab icon
     */
    fun getTabIcon(): Int

    /**
     * Name Tab
     */
    fun getTabTitle(): String
}
