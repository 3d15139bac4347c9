/*
 * Holds the process-wide list of uploaded album image urls, capped at six entries. Every change
 * builds a new list and assigns it to value, so observers receive a fresh list rather than a
 * mutated one.
 */
package com.quavatro.cyvozo.user.skill.ui.card

import androidx.lifecycle.MutableLiveData

class AlbumUrlLiveData private constructor() : MutableLiveData<List<String>>() {
    companion object {
        @Volatile
        private var instance: AlbumUrlLiveData? = null

        fun getInstance(): AlbumUrlLiveData {
            // The volatile field and the second check inside the lock let concurrent callers
            // create only one instance.
            return instance ?: synchronized(this) {
                instance ?: AlbumUrlLiveData().also { instance = it }
            }
        }
    }

    fun addUrl(url: String) {
        val newList = if (value == null) {
            mutableListOf(url)
        } else if ((value?.size ?: 0) >= 6) {
            return
        } else {
            mutableListOf<String>().apply {
                value?.let {
                    addAll(it)
                    this.add(url)
                }
            }
        }
        value = newList
    }

    fun removeUrl(index: Int) {
        value?.let {
            // An index at or past the end of the list is ignored and leaves value unchanged.
            if (index < it.size) {
                val newList = mutableListOf<String>().apply {
                    addAll(it)
                    removeAt(index)
                }
                value = newList
            }
        }
    }
}
