/*
 * Test screen for the skin system: before the base activity's onCreate runs, it installs a layout
 * inflater factory that builds the skin-aware view classes itself and passes every other tag to
 * the activity's delegate. It then inflates the test layout. Its button is wired to
 * SkinRefreshClickListener, so each click asks SkinManager to notify every registered skin view.
 * The factory must be installed before super.onCreate, because Android's LayoutInflater accepts
 * only one factory and throws if one has already been set.
 */
package com.quavatro.cyvozo.skin

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.core.view.LayoutInflaterCompat
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity
import com.quavatro.cyvozo.skin.view.SkinConstraintLayout
import com.quavatro.cyvozo.skin.view.SkinImageView
import com.quavatro.cyvozo.skin.view.SkinTabButton
import com.quavatro.cyvozo.skin.view.SkinToggleButton

class SkinActivity : CyvoZoBaseActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Inflates the skin-aware views for their tag names, everything else goes to the AppCompat delegate.
        LayoutInflaterCompat.setFactory2(
            LayoutInflater.from(this),
            object : LayoutInflater.Factory2 {
                // The parentless overload forwards with a null parent, so both inflater entry
                // points share one tag mapping.
                override fun onCreateView(
                    name: String,
                    context: Context,
                    attrs: AttributeSet
                ): View? = onCreateView(null, name, context, attrs)

                // Tags are matched as full class names. For example, a layout element named
                // com.quavatro.cyvozo.skin.view.SkinSimpleDraweeView is inflated as a
                // SkinImageView.
                override fun onCreateView(
                    parent: View?,
                    name: String,
                    context: Context,
                    attrs: AttributeSet
                ): View? = when (name) {
                    "com.quavatro.cyvozo.skin.view.SkinConstraintLayout" ->
                        SkinConstraintLayout(context, attrs)

                    "com.quavatro.cyvozo.skin.view.SkinToggleButton" ->
                        SkinToggleButton(context, attrs)

                    "com.quavatro.cyvozo.skin.view.SkinTabButton" ->
                        SkinTabButton(context, attrs)

                    "com.quavatro.cyvozo.skin.view.SkinSimpleDraweeView" ->
                        SkinImageView(context, attrs)

                    else ->
                        delegate.createView(parent, name, context, attrs)
                }
            })
        super.onCreate(savedInstanceState)
        setContentView(R.layout.test)
        // Each click triggers SkinManager.notifySkinChanged, so the views re-apply the current
        // skin.
        findViewById<Button>(R.id.skin_test_button).setOnClickListener(SkinRefreshClickListener)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
