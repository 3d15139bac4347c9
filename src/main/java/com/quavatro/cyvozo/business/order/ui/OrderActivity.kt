/*
 * Runs an order screen for one user's skill cards: it loads that user, shows their profile, lists
 * the active skill cards as selectable tags, and keeps an order count and a service time, then
 * submits the order and pays for it. onCreate builds the view model and its observers, and onStart
 * requests the user. The user observer fills the views and sets userLoaded; until then, every
 * click on the views registered with this activity's onClick is ignored. The fields
 * selectedSkillId, skillPrice, maxOrderNum and user are shared by the tag clicks, the count
 * watcher and submitOrder, so a change of card changes the count limit and the total. Submitting
 * makes orderInfoLiveData emit, which starts GmPay, and payCallback then opens the order message
 * list.
 */
package com.quavatro.cyvozo.business.order.ui

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.galleza.common.gmpay.GmPay
import com.galleza.common.gmpay.callback.PayCallback
import com.galleza.common.ui.app.annotation.ActivityConfig
import com.quavatro.cyvozo.NumberFormatter
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.display.DensityUtils
import com.quavatro.cyvozo.base.ui.dialog.SSAlertDialog
import com.quavatro.cyvozo.base.ui.toast.ToastDispatcher
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.base.utils.android.ClickUtils
import com.quavatro.cyvozo.business.order.OrderTracker
import com.quavatro.cyvozo.business.order.ServiceTimeUtils
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderInfo
import com.quavatro.cyvozo.business.order.ui.action.OrderViewModel
import com.quavatro.cyvozo.business.order.ui.dialog.ServiceTimeSelectDialog
import com.quavatro.cyvozo.business.order.ui.view.ServiceTimePickerView
import com.quavatro.cyvozo.business.user.account.ui.widget.date.DateUtils
import com.quavatro.cyvozo.business.user.search.ui.view.FlowLayout
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.common.widget.base.OnePageSwipebackActivity
import com.quavatro.cyvozo.common.widget.keyboard.util.KeyboardHelper
import com.quavatro.cyvozo.logger.AppLogger
import com.quavatro.cyvozo.mechanism.helper.LengthInputFilter
import com.quavatro.cyvozo.mechanism.media.ImageLoader
import com.quavatro.cyvozo.mechanism.route.DMGT
import com.quavatro.cyvozo.pay.silver.SilverPayInfo
import com.quavatro.cyvozo.pay.silver.SilverPayManager

import kotlinx.android.synthetic.main.activity_order.*

import java.util.TimeZone

@ActivityConfig(immersive = true, lightStatusBar = true, fitsSystemWindows = true)
class OrderActivity : OnePageSwipebackActivity(), View.OnClickListener, ServiceTimePickerView.OnTimeSelectListener {

    companion object Holder {

    }

    /**
     * Pixel size of the gender icon drawn inside tv_age, converted from 14dp in onCreate.
     */
    private var drawableSize: Int = 0

    /**
     * 外部传入的用户id
     */
    private var userId: Int? = null

    /**
     * 查询数据的viewModel
     */
    private lateinit var viewModel: OrderViewModel
    /**
     * item竖向间距
     */
    private var verticalSpacing: Int = 0
    /**
     * item横向间距
     */
    private var horizontalSpacing: Int = 0
    /**
     * item高度
     */
    private var itemHeight: Int = 0
    /**
     * 服务时间戳
     */
    private var serviceTimestamp: Long = 0

    /**
     * 已加载的用户数据
     */
    private var user: UserModel? = null

    /**
     * 用户数据加载完毕
     */
    private var userLoaded = false

    /**
     * 已选择的技能卡
     */
    private var selectedSkillId: Int = -1

    /**
     * 已选择技能卡单价
     */
    private var skillPrice: Int = -1

    /**
     * 技能卡最大接单数量
     */
    private var maxOrderNum = 1

