/*
 * Gives an Activity typed getters for the views of layout activity_qrcode_share: the room's name
 * and id, the head image, the QR code image and its container, a loading indicator, and the save
 * and share buttons. Every read is a fresh findViewById that keeps nothing, so the getters only
 * work once this layout is the content view.
 */
package kotlinx.android.synthetic.main.activity_qrcode_share

// Stand-in for the Kotlin Android Extensions properties of layout activity_qrcode_share, used by AudioQrCodeShareActivity.kt.

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R

val Activity.title_bar: IkTitleBar get() = findViewById(R.id.title_bar)
val Activity.tv_room_name: TextView get() = findViewById(R.id.tv_room_name)
val Activity.tv_room_id: TextView get() = findViewById(R.id.tv_room_id)
val Activity.btn_save_pic: View get() = findViewById(R.id.btn_save_pic)
val Activity.btn_share_code: View get() = findViewById(R.id.btn_share_code)
val Activity.progress_loading: View get() = findViewById(R.id.progress_loading)
val Activity.iv_head: SimpleDraweeView get() = findViewById(R.id.iv_head)
val Activity.iv_qr_code: ImageView get() = findViewById(R.id.iv_qr_code)
val Activity.ll_qr_code: View get() = findViewById(R.id.ll_qr_code)
