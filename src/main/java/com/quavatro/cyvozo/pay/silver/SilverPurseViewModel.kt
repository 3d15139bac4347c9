/*
 * Fetches the purse from the wallet repository and publishes the outcome on state as a
 * PrepareState.
 */
package com.quavatro.cyvozo.pay.silver

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galleza.android.wallet.data.WalletRepository

class SilverPurseViewModel : ViewModel() {
    val state = MutableLiveData<PrepareState>()

    fun loadPurse() {
        // Both callbacks call setValue, which must run on the main thread.
        WalletRepository.fetchPurse().subscribe(
            { purse -> state.value = PurseLoadedState(purse) },
            { throwable -> state.value = ErrorState(throwable) }
        )
    }
}
