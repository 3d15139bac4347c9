/*
 * Holds tracking records in one shared FIFO deque; enqueue appends to its tail.
 */
package com.quavatro.cyvozo

import com.quavatro.cyvozo.mechanism.track.codegen.TrackHostsNetMoni
import java.util.ArrayDeque

object TrackHostQueue {
    val queue: ArrayDeque<TrackHostsNetMoni> = ArrayDeque()

    fun enqueue(track: TrackHostsNetMoni) {
        queue.offer(track)
    }
}
