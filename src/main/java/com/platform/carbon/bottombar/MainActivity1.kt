/*
 * Shows a bottom tab bar and toasts each tab selection or reselection. onCreate pairs every title
 * with its same-index icon, then gives the list to the view and listens for taps.
 */
package com.platform.carbon.bottombar

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.platform.carbon.R

class MainActivity1 : AppCompatActivity(), OnTabSelectListener {

    private val mTitles = arrayOf("视频", "发现", "我的")
    /**
     * Indexed by title position in onCreate, so it needs at least as many entries as mTitles.
     */
    private val mIcons: Array<Int> = arrayOf(R.raw.home, R.raw.home, R.raw.home)
    private val mTabEntities = ArrayList<CustomBottomTabEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main1)
        val navigation: BottomTabWithLottieNavigation = findViewById(R.id.main_btwln)
        // build one tab entity per title
        for (index in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[index], mIcons[index]))
        }

        navigation.configBbwln()
    }

    fun BottomTabWithLottieNavigation.configBbwln() {
        setTabItems(mTabEntities)
        // Inside this extension plain this is the view, so the label selects the activity.
        setOnTabSelectListener(this@MainActivity1)
    }

    override fun onTabSelect(position: Int) {
        Toast.makeText(this, "onTabSelect  $position", Toast.LENGTH_SHORT).show()
    }

    override fun onTabReselect(position: Int) {
        Toast.makeText(this, "onTabReselect  $position", Toast.LENGTH_SHORT).show()
    }
}
