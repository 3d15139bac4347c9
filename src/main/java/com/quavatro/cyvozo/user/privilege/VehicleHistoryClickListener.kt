/*
 * Stateless handler that follows the vehicle-to-history action on the controller found from the
 * clicked view.
 */
package com.quavatro.cyvozo.user.privilege

import android.view.View
import androidx.navigation.Navigation
import com.quavatro.cyvozo.R

object VehicleHistoryClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        Navigation.findNavController(v).navigate(R.id.action_vehicleFragment_to_vehicleHistoryFragment)
    }
}
