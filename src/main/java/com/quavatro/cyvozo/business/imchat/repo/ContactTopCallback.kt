/*
 * Takes a loaded chat contact, sets its pin weight to 1 or 0 from isTop, and writes it back
 * through ChatDataManager; the chat list reloads only after that write succeeds, and only when
 * refresh is set.
 */
package com.quavatro.cyvozo.business.imchat.repo

import com.iksocial.chatdata.ChatDataManager
import com.iksocial.chatdata.entity.ChatContact
import com.quavatro.cyvozo.business.imchat.manager.ChatListManager
import rx.functions.Action1

class ContactTopCallback<T>(private val isTop: Boolean, private val refresh: Boolean) : Action1<Any?> {

    override fun call(t: Any?) {
        (t as? ChatContact)?.run {
            this.top_weight = if (isTop) 1 else 0
            ChatDataManager.getInstance().updateContacts(listOf(this)).subscribe(
                object :Action1<Any?>{
                    override fun call(t: Any?) {
                        if (refresh){
                            ChatListManager.getInstance().refresh()
                        }
                    }

                },
                object : Action1<Throwable> {
                    override fun call(e: Throwable?) {
                        // A failed update leaves the list as it is.
                    }
                }
            )
        }
    }

}
