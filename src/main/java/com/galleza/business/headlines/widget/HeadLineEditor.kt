/*
 * Builds its children in code: the input field on top and a vertical list of suggestion rows
 * below, which setSuggestions rebuilds. A TextWatcher tracks whether the field is empty and
 * reports only changes of that state to the listener, so typing more into a filled field sends
 * nothing. Tapping a suggestion replaces the whole text and moves the cursor to its end; clear
 * empties the field, which reports false when it held text.
 */
package com.galleza.business.headlines.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The headline text box of the publish dialog: an input field and, under it, the suggested texts
 * from the server; tapping a suggestion puts it into the field. The listener hears whether the
 * field holds any text each time that changes.
 */
class HeadLineEditor @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface TextFilledListener {
        fun onTextFilled(filled: Boolean)
    }

    private val input = EditText(context)
    private val suggestionList = LinearLayout(context).apply { orientation = VERTICAL }
    private var listener: TextFilledListener? = null

    /**
     * Never null: a missing Editable reads as "".
     */
    val text: String
        get() = input.text?.toString() ?: ""

    /**
     * Starts false to match the empty field, so the first typed character reports true; only the
     * watcher changes it.
     */
    var isTextFilled = false
        private set

    init {
        orientation = VERTICAL
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(suggestionList, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val filled = !s.isNullOrEmpty()
                // Compared first so each change of state is reported once; going from "a" to "ab"
                // sends nothing.
                if (filled != isTextFilled) {
                    isTextFilled = filled
                    listener?.onTextFilled(filled)
                }
            }
        })
    }

    fun setOnTextFilledListener(listener: TextFilledListener?) {
        this.listener = listener
    }

    /**
     * Old rows are removed first; null leaves the list empty.
     */
    fun setSuggestions(suggestions: List<String>?) {
        suggestionList.removeAllViews()
        suggestions?.forEach { suggestion ->
            suggestionList.addView(TextView(context).apply {
                text = suggestion
                setOnClickListener {
                    input.setText(suggestion)
                    input.setSelection(input.length())
                }
            })
        }
    }

    fun clear() {
        input.setText("")
    }
}
