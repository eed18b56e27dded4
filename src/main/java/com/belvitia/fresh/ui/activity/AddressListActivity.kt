/*
 * Shows the user's delivery addresses in a RecyclerView and serves both managing and picking
 * addresses. The add button and each item's edit button start AddAddressActivity with request code
 * 123, and a RESULT_OK from it triggers a fresh loadAddresses. Tapping an item body returns that
 * AddressBean in the "address" extra with RESULT_OK and closes, so a caller that started this
 * screen for a result gets the chosen address.
 */
package com.belvitia.fresh.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.BaseActivity
import app.callback.ListCallback
import app.network.ApiClient
import core.shop.app.util.ApiHelper

import com.blankj.utilcode.util.BarUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.belvitia.fresh.R
import com.belvitia.fresh.bean.AddressBean
import com.belvitia.fresh.bean.ListData
import com.belvitia.fresh.ui.adapter.AddressAdapter

@Route(path = "/user/address")
class AddressListActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_address_list_layout
    }

    val adapter = AddressAdapter()

    override fun initViews() {
        initTitleBar()
        findViewById<RecyclerView>(R.id.addressRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.addressRecycler).adapter = adapter
        // The empty view is inflated without a parent and starts hidden. loadAddresses reveals it
        // only when the server returns an empty list.
        adapter.emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty, null)
        adapter.emptyView.findViewById<TextView>(R.id.text).text = "暂无地址"
        adapter.emptyView.visibility = View.GONE
        findViewById<LinearLayout>(R.id.addNewAddress).setOnClickListener(this)
        // Child clicks are told apart by view id: the edit button opens the editor, and the item
        // body returns the address to the caller.
        adapter.setOnItemChildClickListener { _, view, position ->
            when {
                view.id == R.id.editAddress -> {
                    val bean = adapter.getItem(position)
                    val intent = Intent(this@AddressListActivity, AddAddressActivity::class.java)
                    // Passing the bean under "address" is what puts AddAddressActivity into edit
                    // mode.
                    intent.putExtra("address", bean)
                    startActivityForResult(intent, 123)
                }
                view.id == R.id.addressItem -> {
                    val bean = adapter.getItem(position)
                    val result = Intent()
                    result.putExtra("address", bean)
                    setResult(Activity.RESULT_OK, result)
                    finish()
                }
            }
        }
        loadAddresses()
    }

    private fun initTitleBar() {
        findViewById<TextView>(R.id.mTitle).text = "收货地址"
        findViewById<ImageView>(R.id.mBack).setOnClickListener       { finish() }
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bar_color))
        // Here the layout params are cast to RelativeLayout.LayoutParams, so mTopBar's parent in
        // this layout must be a RelativeLayout.
        val params = findViewById<RelativeLayout>(R.id.mTopBar).layoutParams as RelativeLayout.LayoutParams
        //设置状态栏高度
        params.topMargin = BarUtils.getStatusBarHeight()
        findViewById<RelativeLayout>(R.id.mTopBar).layoutParams = params
    }

    @SuppressLint("CheckResult")
    private fun loadAddresses() {
        ApiClient.apiService.addressList
            .compose(ApiHelper.applySchedulers())
            .subscribe({
                ApiHelper.handleResponse(it, object : ListCallback<AddressBean> {
                    override fun onSuccess(data: ListData<AddressBean>) {
                        // An empty list only shows the empty view and leaves the adapter's current
                        // data unchanged. A non-empty list replaces the data through setNewData.
                        if (data.dataList.isEmpty()) {
                            adapter.emptyView.visibility = View.VISIBLE
                        } else {
                            adapter.setNewData(data.dataList)
                        }
                    }

                    // A server-reported failure is ignored, so the list keeps whatever it showed
                    // before.
                    override fun onFailure(error: String) {
                    }
                })
            }, {
                it.printStackTrace()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked. Any RESULT_OK reloads the list, and both launches use
        // 123 anyway.
        if (resultCode == Activity.RESULT_OK) {
            loadAddresses()
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.addNewAddress -> {
                startActivityForResult(Intent(this, AddAddressActivity::class.java), 123)
            }
        }
    }
}
