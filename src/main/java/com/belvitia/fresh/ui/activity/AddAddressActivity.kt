/*
 * Lets the user create a delivery address or edit an existing one. initViews reads an optional
 * AddressBean from the "address" intent extra, fills the form from it when present, and loads the
 * bundled province data into three index-aligned name lists. Tapping the area row opens a
 * three-column picker built from those lists, and the chosen names are written into the area
 * field. Tapping save checks the four fields and then calls addAddress, or editAddress when an
 * address came in. On success it sets RESULT_OK and finishes so the calling screen can reload.
 */
package com.belvitia.fresh.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.base.BaseActivity
import app.callback.EmptyCallback
import app.network.ApiClient
import app.fresh.common.utils.AssetUtils
import core.shop.app.util.ApiHelper

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belvitia.fresh.R
import com.belvitia.fresh.bean.AddressBean
import com.belvitia.fresh.bean.EmptyData
import com.belvitia.fresh.bean.provinceBean

import io.reactivex.functions.Consumer

@Route(path = "/address/add")
class AddAddressActivity : BaseActivity(), View.OnClickListener {

    /**
     * These three lists run in parallel: cityNames[i] holds the cities of provinceNames[i], and
     * districtNames[i][j] holds the districts of cityNames[i][j]. The picker depends on these
     * indices lining up.
     */
    val provinceNames = mutableListOf<String>()
    val cityNames = mutableListOf<MutableList<String>>()
    val districtNames = mutableListOf<MutableList<MutableList<String>>>()
    /**
     * A non-null value means edit mode, which also makes saveAddress call editAddress instead of
     * addAddress.
     */
    private var address: AddressBean? = null

    // Gson type token for the bundled province list
    class ProvinceListType : TypeToken<List<provinceBean>>()

    override fun getLayoutId(): Int {
        return R.layout.activity_add_address_layout
    }

    override fun initViews() {
        initTitleBar()
        // getParcelableExtra returns null when the extra is absent, so a plain launch stays in add
        // mode.
        address = intent.getParcelableExtra<AddressBean>("address")
        address?.let {
            // This line runs after initTitleBar has set the new-address title, so in edit mode it
            // overrides that title.
            findViewById<TextView>(R.id.mTitle).text = "编辑收货地址"
            findViewById<EditText>(R.id.editName).setText(it.name)
            findViewById<EditText>(R.id.editPhone).setText(it.phone)
            findViewById<EditText>(R.id.editArea).setText(it.area)
            findViewById<EditText>(R.id.editAddress).setText(it.address)
        }
        findViewById<LinearLayout>(R.id.areaLayout).setOnClickListener(this)
        findViewById<TextView>(R.id.saveAddress).setOnClickListener(this)
        // This runs synchronously on the UI thread, so the picker lists are filled before any tap
        // on the area row can open the picker.
        loadProvinceData()
    }


    private fun initTitleBar() {
        findViewById<TextView>(R.id.mTitle).text = "新建收货地址"
        findViewById<ImageView>(R.id.mBack).setOnClickListener       { finish() }
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bar_color))
        // The cast requires mTopBar's parent to be a LinearLayout, otherwise it throws
        // ClassCastException. The top margin equal to the status bar height keeps the bar below
        // the status bar.
        val params = findViewById<RelativeLayout>(R.id.mTopBar).layoutParams as LinearLayout.LayoutParams
        params.topMargin = BarUtils.getStatusBarHeight()
        findViewById<RelativeLayout>(R.id.mTopBar).layoutParams = params
    }

    @SuppressLint("CheckResult")
    private fun saveAddress() {
        // Fields are checked in order and the method stops at the first empty one with a single
        // toast. Because the text is trimmed, input of only spaces also counts as empty.
        val name = findViewById<EditText>(R.id.editName).text.trim().toString()
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入收货人姓名")
            return
        }
        val phone = findViewById<EditText>(R.id.editPhone).text.trim().toString()
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入收货人手机号")
            return
        }
        val area = findViewById<EditText>(R.id.editArea).text.trim().toString()
        if (TextUtils.isEmpty(area)) {
            ToastUtils.showShort("请选择地区")
            return
        }
        val address = findViewById<EditText>(R.id.editAddress).text.trim().toString()
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showShort("请填写详细地址")
            return
        }
        // The this. prefix is needed because the local val named address shadows the field here.
        if (this.address == null) {
            showLoading()
            ApiClient.apiService.addAddress(name, phone, area, address)
                .compose(ApiHelper.applySchedulers())
                .doOnError {
                    hideLoading()
                    ApiHelper.handleError()
                }
                .subscribe({
                    ApiHelper.handleResponse(it, object : EmptyCallback {
                        override fun onSuccess(data: EmptyData) {
                            hideLoading()
                            ToastUtils.showShort("添加成功")
                            setResult(Activity.RESULT_OK)
                            finish()
                        }

                        override fun onFailure(error: String) {
                            hideLoading()
                            ToastUtils.showShort(error)
                        }
                    })
                }, addAddressErrorHandler)
        } else {
            // This branch runs only when this.address is non-null, so the !! holds. Unlike the add
            // path, it shows no loading indicator.
            ApiClient.apiService.editAddress(this.address!!.id, name, phone, area, address)
                .compose(ApiHelper.applySchedulers())
                .doOnError { ApiHelper.handleError() }
                .subscribe({
                    ApiHelper.handleResponse(it, object : EmptyCallback {
                        override fun onSuccess(data: EmptyData) {
                            ToastUtils.showShort("修改成功")
                            setResult(Activity.RESULT_OK)
                            finish()
                        }

                        override fun onFailure(error: String) {
                            ToastUtils.showShort(error)
                        }
                    })
                }, editAddressErrorHandler)
        }
    }

    /**
     * Both error handlers only print the stack trace, so a network failure leaves the user on the
     * form.
     */
    private val editAddressErrorHandler = Consumer<Throwable> { it.printStackTrace() }

    private val addAddressErrorHandler = Consumer<Throwable> { it.printStackTrace() }

    // Splits the bundled province data into the three picker columns
    private fun loadProvinceData() {
        val json = AssetUtils.readAsset(application, "province_data.json")
        val result = Gson().fromJson<List<provinceBean>>(json, ProvinceListType().type)
        // Example: a province with cities A (districts x, y) and B (district z) gives cities=[A,B]
        // and districts=[[x,y],[z]].
        for (province in result) {
            val cities = mutableListOf<String>()
            val districts = mutableListOf<MutableList<String>>()
            for (city in province.city) {
                cities.add(city.name)
                val dis = mutableListOf<String>()
                for (d in city.district) {
                    dis.add(d.name)
                }
                districts.add(dis)
            }
            // The province name is added in the same iteration as its city and district lists,
            // which keeps all three lists aligned by index.
            provinceNames.add(province.name)
            this.cityNames.add(cities)
            this.districtNames.add(districts)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.areaLayout -> {
                showAreaPicker()
            }
            R.id.saveAddress -> {
                saveAddress()
            }
        }
    }

    private fun showAreaPicker() {
        // Example: selection indices 0, 1, 2 produce provinceNames[0] + cityNames[0][1] +
        // districtNames[0][1][2], joined with no separator.
        val picker = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            findViewById<EditText>(R.id.editArea).setText(provinceNames[options1] + cityNames[options1][options2] + districtNames[options1][options2][options3])
        }
            .setTitleText("省市区")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<String>()
        // Passing the nested lists links the columns, so the city and district columns follow the
        // current province and city.
        picker.setPicker(provinceNames, cityNames, districtNames)
        picker.show()
    }
}
