/*
 * Compares card fields by value, with two nulls counting as equal: audio by URL and length, and
 * string lists by size and then element by element in order.
 */
package com.quavatro.cyvozo.user.skill.ui

import android.text.TextUtils

import com.quavatro.cyvozo.common.plugin.model.CardInfo

object SkillCardComparator {

    fun isSameAudio(audio: CardInfo.CardAudio?, compare: CardInfo.CardAudio?): Boolean {
        return TextUtils.equals(audio?.url, compare?.url)
                && audio?.length == compare?.length

    }

    fun isSameList(list: List<String>?, compare: List<String>?): Boolean {

        // A null list and an empty list differ here, since a null size is not 0.
        if (list?.size != compare?.size) return false

        list?.forEachIndexed { index, s ->

            if (!TextUtils.equals(compare?.get(index), s)) return false
        }

        return true
    }

}
