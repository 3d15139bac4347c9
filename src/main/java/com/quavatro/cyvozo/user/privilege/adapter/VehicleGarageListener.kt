/*
 * Receives VehicleGarageAdapter's card taps, flagged when the selection changes, and its preview
 * taps.
 */
package com.quavatro.cyvozo.user.privilege.adapter

import com.quavatro.cyvozo.user.privilege.bean.VehicleGarageItem

public interface VehicleGarageListener {
    fun onSelect(item: VehicleGarageItem, selected: Boolean)
    fun onPreview(item: VehicleGarageItem)
}
