/*
 * Shows a single empty-page view in place of the discovery list; it has exactly one item and
 * nothing to bind.
 */
package com.quavatro.cyvozo.discovery.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavatro.cyvozo.R

class EmptyAdapter : RecyclerView.Adapter<DiscoveryViewHolder>() {
    override fun onBindViewHolder(holder: DiscoveryViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscoveryViewHolder {
        val from = LayoutInflater.from(parent.context)
        val view = from.inflate(R.layout.discovery_page_empty, parent, false)
        return DiscoveryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return 1
    }

    fun attachTo(recyclerView: RecyclerView) {
        // Replaces both the layout manager and the adapter, so whatever adapter the list had
        // before is detached.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = this
    }
}
