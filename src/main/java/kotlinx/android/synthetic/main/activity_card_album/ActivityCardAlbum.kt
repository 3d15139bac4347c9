package kotlinx.android.synthetic.main.activity_card_album

// Stand-in for the Kotlin Android Extensions properties of layout activity_card_album, used by SkillCardAlbumEditActivity.kt.

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.common.ui.widget.IkTitleBar
import com.quavatro.cyvozo.R

val Activity.title_bar: IkTitleBar get() = findViewById(R.id.title_bar)
val Activity.album_list: RecyclerView get() = findViewById(R.id.album_list)
val Activity.preview: SimpleDraweeView get() = findViewById(R.id.preview)
