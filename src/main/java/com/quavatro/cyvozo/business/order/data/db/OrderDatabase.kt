/*
 * Declares the Room database that holds only the order table, at schema version 1.
 */
package com.quavatro.cyvozo.business.order.data.db

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * 说明：订单Database
 *
 */
@Database(entities = [(OrderEntity::class)], version = 1, exportSchema = false)
abstract class OrderDatabase : RoomDatabase() {

    /**
     * Room generates this accessor, which serves every order query, insert and delete.
     */
    abstract fun orderDao(): OrderDao

}
