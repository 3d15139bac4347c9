package com.quavatro.cyvozo.linkedme

/**
 * Told the deep link made for a share: [err] is empty when the link was made, else the reason it
 * was not.
 */
interface LinkedMeCallback {
    fun onResult(url: String, err: String)
}
