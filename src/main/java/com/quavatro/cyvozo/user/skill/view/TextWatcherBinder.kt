/*
 * Adds a watcher to an EditText that reacts only to afterTextChanged and passes the edited text to
 * a lambda; the JvmName lets Java call it as TextWatcherBinder.bind. Each call adds another
 * watcher, and this code never removes one.
 */
@file:JvmName("TextWatcherBinder")

package com.quavatro.cyvozo.user.skill.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * EditText文字改变观察封装
 */
fun bind(text: EditText, listener: (Editable) -> Unit) {
    addAfterTextChangedListener(text, listener)
}

private fun addAfterTextChangedListener(
    text: EditText,
    listener: (Editable) -> Unit
) {
    text.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            listener(editable)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }
    )
}
