package com.quavatro.cyvozo.business.commercial.gain.ui

import android.content.Context
import android.view.View
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.business.commercial.gain.entity.CertificationDataDetailModel
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView

/**
 * The bottom sheet that asks where the ID card photo comes from: the album or the camera (OCR).
 * It shows the server's example picture once the certification detail is known.
 */
class ChooseImageDialog(context: Context) : IkBottomSheetDialog(context) {
    private val exampleView: SafetySimpleDraweeView
    private val albumView: View
    private val takePhotoView: View

    init {
        setContentView(R.layout.dialog_choose_image)
        exampleView = findViewById(R.id.choose_image_example)!!
        albumView = findViewById(R.id.choose_image_album)!!
        takePhotoView = findViewById(R.id.choose_image_take_photo)!!
        findViewById<View>(R.id.choose_image_cancel)?.setOnClickListener { dismiss() }
    }

    fun setOnPhotoAlbumClickListener(listener: View.OnClickListener?) {
        albumView.setOnClickListener(listener)
    }

    fun setOnTakePhotoClickListener(listener: View.OnClickListener?) {
        takePhotoView.setOnClickListener(listener)
    }

    fun setDetail(detail: CertificationDataDetailModel) {
        if (detail.example_card_img.isEmpty()) {
            exampleView.visibility = View.GONE
        } else {
            exampleView.visibility = View.VISIBLE
            exampleView.setImageURI(detail.example_card_img)
        }
    }
}
