/*
 * Immutable title and icon pair serving the bottom-bar tab interface.
 */
package com.platform.carbon.bottombar

data class TabEntity(
    val title: String,
    val iconRes: Int
) :
    CustomBottomTabEntity {
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabIcon(): Int {
        return iconRes
    }
}
