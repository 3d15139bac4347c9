/*
 * Reloads the skin store on lifecycle start and resume, using an atomic flag so onStart loads at
 * most once until onStop clears the flag again.
 */
package com.quavatro.cyvozo

import com.quavatro.cyvozo.mechanism.AppLifecycle
import com.quavatro.cyvozo.mechanism.user.UserManager
import com.quavatro.cyvozo.skin.SkinManager
import com.quavatro.cyvozo.skin.SkinStore
import java.util.concurrent.atomic.AtomicBoolean

class SkinLifecycleHandler : AppLifecycle() {

    private val userLoggedIn = AtomicBoolean(false)

    override fun onStart() {
        if (userLoggedIn.compareAndSet(false, true)) {
            SkinStore.load()
        }
    }

    override fun onResume() {
        // Resume reloads for any positive uid regardless of the flag, then sets it so a later
        // onStart before onStop skips a second load.
        if (UserManager.ins().getUid() > 0) {
            userLoggedIn.set(true)
            SkinStore.load()
        }
        // Runs on every resume, whether or not a user is logged in.
        SkinManager.initDrawableIds()
    }

    override fun onStop() {
        userLoggedIn.set(false)
    }
}
