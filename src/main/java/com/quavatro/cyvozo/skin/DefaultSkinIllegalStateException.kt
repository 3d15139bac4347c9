/*
 * Exception type for an illegal state in the default skin.
 */
package com.quavatro.cyvozo.skin

class DefaultSkinIllegalStateException(message: String) : IllegalStateException(message)
