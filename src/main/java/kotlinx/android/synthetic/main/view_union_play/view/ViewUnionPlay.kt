/*
 * Gives a View typed getters for the views of layout view_union_play: the pull-to-refresh wrapper,
 * the union list, the content frame, the empty view with its tip, and an action image. Each search
 * starts at the receiver, so it only finds views in that view's own subtree, and it runs again on
 * every read.
 */
package kotlinx.android.synthetic.main.view_union_play.view

// Stand-in for the Kotlin Android Extensions properties of layout view_union_play, used by UnionPlayView.kt, UnionRoomView.kt.

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R
import com.quavatro.cyvozo.base.ui.refresh.InkePullToRefresh

val View.refreshLayout: InkePullToRefresh get() = findViewById(R.id.refreshLayout)
val View.tv_empty_tip: TextView get() = findViewById(R.id.tv_empty_tip)
val View.empty_view: LinearLayout get() = findViewById(R.id.empty_view)
val View.fl_content: FrameLayout get() = findViewById(R.id.fl_content)
val View.iv_union_action: ImageView get() = findViewById(R.id.iv_union_action)
val View.recyclerUnion: RecyclerView get() = findViewById(R.id.recyclerUnion)
