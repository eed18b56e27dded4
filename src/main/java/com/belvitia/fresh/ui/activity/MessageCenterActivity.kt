/*
 * Shows a message center with two pages, system messages and notices, in a NoScrollViewPager that
 * two tab areas switch between. initViews builds the pager, selects the left tab, and only then
 * wires the tab clicks. switchTab keeps the indicator images, the text colors and the pager page
 * in step, with the left tab mapped to page 0 and the right tab to page 1.
 */
package com.belvitia.fresh.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.permission.ViewIds
import app.base.BaseActivity
import app.base.BaseFragment
import app.core.common.ui.cart.SystemMessageFragment
import app.ui.pager.TitledFragmentAdapter
import com.belvitia.fresh.ui.notice.NoticeFragment
import com.blankj.utilcode.util.BarUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.belvitia.fresh.R
import com.belvitia.fresh.ui.cutomer.NoScrollViewPager

/**
 * 类说明:消息中心
 */
@Route(path = "/mine/message")
class MessageCenterActivity : BaseActivity() {
    /**
     * Created in initViewPager; because it is lateinit, it must not be read before initViews runs.
     */
    private lateinit var mAdapter: TitledFragmentAdapter

    //初始化标题栏
    private fun initTitleBar() {
        findViewById<TextView>(ViewIds.mTitle).text = "消息中心"
        findViewById<ImageView>(ViewIds.mBack).setOnClickListener { onBackPressed() }
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bar_color))
        // The cast requires the top bar's parent to be a LinearLayout, and the top margin is set
        // to the status bar height.
        val params = findViewById<RelativeLayout>(ViewIds.mTopBar).layoutParams as LinearLayout.LayoutParams
        params.topMargin = BarUtils.getStatusBarHeight()
        findViewById<RelativeLayout>(ViewIds.mTopBar).layoutParams = params
    }

    private fun initViewPager() {
        val mTitles = arrayOf(getString(R.string.system_message), getString(R.string.notice_message))
        // The order must match mTitles. Index 0 shows SystemMessageFragment under the
        // system-message title, and index 1 shows NoticeFragment.
        val mFragments = arrayOf<BaseFragment>(SystemMessageFragment(), NoticeFragment())
        // Built with the activity's supportFragmentManager, and set on the pager right after.
        mAdapter = TitledFragmentAdapter(mTitles.asList(), mFragments.asList(), supportFragmentManager)
        findViewById<NoScrollViewPager>(ViewIds.mViewPager).adapter = mAdapter
    }


    private fun initTabClicks() {
        findViewById<LinearLayout>(ViewIds.leftArea).setOnClickListener { switchTab(true) }
        findViewById<LinearLayout>(ViewIds.rightArea).setOnClickListener { switchTab(false) }
    }

    /**
     * 切换选项卡
     */
    private fun switchTab(isLeft: Boolean) {
        // The selected side shows its indicator image and uses text_color. The other side hides
        // its image with INVISIBLE, which keeps its space, and uses press_color.
        if (isLeft) {
            findViewById<ImageView>(ViewIds.leftImg).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.leftText).setTextColor(resources.getColor(R.color.text_color))
            findViewById<ImageView>(ViewIds.rightImg).visibility = View.INVISIBLE
            findViewById<TextView>(ViewIds.rightText).setTextColor(resources.getColor(R.color.press_color))
            findViewById<NoScrollViewPager>(ViewIds.mViewPager).currentItem = 0
        } else {
            findViewById<ImageView>(ViewIds.leftImg).visibility = View.INVISIBLE
            findViewById<TextView>(ViewIds.leftText).setTextColor(resources.getColor(R.color.press_color))
            findViewById<ImageView>(ViewIds.rightImg).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.rightText).setTextColor(resources.getColor(R.color.text_color))
            findViewById<NoScrollViewPager>(ViewIds.mViewPager).currentItem = 1
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_center
    }

    override fun initViews() {
        initTitleBar()
        initViewPager()
        // Called before the listeners are set, so the screen opens on page 0 with the left tab
        // styled as selected.
        switchTab(true)
        initTabClicks()
    }
}