    /**
     * 订单号
     */
    private var orderId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)

        // Dimensions are converted before initListeners, because flow_layout spacing and tag sizes
        // read them.
        drawableSize = DensityUtils.dpToPx(this, 14F)
        verticalSpacing = DensityUtils.dpToPx(this, 10F)
        horizontalSpacing = DensityUtils.dpToPx(this, 15F)
        itemHeight = DensityUtils.dpToPx(this, 30F)
        intent?.let {
            // When an intent is present and the extras are missing, both fields become -1 rather
            // than null, so fetchUser still runs with -1.
            userId = it.getIntExtra("uid", -1)
            selectedSkillId = it.getIntExtra("skill_card_id", -1)
        }
        // The view model must exist before observeViewModel here and before fetchUser in onStart.
        viewModel = ViewModelProviders.of(this).get(OrderViewModel::class.java)
        initListeners()
        observeViewModel()
        // Entry animation; the overridden finish plays the matching exit animation.
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim)
    }

    override fun initData() {
    }

    /**
     * 初始化监听
     */
    private fun initListeners() {
        title_bar.setNavListener(View.OnClickListener {
            finish()
        })
        flow_layout.setHorizontalSpacing(horizontalSpacing)
        flow_layout.setVerticalSpacing(verticalSpacing)
        // Tag selection is not handled through this listener; each tag's own click listener from
        // createSkillTag does it.
        flow_layout.setOnSelectListener(5, NoopSkillSelectListener)
        iv_num_reduce.setOnClickListener(this)
        iv_num_add.setOnClickListener(this)
        rl_select_time.setOnClickListener(this)
        // Touching anywhere in the content ends editing of the count and repairs it; returning
        // false leaves the touch unconsumed for the views below.
        content_container.setOnTouchListener { v, e ->
            validateOrderNum()
            return@setOnTouchListener false
        }
        btn_order_commit.setOnClickListener(this)//提交订单
        // Every edit of the count recalculates the total and the enabled state of the +/- buttons.
        tv_order_num.addTextChangedListener(orderNumWatcher)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, so the data is bound again and the count and
        // default time are reset.
        fetchUser()
        OrderTracker.reportOrderShow()
    }

    /**
     * Every exit path, including the payment callbacks and the timeout dialog, goes through here,
     * so the exit animation always plays.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out)
    }

    override fun onClick(v: View) {
        // Fast repeat clicks and clicks before the user is bound are dropped; validateOrderNum
        // then sets empty or non-digit text to "1", so the branches below parse a digit string.
        if (ClickUtils.isFastClick(v) || !userLoaded) return
        validateOrderNum()
        when (v.id) {
            R.id.btn_order_commit -> {
                submitOrder()
                OrderTracker.reportConfirmClick(userId ?: -1)
            }
            // Decrements down to 1 at the lowest; for example "3" becomes "2", and "1" stays
            // unchanged.
            R.id.iv_num_reduce -> {
                val value = tv_order_num.text.toString()
                // isDigitsOnly accepts an empty string, so emptiness is tested separately.
                if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                    val num = Integer.parseInt(value)
                    if (num <= 1) return
                    tv_order_num.setText((num - 1).toString())
                } else {
                    ToastDispatcher.show("单数不正确")
                    tv_order_num.setText("1")
                    return
                }
            }
            // Increments up to maxOrderNum; for example, with a maximum of 3 and "3" shown, num 4
            // is too high, so a toast appears and the text stays "3".
            R.id.iv_num_add -> {
                val value = tv_order_num.text.toString()
                if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                    val num = Integer.parseInt(value) + 1
                    if (num > maxOrderNum) {
                        ToastDispatcher.show("老铁，不要太贪心哦，大神接单接不过来啦~")
                        tv_order_num.setText(maxOrderNum.toString())
                        return
                    }
                    tv_order_num.setText(num.toString())
                } else {
                    ToastDispatcher.show("单数不正确")
                    tv_order_num.setText("1")
                    return
                }
            }
            R.id.rl_select_time -> {//展示时间对话框
                showServiceTimeDialog()
            }
        }
    }

    /**
     * 展示服务时间选择对话框
     */
    private fun showServiceTimeDialog() {
        val lists = ServiceTimeUtils.buildServiceTimeList()
        with(ServiceTimeSelectDialog(this, lists)) {
            setTimeSelectListener(this@OrderActivity)
            // On dismiss, the dialog's time listener is cleared so it stops referring to this
            // activity.
            setOnDismissListener(ServiceTimeDismissListener)
            show()
        }
    }

    /**
     * 监听ViewModel数据
     */
    private fun observeViewModel() {
        // A null user is ignored; userLoaded is set only after every view and the default time are
        // bound.
        viewModel.userInfoLiveData.observe(this, object : Observer<UserModel?> {
            override fun onChanged(userModel: UserModel?) {
                userModel?.let {
                    user = it
                    //设置头像
                    ImageLoader.display(it.portrait, iv_user_head, R.drawable.default_head_small, 50, 50)
                    //设置昵称
                    tv_nick.text = it.nick
                    //设置goodId
                    tv_uid.text = if (TextUtils.isEmpty(it.good_id)) "${it.id}" else it.good_id
                    //设置年龄和性别
                    bindAgeAndGender(it)
                    //绑定技能卡
                    bindSkillCards(it)
                    //设置订单数
                    tv_order_num.setText("1")
                    //解析出服务时间戳
                    serviceTimestamp = ServiceTimeUtils.roundToServiceSlot(ServiceTimeUtils.getCurrentUnixMillis())
                    //格式化时间
                    ServiceTimeUtils.formatTimestamp(serviceTimestamp, "HH:mm")?.let {
                        tv_service_time.hint = "${ServiceTimeUtils.getDefaultDayLabel()} $it"
                        AppLogger.debug("期望的服务时间戳：$serviceTimestamp 时间：$it  时区：${TimeZone.getDefault()}")
                    }
                    userLoaded = true
                }
            }
        })
        viewModel.orderInfoLiveData.observe(this, object : Observer<OrderInfo?> {
            override fun onChanged(it: OrderInfo?) {
                it?.let {
                    // Kept in a field because payCallback and the timeout dialog open the message
                    // list with it.
                    orderId = it.orderId
                    //开始支付
                    GmPay.pay(SilverPayManager.getInstance(),
                            this@OrderActivity,
                            SilverPayInfo(it.playUid, it.orderId, it.pay, it.createdAt, it.charge, it.round, it.skillId, it.sig, it.autoCancel),
                            payCallback)
                }
            }
        })
    }

    /**
     * 支付回调
     */
    private val payCallback = object : PayCallback {
        // Every outcome leads to the order message list with type 1 and finishes; a failure with
        // code -2 first shows the timeout dialog.
        override fun onSuccess() {
            ToastDispatcher.show("支付成功")
            DMGT.gotoOrderMsgListWithType(this@OrderActivity, 1, orderId)
            finish()
        }

        override fun onFailure(code: Int, message: String) {
            ToastDispatcher.show("支付失败：$message")
            if (code == -2) {//支付超时
                showTimeoutDialog(orderId)
            } else {
                DMGT.gotoOrderMsgListWithType(this@OrderActivity, 1, orderId)
                finish()
            }
        }

        override fun onCancel() {
            ToastDispatcher.show("取消支付")
            DMGT.gotoOrderMsgListWithType(this@OrderActivity, 1, orderId)
            finish()
        }
    }

    /**
     * 展示订单超时对话框
     */
    private fun showTimeoutDialog(orderId: String) {
        // Dismissing this dialog with its button performs the same navigation and finish as the
        // other payment outcomes.
        SSAlertDialog.Builder(this)
                .setMessage("超时未付款，订单自动取消")
                .setGravity(Gravity.CENTER)
                .setNegativeText("我知道了")
                .setNegativeListener(DialogInterface.OnClickListener { dialog, which ->
                    DMGT.gotoOrderMsgListWithType(this, 1, orderId)
                    finish()
                })
                .create().show()
    }

    /**
     * 发起用户请求
     */
    private fun fetchUser() {
        // With a null userId nothing is requested, so userLoaded stays as it was.
        userId?.apply {
            userLoaded = false
            viewModel.loadUser(this)
        }
    }

    /**
     * 设置年龄和性别
     */
    private fun bindAgeAndGender(user: UserModel?) {
        // Gender 0 or 3 gets the female style and 1 the male style; other values leave the icons
        // and background unchanged.
        if (user != null && tv_age != null && iv_sex != null) {
            //解析生日字符串
            val parseBirth = DateUtils.parseBirth(user.birth)
            if (user.gender == 0 || user.gender == 3) {
                iv_sex.setImageResource(R.drawable.icon_female_order_color)
                tv_age.setBackgroundResource(R.drawable.shape_order_female_bg)
                val female = ContextCompat.getDrawable(ResourceUtils.getContext(), R.drawable.icon_female_user)
                female?.apply {
                    setBounds(0, 0, drawableSize, drawableSize)
                    tv_age.setCompoundDrawables(this, null, null, null)
                }
            } else if (user.gender == 1) {
                iv_sex.setImageResource(R.drawable.icon_male_order_color)
                tv_age.setBackgroundResource(R.drawable.shape_order_male_bg)
                val male = ContextCompat.getDrawable(ResourceUtils.getContext(), R.drawable.icon_male_user)
                male?.apply {
                    setBounds(0, 0, drawableSize, drawableSize)
                    tv_age.setCompoundDrawables(this, null, null, null)
                }
            }
            // The age is shown only when the birth string parses and gives an age above 0;
            // otherwise tv_age is hidden and the plain gender icon iv_sex is shown.
            var age = 0
            parseBirth?.let {
                age = DateUtils.getAge(it)
                tv_age.text = "$age"
            }
            tv_age.visibility = if (age > 0) View.VISIBLE else View.GONE
            iv_sex.visibility = if (age > 0) View.GONE else View.VISIBLE
        }
    }

    /**
     * 绑定技能卡
     */
    private fun bindSkillCards(user: UserModel?) {
        try {
            // Clearing the old tags first keeps repeated bindings from onStart from duplicating
            // them.
            flow_layout.removeAllViews()
        } catch (e: Exception) {
            AppLogger.info(e.message)
        }
        // Only cards with status 2 and a non-null name become tags; a null card id is treated as
        // 0.
        user?.skillCardInfo?.cardInfos?.forEachIndexed { index, cardInfo ->
            if (cardInfo.status == 2) {
                val name = cardInfo.name ?: return@forEachIndexed
                // With no preselected id, the default goes to index 0 of the full list, so it
                // applies only when the first card is itself shown; otherwise the card whose id
                // matches selectedSkillId is checked.
                val checked = if (selectedSkillId == -1) index == 0 else (selectedSkillId == cardInfo.id)
                val skillTag = createSkillTag(cardInfo.id ?: 0, checked)
                skillTag.setText(name)
                flow_layout.addView(skillTag)
                if (checked) {
                    // A checked card updates the price, unit, limit and total right away through
                    // refreshSkillPrice.
                    selectedSkillId = cardInfo.id ?: 0
                    refreshSkillPrice()
                }
            }
        }
    }

    /**
     * 创建技能卡标签
     * @param skillId 技能卡id
     * @param checked 是否选中了该条目
     */
    private fun createSkillTag(skillId: Int, checked: Boolean): TextView {
        // The tag stores the skill id, which the click listener and unselectSkillView compare
        // against; isSelected drives the selector background, and the text color is set to match.
        return TextView(this).also { tv ->
            tv.paint.setFakeBoldText(true)
            tv.setBackgroundResource(R.drawable.selector_order_skill)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            tv.setSingleLine()
            tv.setSingleLine()
            tv.isSelected = checked
            tv.ellipsize = TextUtils.TruncateAt.END
            tv.setTextColor(Color.parseColor(if (checked) "#333333" else "#666666"))
            tv.gravity = Gravity.CENTER
            tv.filters = arrayOf<InputFilter>(LengthInputFilter(8))
            val h = verticalSpacing
            tv.setPadding(h, 0, h, 0)
            tv.tag = skillId
            tv.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight)
            tv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Clicking the tag that is already selected does nothing, so a selection
                    // cannot be cleared, only moved to another tag.
                    if (v.tag == selectedSkillId) return
                    unselectSkillView(selectedSkillId)//清除当前已选技能视图的选中效果
                    // Here the tag is known to be unselected, so toggling selects it.
                    v.isSelected = !v.isSelected
                    if (v is TextView) {
                        v.setTextColor(Color.parseColor(if (v.isSelected) "#333333" else "#666666"))
                    }
                    selectedSkillId = v.tag as Int
                    refreshSkillPrice()
                }
            })
        }
    }

    /**
     * 清除技能卡标签的选择效果
     * @param selectedId 清除此id对应标签的选中状态
     */
    private fun unselectSkillView(selectedId: Int) {
        val childCount = flow_layout.childCount
        // A negative id, such as the -1 start value, skips the search; matching tags lose their
        // selected state.
        if (childCount > 0 && selectedId >= 0) {
            for (i in 0 until childCount) {
                val childAt = flow_layout.getChildAt(i)
                childAt?.let {
                    if (it.tag != selectedId) return@let
                    it.isSelected = false
                }
            }
        }
    }

    /**
     * 刷新所选技能价格
     */
    private fun refreshSkillPrice() {
        // Copies the price, unit and maxOrderNum from the card that matches selectedSkillId, then
        // recomputes the total; if no card matches, the previous values stay.
        user?.apply {
            skillCardInfo?.apply {
                cardInfos?.forEach {
                    if (it.id != selectedSkillId) return@forEach
                    skillPrice = it.price
                    tv_skill_price.text = "${NumberFormatter.formatCount(it.price, false)}币/${it.unit}"
                    tv_num_unit.text = it.unit
                    maxOrderNum = it.maxOrderNum
                    refreshOrderCost()
                }
            }
        }
    }

    /**
     * 订单数量改变监听
     */
    private val orderNumWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            AppLogger.info("OrderActivity.afterTextChanged", s)
            // refreshOrderCost may call setText to clamp the count; without removing the watcher,
            // that call would run afterTextChanged again.
            tv_order_num.removeTextChangedListener(this)
            refreshOrderCost()
            tv_order_num.addTextChangedListener(this)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * 校验订单数量
     */
    private fun validateOrderNum() {
        // Ends editing and hides the keyboard; text such as "0" is made of digits and is kept
        // here, and submitOrder rejects it later.
        if (tv_order_num != null && tv_order_num.isFocused) {
            tv_order_num.clearFocus()
            KeyboardHelper.hideKeyboard(tv_order_num, this)
        }
        val value = tv_order_num.text.toString()
        if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value)) {
            tv_order_num.setText("1")
        }
    }

    /**
     * 刷新订单费用
     */
    private fun refreshOrderCost() {
        val value = tv_order_num.text.toString().trim()
        if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value)) return
        var num = value.toInt()
        // For example, with a maximum of 5 and "8" typed, a toast appears, the text becomes "5"
        // with the cursor at its end, and the total uses 5.
        if (num > maxOrderNum) {
            ToastDispatcher.show("老铁，不要太贪心哦，大神接单接不过来啦~")
            tv_order_num.setText(maxOrderNum.toString())
            if (!TextUtils.isEmpty(tv_order_num.text.toString())) tv_order_num.setSelection(tv_order_num.text.toString().length)
            num = maxOrderNum
        }
        user?.skillCardInfo?.cardInfos?.forEach {
            if (it.id != selectedSkillId) return@forEach
            // For example, a price of 20 with num 3 gives a total of 60 before NumberFormatter
            // formats it.
            tv_order_cost.text = "总额：${NumberFormatter.formatCount(it.price * num, false)}币"
        }
        // Reduce is shown disabled at 1 or below, and add at maxOrderNum or above.
        iv_num_reduce.setBackgroundResource(if (num <= 1) R.drawable.icon_order_reduce_disable else R.drawable.icon_order_reduce)
        iv_num_add.setBackgroundResource(if (num >= maxOrderNum) R.drawable.icon_order_add_disable else R.drawable.icon_order_add)
    }

    /**
     * 时间选择器时间选择事件
     * @param fullTimeString 选择的服务时间完整字符串
     * @param datePosition 日期位置
     * @param timePosition 时间位置
     */
    override fun onTimeSelected(fullTimeString: String?, datePosition: Int?, timePosition: Int?) {
        fullTimeString?.apply {
            // Only the shown text changes; submitOrder parses the timestamp from this text.
            tv_service_time.text = this
            AppLogger.debug("onTimeSelect-期望的服务时间戳：$serviceTimestamp 时间：$this  时区：${TimeZone.getDefault()}")
        }
    }

    /**
     * 提交订单
     */
    private fun submitOrder() {
        // The checks run in order: digits, a valid future time, num of at least 1, and num within
        // maxOrderNum; the first check that fails shows a toast and stops.
        val numStr = tv_order_num.text.toString().trim()
        if (TextUtils.isEmpty(numStr) || !TextUtils.isDigitsOnly(numStr)) {
            ToastDispatcher.show("单数不正确")
            return
        }
        // Until a time is picked, the text is empty and the default hint from the user observer is
        // used.
        var hintFullTime = tv_service_time.text.toString().trim()
        if (TextUtils.isEmpty(hintFullTime)) {
            hintFullTime = tv_service_time.hint.toString().trim()
        }
        //期望的服务时间戳
        serviceTimestamp = ServiceTimeUtils.parseTimeToUnix(hintFullTime)

        //重新判断选择的时间是否合法
        if (serviceTimestamp <= 0 || serviceTimestamp < ServiceTimeUtils.roundToServiceSlot(ServiceTimeUtils.getCurrentUnixMillis())) {
            ToastDispatcher.show("老铁，时间偷偷溜走了哦，重新选择服务时间吧~")
            return
        }
        val num = numStr.toInt()
        if (num < 1) {
            ToastDispatcher.show("单数不正确")
            return
        }
        if (num > maxOrderNum) {
            ToastDispatcher.show("老铁，不要太贪心哦，大神接单接不过来啦~")
            tv_order_num.setText(maxOrderNum.toString())
            if (!TextUtils.isEmpty(tv_order_num.text.toString())) tv_order_num.setSelection(tv_order_num.text.toString().length)
            return
        }
        // A null userId is sent as -1; the result comes back through orderInfoLiveData, which
        // starts payment.
        viewModel.requestOrder(userId ?: -1, selectedSkillId, num, serviceTimestamp, skillPrice)
    }

    /**
     * 空实现OnSelectListener
     */
    private object NoopSkillSelectListener : FlowLayout.OnSelectListener {
        override fun onSelect(select: Int) {
        }
    }

    /**
     * 时间选择器对话框dismiss监听
     */
    private object ServiceTimeDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            // Clearing the listener stops the dismissed dialog from calling back into this
            // activity.
            if (dialog is ServiceTimeSelectDialog) {
                dialog.setTimeSelectListener(null)
            }
        }
    }
}
