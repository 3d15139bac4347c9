package com.quavatro.cyvozo.base.ui.toast

/** Shows a short message in the centre toast (from any thread; an empty message shows nothing). */
fun toast(message: String?) {
    ToastDispatcher.show(message)
}
