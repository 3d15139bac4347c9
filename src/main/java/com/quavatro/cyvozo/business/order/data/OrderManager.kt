/*
 * Owns the local order database and keeps it in step with the server. A single lazily created
 * instance builds the Room database once. syncOrders fetches both order lists together and writes
 * the merged rows through the DAO, and clearOrders empties the database. pushOrdersToFloat passes
 * untreated orders to a floating alert.
 */
package com.quavatro.cyvozo.business.order.data

import android.annotation.SuppressLint
import android.util.Log
import androidx.room.Room
import com.galleza.android.floatkit.order.OrderStartAlertDialogUtils
import com.galleza.android.network.ApiDataResult
import com.quavatro.cyvozo.base.utils.ResourceUtils
import com.quavatro.cyvozo.business.order.data.db.OrderDao
import com.quavatro.cyvozo.business.order.data.db.OrderDatabase
import com.quavatro.cyvozo.business.order.data.db.OrderEntity
import com.quavatro.cyvozo.business.order.data.repo.OrderRepository
import com.quavatro.cyvozo.business.order.data.repo.bean.OrderListInfo
import com.quavatro.cyvozo.logger.AppLogger
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import kotlin.LazyThreadSafetyMode

/**
 * 设计说明：订单内容的管理类
 */
open class OrderManager {
    /**
     * Destructive migration means a schema version change drops the stored orders instead of
     * failing; syncOrders can refill them.
     */
    private val database: OrderDatabase =
        Room.databaseBuilder(
            ResourceUtils.getAppContext(), OrderDatabase::class.java, "game_order_database.db"
        ).fallbackToDestructiveMigration()
            .build()
    private val orderDao: OrderDao = database.orderDao()

    fun getOrderDao(): OrderDao {
        return orderDao
    }

    /**
     * 拉用户的订单列表，然后更新数据库
     */
    @SuppressLint("CheckResult")
    fun syncOrders() {
        // zip waits for one result from each request before merging; if either fails, the error
        // consumer only logs and nothing is written.
        Observable.zip(
            OrderRepository.getOrderList(),
            OrderRepository.getReceiptList(),
            BiFunction { data01: ApiDataResult<OrderListInfo>, data02: ApiDataResult<OrderListInfo> ->
                OrderEntityMapper.mergeOrderLists(data01.data, data02.data)
            })
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(Consumer { result: List<OrderEntity> ->
                Log.i("OrderManager", "总订单数：${result.size}")
                // Because of the observeOn above, this insert runs on an io thread rather than the
                // thread that delivered the network results.
                orderDao.insertOrders(result)
            }, Consumer { error: Throwable ->
                Log.i("OrderManager", "更新数据异常：" + error.message);
            })
    }

    /**
     * 清空数据库
     */
    @SuppressLint("CheckResult")
    fun clearOrders() {
        // subscribeOn moves the delete itself onto an io thread, which the log then names.
        orderDao.deleteAll()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(Action {
                val currentThread = Thread.currentThread()
                Log.i("OrderManager", "清空数据库成功，" + currentThread.name);
            }, Consumer { error: Throwable ->
                Log.i("OrderManager", "清空数据库失败, " + error.message);
            })
    }

    /**
     * 拉取用户未处理的订单，交给悬浮窗提醒处理
     */
    @SuppressLint("CheckResult")
    fun pushOrdersToFloat() {
        OrderRepository.getUntreatedOrders().subscribe(Consumer {
            // No scheduler is set here, so the alert is shown on whichever thread the repository's
            // observable emits on.
            OrderStartAlertDialogUtils.showOrderStartAlerts(it)
        }, Consumer {
            AppLogger.d("拉用户未处理的需要开始失败：" + it.message)
        })
    }

    companion object {
        /**
         * SYNCHRONIZED lazy creation ensures only one database is built, even if several threads
         * ask for instance at the same time.
         */
        val instance: OrderManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            OrderManager()
        }
    }
}
