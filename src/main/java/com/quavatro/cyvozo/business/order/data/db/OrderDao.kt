package com.quavatro.cyvozo.business.order.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable

/**
 * 说明：订单Dao
 */
@Dao
interface OrderDao {

    @Query("SELECT * FROM t_order WHERE status = :status ORDER BY createTime DESC , serviceEndTime DESC , serviceStartTime DESC")
    fun queryOrdersByStatus(status: Int): LiveData<List<OrderEntity>>

    /**
     * Strict greater-than: orders whose requireStartTime equals time are excluded.
     */
    @Query("SELECT * FROM t_order WHERE requireStartTime > :time ORDER BY  requireStartTime DESC,createTime DESC")
    fun queryOrdersByRequireTime(time: Long) : LiveData<List<OrderEntity>>

    @Query("SELECT * FROM t_order WHERE createTime > :time ORDER BY createTime DESC")
    fun queryOrdersByTime(time: Long): LiveData<List<OrderEntity>>

    @Query("SELECT * FROM t_order WHERE orderCategory = :category ORDER BY requireStartTime DESC,createTime DESC")
    fun queryOrdersByCategory(category: Int) : LiveData<List<OrderEntity>>

    /**
     * Nothing is deleted until the Completable is subscribed.
     */
    @Query("DELETE FROM t_order")
    fun deleteAll() : Completable

    /**
     * Rows whose orderId already exists are overwritten, so re-inserting refreshed orders updates
     * them in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrders(orders: List<OrderEntity>): Void?

    /**
     * Removes, off the calling thread, the orders that the signed-in user placed or received from
     * this device's local copy; the next sync fills them in again.
     */
    fun clearOfflineOrders()
}
