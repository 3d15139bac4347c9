/*
 * Gives an Activity typed getters for the views of layout activity_order: the title bar, the
 * quantity controls, the time picker, the commit button, and the chosen user's details and costs.
 * Each read runs findViewById anew and stores nothing. The view type a getter names is the type
 * the lookup is cast to.
 */
package kotlinx.android.synthetic.main.activity_order

// Stand-in for the Kotlin Android Extensions properties of layout activity_order, used by OrderActivity.kt.

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.business.user.search.ui.view.FlowLayout

/**
 * Getters with this name also exist in other layout packages of this module. Which one a caller
 * gets depends only on the package it imports, so a file importing two of them would have to
 * rename one.
 */
val Activity.title_bar: IkTitleBar get() = findViewById(R.id.title_bar)
val Activity.flow_layout: FlowLayout get() = findViewById(R.id.flow_layout)
val Activity.iv_num_reduce: View get() = findViewById(R.id.iv_num_reduce)
val Activity.iv_num_add: View get() = findViewById(R.id.iv_num_add)
val Activity.rl_select_time: View get() = findViewById(R.id.rl_select_time)
val Activity.content_container: View get() = findViewById(R.id.content_container)
val Activity.btn_order_commit: View get() = findViewById(R.id.btn_order_commit)
val Activity.tv_order_num: EditText get() = findViewById(R.id.tv_order_num)
val Activity.iv_user_head: SimpleDraweeView get() = findViewById(R.id.iv_user_head)
val Activity.tv_nick: TextView get() = findViewById(R.id.tv_nick)
val Activity.tv_uid: TextView get() = findViewById(R.id.tv_uid)
val Activity.tv_service_time: TextView get() = findViewById(R.id.tv_service_time)
val Activity.tv_age: TextView get() = findViewById(R.id.tv_age)
val Activity.iv_sex: ImageView get() = findViewById(R.id.iv_sex)
val Activity.tv_skill_price: TextView get() = findViewById(R.id.tv_skill_price)
val Activity.tv_num_unit: TextView get() = findViewById(R.id.tv_num_unit)
val Activity.tv_order_cost: TextView get() = findViewById(R.id.tv_order_cost)
