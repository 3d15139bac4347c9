package com.quavatro.cyvozo.business.room.union.event

/**
 * Selects the player at this position in the union's play list (exactly one stays selected).
 */
class UnionSelectEvent(val position: Int)
