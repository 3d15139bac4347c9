/*
 * Bundles a progress resource id, value and mode flag with optional SVGA video and dynamic
 * entities, passed as one value.
 */
package com.quavatro.cyvozo.game.bubble.fade

import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAVideoEntity

data class FadeAnimatorParam(val progressResId: Int,
                             val progressValue: Float,
                             val progressMode: Boolean,
                             val videoEntity: SVGAVideoEntity?,
                             val dynamicEntity: SVGADynamicEntity?)
