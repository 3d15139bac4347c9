/*
 * Stores and reads order rows in the SQLite table game_order through Room. The constructor
 * prepares statement holders for insert-or-replace, delete by id, update by id and delete-all.
 * insertOrders, deleteAll and clearOfflineOrders each open a transaction, mark it successful only
 * after the write finishes, and end it in finally, so a failure rolls the write back. The four
 * query methods each bind one argument into a pooled query and return LiveData. That LiveData
 * re-runs the query whenever Room reports a change to game_order and maps every row into an
 * OrderEntity with the same 27-column layout the binders write.
 */
package com.quavatro.cyvozo.business.order.data.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quavatro.cyvozo.mechanism.user.UserManager;

import io.reactivex.Completable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The column order is the contract that ties this class together. The SQL column lists, the
 * 1-based placeholder indexes in both binders, and the argument order of every OrderEntity
 * constructor call must all follow the same sequence, from id through order_category.
 */
public final class OrderDaoImpl implements OrderDao {

  /**
   * Every statement, transaction, executor task and invalidation observer here goes through this
   * one database, which the constructor receives.
   */
  private final RoomDatabase database;

  /**
   * Reusable insert statement with 27 placeholders; each insert binds one OrderEntity into it and
   * executes it.
   */
  private final EntityInsertionAdapter<OrderEntity> insertAdapter;

  /**
   * Deletes the single row whose id equals the entity's id; none of the entity's other fields take
   * part.
   */
  private final EntityDeletionOrUpdateAdapter<OrderEntity> deleteAdapter;

  /**
   * Overwrites every column of the row matched by id, binding 28 values in total because the id is
   * used twice.
   */
  private final EntityDeletionOrUpdateAdapter<OrderEntity> updateAdapter;

  /**
   * Delete-all statement that is compiled once and reused; each acquire must be paired with a
   * release so the next caller can take the statement again.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Only creates the statement holders. The SQL text of each holder is compiled when that holder
   * is first acquired, so constructing this class runs no database work.
   */
  public OrderDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<OrderEntity>(database) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a new row that conflicts with an existing one on a uniqueness
        // constraint makes SQLite delete the old row and insert the new one. Inserting an order
        // whose key is already stored therefore overwrites that order instead of failing.
        return "INSERT OR REPLACE INTO `game_order` (`id`,`status`,`create_time`,`pay_expire_time`,`pay_signature`,`expected_service_start_time`,`service_start_time`,`service_end_time`,`service_auto_end_time`,`order_cancel_cause`,`service_fee`,`good_id`,`good_name`,`good_unit`,`good_count`,`order_earn`,`customer_id`,`customer_name`,`customer_portrait`,`merchant_id`,`merchant_name`,`merchant_portrait`,`merchant_require_start_time`,`merchant_require_start_count`,`customer_response_start_time`,`order_mode`,`order_category`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderEntity value) {
        // Placeholder indexes are 1-based and follow the column list above: 1 is id, 5
        // pay_signature, 16 order_earn, 27 order_category. Every String field goes through
        // bindNull when it is null, so a missing value is stored as SQL NULL.
        if (value.getOrderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrderId());
        }
        // Numeric fields are bound with bindLong whether the getter returns int or long. An int
        // widens without loss; a status of 6, for example, is stored as the integer 6.
        stmt.bindLong(2, value.getStatus());
        stmt.bindLong(3, value.getCreateTime());
        stmt.bindLong(4, value.getPayExpireTime());
        if (value.getPaySignature() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPaySignature());
        }
        stmt.bindLong(6, value.getExpectedServiceStartTime());
        stmt.bindLong(7, value.getServiceStartTime());
        stmt.bindLong(8, value.getServiceEndTime());
        stmt.bindLong(9, value.getServiceAutoEndTime());
        if (value.getCancelCause() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCancelCause());
        }
        stmt.bindLong(11, value.getServiceFee());
        stmt.bindLong(12, value.getGoodId());
        if (value.getGoodName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getGoodName());
        }
        if (value.getGoodUnit() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGoodUnit());
        }
        stmt.bindLong(15, value.getGoodCount());
        // getOrderPay fills the order_earn column. The readers below put order_earn back into the
        // same constructor slot, so a rename on one side has to be matched on the other.
        stmt.bindLong(16, value.getOrderPay());
        stmt.bindLong(17, value.getCustomerId());
        if (value.getCustomerName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCustomerName());
        }
        if (value.getCustomerPortrait() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCustomerPortrait());
        }
        stmt.bindLong(20, value.getMerchantId());
        if (value.getMerchantName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getMerchantName());
        }
        if (value.getMerchantPortrait() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getMerchantPortrait());
        }
        stmt.bindLong(23, value.getRequireStartTime());
        stmt.bindLong(24, value.getRequireStartCount());
        stmt.bindLong(25, value.getResponseStartTime());
        stmt.bindLong(26, value.getOrderMode());
        // This is the last of the 27 placeholders. Adding a column means extending the SQL column
        // list, the count of question marks and this binding sequence together.
        stmt.bindLong(27, value.getOrderCategory());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<OrderEntity>(database) {
      @Override
      public String createQuery() {
        // The delete matches on id alone, so two entity objects with the same id remove the same
        // row.
        return "DELETE FROM `game_order` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderEntity value) {
        stmt.bindString(1, value.getOrderId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<OrderEntity>(database) {
      @Override
      public String createQuery() {
        // With UPDATE OR ABORT, new values that break a constraint abort the statement and undo
        // its changes. An entity whose id matches no row changes nothing and affects zero rows.
        return "UPDATE OR ABORT `game_order` SET `id` = ?,`status` = ?,`create_time` = ?,`pay_expire_time` = ?,`pay_signature` = ?,`expected_service_start_time` = ?,`service_start_time` = ?,`service_end_time` = ?,`service_auto_end_time` = ?,`order_cancel_cause` = ?,`service_fee` = ?,`good_id` = ?,`good_name` = ?,`good_unit` = ?,`good_count` = ?,`order_earn` = ?,`customer_id` = ?,`customer_name` = ?,`customer_portrait` = ?,`merchant_id` = ?,`merchant_name` = ?,`merchant_portrait` = ?,`merchant_require_start_time` = ?,`merchant_require_start_count` = ?,`customer_response_start_time` = ?,`order_mode` = ?,`order_category` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderEntity value) {
        // Indexes 1 to 27 are bound exactly as in the insert binder so that they line up with the
        // SET list. Any column change has to be made in both binders.
        if (value.getOrderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrderId());
        }
        stmt.bindLong(2, value.getStatus());
        stmt.bindLong(3, value.getCreateTime());
        stmt.bindLong(4, value.getPayExpireTime());
        if (value.getPaySignature() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPaySignature());
        }
        stmt.bindLong(6, value.getExpectedServiceStartTime());
        stmt.bindLong(7, value.getServiceStartTime());
        stmt.bindLong(8, value.getServiceEndTime());
        stmt.bindLong(9, value.getServiceAutoEndTime());
        if (value.getCancelCause() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCancelCause());
        }
        stmt.bindLong(11, value.getServiceFee());
        stmt.bindLong(12, value.getGoodId());
        if (value.getGoodName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getGoodName());
        }
        if (value.getGoodUnit() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getGoodUnit());
        }
        stmt.bindLong(15, value.getGoodCount());
        stmt.bindLong(16, value.getOrderPay());
        stmt.bindLong(17, value.getCustomerId());
        if (value.getCustomerName() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCustomerName());
        }
        if (value.getCustomerPortrait() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCustomerPortrait());
        }
        stmt.bindLong(20, value.getMerchantId());
        if (value.getMerchantName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getMerchantName());
        }
        if (value.getMerchantPortrait() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getMerchantPortrait());
        }
        stmt.bindLong(23, value.getRequireStartTime());
        stmt.bindLong(24, value.getRequireStartCount());
        stmt.bindLong(25, value.getResponseStartTime());
        stmt.bindLong(26, value.getOrderMode());
        stmt.bindLong(27, value.getOrderCategory());
        // Placeholder 28 is the WHERE id. Binding the same id at 1 and at 28 keeps the key
        // unchanged while every other column is overwritten.
        stmt.bindString(28, value.getOrderId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in game_order is removed regardless of mode,
        // customer or merchant.
        final String _query = "DELETE FROM game_order";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list inside one transaction on the caller's thread and returns null to
   * satisfy the Void return type. setTransactionSuccessful is reached only after every entity is
   * written. If the third of five orders fails, the first two are rolled back as well. An empty
   * list commits an empty transaction and changes nothing.
   */
  @Override
  public Void insertOrders(List<OrderEntity> orders) {
    // Checks that no suspending Room transaction is active before this blocking transaction opens.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // One compiled insert statement is acquired, then bound and executed once per entity in list
      // order. It is released afterward, so later duplicates in the list replace earlier ones.
      insertAdapter.insert(orders);
      database.setTransactionSuccessful();
    } finally {
      // endTransaction always closes the transaction. It commits only if setTransactionSuccessful
      // ran; otherwise it rolls back.
      database.endTransaction();
    }
    return null;
  }

  /**
   * Returning the Completable deletes nothing yet. The Callable runs each time the Completable is
   * subscribed, on whatever thread the subscription runs. Any exception reaches the subscriber as
   * onError after the transaction has rolled back.
   */
  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is acquired before the transaction begins and released only after
        // it ends, so no other caller can use it during the delete.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
          // release sits in finally, so the shared statement is returned even when
          // executeUpdateDelete throws.
          deleteAllStatement.release(_stmt);
        }
        return null;
      }
    });
  }

  /**
   * Returns rows with order_mode 1 whose merchant_id equals the argument. They are sorted by
   * order_category ascending, then newest create_time first. For rows (category 1, time 500), (0,
   * 100) and (0, 300), the list is (0, 300), (0, 100), (1, 500). The query runs on Room's query
   * executor while the LiveData is observed.
   */
  @Override
  public LiveData<List<OrderEntity>> queryOrdersByStatus(int merchantId) {
    final String _sql = "SELECT * FROM game_order WHERE order_mode = 1 AND merchant_id=?  ORDER BY order_category ASC, create_time DESC";
    // Takes a pooled query sized for one argument. It goes back to the pool only in finalize
    // below, so it stays bound for as long as the callable lives.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id widens to long, and this single binding is reused on every re-run of the
    // callable.
    _statement.bindLong(_argIndex, merchantId);
    // Only writes to game_order trigger a re-run. The false flag means the callable is not wrapped
    // in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"game_order"}, false, new Callable<List<OrderEntity>>() {
      @Override
      public List<OrderEntity> call() throws Exception {
        // Each run opens a fresh cursor over the already bound query; null means no cancellation
        // signal is attached.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are resolved by name once per run, not once per row. A column that is
          // missing throws at once instead of producing misread rows.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfPayExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_expire_time");
          final int _cursorIndexOfPaySignature = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_signature");
          final int _cursorIndexOfExpectedServiceStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expected_service_start_time");
          final int _cursorIndexOfServiceStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "service_start_time");
          final int _cursorIndexOfServiceEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "service_end_time");
          final int _cursorIndexOfServiceAutoEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "service_auto_end_time");
          final int _cursorIndexOfCancelCause = CursorUtil.getColumnIndexOrThrow(_cursor, "order_cancel_cause");
          final int _cursorIndexOfServiceFee = CursorUtil.getColumnIndexOrThrow(_cursor, "service_fee");
          final int _cursorIndexOfGoodId = CursorUtil.getColumnIndexOrThrow(_cursor, "good_id");
          final int _cursorIndexOfGoodName = CursorUtil.getColumnIndexOrThrow(_cursor, "good_name");
          final int _cursorIndexOfGoodUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "good_unit");
          final int _cursorIndexOfGoodCount = CursorUtil.getColumnIndexOrThrow(_cursor, "good_count");
          // order_earn is read into the value that is passed as the order-pay argument, mirroring
          // the binder's use of getOrderPay.
          final int _cursorIndexOfOrderPay = CursorUtil.getColumnIndexOrThrow(_cursor, "order_earn");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
          final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_name");
          final int _cursorIndexOfCustomerPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_portrait");
          final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_id");
          final int _cursorIndexOfMerchantName = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_name");
          final int _cursorIndexOfMerchantPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_portrait");
          final int _cursorIndexOfRequireStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_require_start_time");
          final int _cursorIndexOfRequireStartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_require_start_count");
          final int _cursorIndexOfResponseStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_response_start_time");
          final int _cursorIndexOfOrderMode = CursorUtil.getColumnIndexOrThrow(_cursor, "order_mode");
          final int _cursorIndexOfOrderCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "order_category");
          // The list is sized from the cursor's row count so it never has to grow. No matching
          // rows yields an empty list, not null.
          final List<OrderEntity> _result = new ArrayList<OrderEntity>(_cursor.getCount());
          // The cursor starts before the first row, so each call to moveToNext advances to exactly
          // one row until none remain.
          while(_cursor.moveToNext()) {
            final OrderEntity _item;
            final String _tmpOrderId;
            // getString returns null for a NULL column, so nullable text such as the id,
            // pay_signature or order_cancel_cause can come back null.
            _tmpOrderId = _cursor.getString(_cursorIndexOfId);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpPayExpireTime;
            _tmpPayExpireTime = _cursor.getLong(_cursorIndexOfPayExpireTime);
            final String _tmpPaySignature;
            _tmpPaySignature = _cursor.getString(_cursorIndexOfPaySignature);
            final long _tmpExpectedServiceStartTime;
            _tmpExpectedServiceStartTime = _cursor.getLong(_cursorIndexOfExpectedServiceStartTime);
            final long _tmpServiceStartTime;
            _tmpServiceStartTime = _cursor.getLong(_cursorIndexOfServiceStartTime);
            final long _tmpServiceEndTime;
            _tmpServiceEndTime = _cursor.getLong(_cursorIndexOfServiceEndTime);
            final long _tmpServiceAutoEndTime;
            _tmpServiceAutoEndTime = _cursor.getLong(_cursorIndexOfServiceAutoEndTime);
            final String _tmpCancelCause;
            _tmpCancelCause = _cursor.getString(_cursorIndexOfCancelCause);
            final int _tmpServiceFee;
            _tmpServiceFee = _cursor.getInt(_cursorIndexOfServiceFee);
            final int _tmpGoodId;
            _tmpGoodId = _cursor.getInt(_cursorIndexOfGoodId);
            final String _tmpGoodName;
            _tmpGoodName = _cursor.getString(_cursorIndexOfGoodName);
            final String _tmpGoodUnit;
            _tmpGoodUnit = _cursor.getString(_cursorIndexOfGoodUnit);
            final int _tmpGoodCount;
            _tmpGoodCount = _cursor.getInt(_cursorIndexOfGoodCount);
            final int _tmpOrderPay;
            _tmpOrderPay = _cursor.getInt(_cursorIndexOfOrderPay);
            final int _tmpCustomerId;
            _tmpCustomerId = _cursor.getInt(_cursorIndexOfCustomerId);
            final String _tmpCustomerName;
            _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
            final String _tmpCustomerPortrait;
            _tmpCustomerPortrait = _cursor.getString(_cursorIndexOfCustomerPortrait);
            final int _tmpMerchantId;
            _tmpMerchantId = _cursor.getInt(_cursorIndexOfMerchantId);
            final String _tmpMerchantName;
            _tmpMerchantName = _cursor.getString(_cursorIndexOfMerchantName);
            final String _tmpMerchantPortrait;
            _tmpMerchantPortrait = _cursor.getString(_cursorIndexOfMerchantPortrait);
            final long _tmpRequireStartTime;
            _tmpRequireStartTime = _cursor.getLong(_cursorIndexOfRequireStartTime);
            final int _tmpRequireStartCount;
            _tmpRequireStartCount = _cursor.getInt(_cursorIndexOfRequireStartCount);
            final long _tmpResponseStartTime;
            _tmpResponseStartTime = _cursor.getLong(_cursorIndexOfResponseStartTime);
            final int _tmpOrderMode;
            _tmpOrderMode = _cursor.getInt(_cursorIndexOfOrderMode);
            final int _tmpOrderCategory;
            _tmpOrderCategory = _cursor.getInt(_cursorIndexOfOrderCategory);
            // The arguments follow the table's column order. The constructor's parameter order
            // must stay in step with it, because swapping two adjacent int or long fields would
            // still compile.
            _item = new OrderEntity(_tmpOrderId,_tmpStatus,_tmpCreateTime,_tmpPayExpireTime,_tmpPaySignature,_tmpExpectedServiceStartTime,_tmpServiceStartTime,_tmpServiceEndTime,_tmpServiceAutoEndTime,_tmpCancelCause,_tmpServiceFee,_tmpGoodId,_tmpGoodName,_tmpGoodUnit,_tmpGoodCount,_tmpOrderPay,_tmpCustomerId,_tmpCustomerName,_tmpCustomerPortrait,_tmpMerchantId,_tmpMerchantName,_tmpMerchantPortrait,_tmpRequireStartTime,_tmpRequireStartCount,_tmpResponseStartTime,_tmpOrderMode,_tmpOrderCategory);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when mapping a row throws.
          _cursor.close();
        }
      }

      // Runs when the callable is garbage collected and hands the pooled query back; until then
      // the bound statement is kept for re-runs.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Uses the same mapping as queryOrdersByStatus but keeps rows with order_mode 0 whose
   * customer_id equals the argument, ordered by category and then newest first. An id that appears
   * only on mode-1 rows gives an empty list.
   */
  @Override
  public LiveData<List<OrderEntity>> queryOrdersByCategory(int customerId) {
    final String _sql = "SELECT * FROM game_order WHERE order_mode = 0 AND customer_id =? ORDER BY order_category ASC, create_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The customer id fills the only placeholder, widened from int to long.
    _statement.bindLong(_argIndex, customerId);
    // Any write to game_order re-runs the query and delivers a fresh list, even a write that only
    // touches other customers' rows.
    return database.getInvalidationTracker().createLiveData(new String[]{"game_order"}, false, new Callable<List<OrderEntity>>() {
      @Override
      public List<OrderEntity> call() throws Exception {
        // Every invalidation runs the query again from the start instead of patching the previous
        // list.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // As in the other readers, a column that cannot be found by name throws before any row
          // is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfPayExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_expire_time");
          final int _cursorIndexOfPaySignature = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_signature");
          final int _cursorIndexOfExpectedServiceStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expected_service_start_time");
          final int _cursorIndexOfServiceStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "service_start_time");
          final int _cursorIndexOfServiceEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "service_end_time");
          final int _cursorIndexOfServiceAutoEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "service_auto_end_time");
          final int _cursorIndexOfCancelCause = CursorUtil.getColumnIndexOrThrow(_cursor, "order_cancel_cause");
          final int _cursorIndexOfServiceFee = CursorUtil.getColumnIndexOrThrow(_cursor, "service_fee");
          final int _cursorIndexOfGoodId = CursorUtil.getColumnIndexOrThrow(_cursor, "good_id");
          final int _cursorIndexOfGoodName = CursorUtil.getColumnIndexOrThrow(_cursor, "good_name");
          final int _cursorIndexOfGoodUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "good_unit");
          final int _cursorIndexOfGoodCount = CursorUtil.getColumnIndexOrThrow(_cursor, "good_count");
          final int _cursorIndexOfOrderPay = CursorUtil.getColumnIndexOrThrow(_cursor, "order_earn");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
          final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_name");
          final int _cursorIndexOfCustomerPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_portrait");
          final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_id");
          final int _cursorIndexOfMerchantName = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_name");
          final int _cursorIndexOfMerchantPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_portrait");
          final int _cursorIndexOfRequireStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_require_start_time");
          final int _cursorIndexOfRequireStartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_require_start_count");
          final int _cursorIndexOfResponseStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_response_start_time");
          final int _cursorIndexOfOrderMode = CursorUtil.getColumnIndexOrThrow(_cursor, "order_mode");
          final int _cursorIndexOfOrderCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "order_category");
          // A query with no matches returns an empty list to observers.
          final List<OrderEntity> _result = new ArrayList<OrderEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OrderEntity _item;
            final String _tmpOrderId;
            _tmpOrderId = _cursor.getString(_cursorIndexOfId);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpPayExpireTime;
            _tmpPayExpireTime = _cursor.getLong(_cursorIndexOfPayExpireTime);
            final String _tmpPaySignature;
            _tmpPaySignature = _cursor.getString(_cursorIndexOfPaySignature);
            final long _tmpExpectedServiceStartTime;
            _tmpExpectedServiceStartTime = _cursor.getLong(_cursorIndexOfExpectedServiceStartTime);
            final long _tmpServiceStartTime;
            _tmpServiceStartTime = _cursor.getLong(_cursorIndexOfServiceStartTime);
            final long _tmpServiceEndTime;
            _tmpServiceEndTime = _cursor.getLong(_cursorIndexOfServiceEndTime);
            final long _tmpServiceAutoEndTime;
            _tmpServiceAutoEndTime = _cursor.getLong(_cursorIndexOfServiceAutoEndTime);
            final String _tmpCancelCause;
            _tmpCancelCause = _cursor.getString(_cursorIndexOfCancelCause);
            final int _tmpServiceFee;
            _tmpServiceFee = _cursor.getInt(_cursorIndexOfServiceFee);
            final int _tmpGoodId;
            _tmpGoodId = _cursor.getInt(_cursorIndexOfGoodId);
            final String _tmpGoodName;
            _tmpGoodName = _cursor.getString(_cursorIndexOfGoodName);
            final String _tmpGoodUnit;
            _tmpGoodUnit = _cursor.getString(_cursorIndexOfGoodUnit);
            final int _tmpGoodCount;
            _tmpGoodCount = _cursor.getInt(_cursorIndexOfGoodCount);
            final int _tmpOrderPay;
            _tmpOrderPay = _cursor.getInt(_cursorIndexOfOrderPay);
            final int _tmpCustomerId;
            _tmpCustomerId = _cursor.getInt(_cursorIndexOfCustomerId);
            final String _tmpCustomerName;
            _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
            final String _tmpCustomerPortrait;
            _tmpCustomerPortrait = _cursor.getString(_cursorIndexOfCustomerPortrait);
            final int _tmpMerchantId;
            _tmpMerchantId = _cursor.getInt(_cursorIndexOfMerchantId);
            final String _tmpMerchantName;
            _tmpMerchantName = _cursor.getString(_cursorIndexOfMerchantName);
            final String _tmpMerchantPortrait;
            _tmpMerchantPortrait = _cursor.getString(_cursorIndexOfMerchantPortrait);
            final long _tmpRequireStartTime;
            _tmpRequireStartTime = _cursor.getLong(_cursorIndexOfRequireStartTime);
            final int _tmpRequireStartCount;
            _tmpRequireStartCount = _cursor.getInt(_cursorIndexOfRequireStartCount);
            final long _tmpResponseStartTime;
            _tmpResponseStartTime = _cursor.getLong(_cursorIndexOfResponseStartTime);
            final int _tmpOrderMode;
            _tmpOrderMode = _cursor.getInt(_cursorIndexOfOrderMode);
            final int _tmpOrderCategory;
            _tmpOrderCategory = _cursor.getInt(_cursorIndexOfOrderCategory);
            // Arguments are in table column order; keep them aligned with the binders and the
            // other three readers.
            _item = new OrderEntity(_tmpOrderId,_tmpStatus,_tmpCreateTime,_tmpPayExpireTime,_tmpPaySignature,_tmpExpectedServiceStartTime,_tmpServiceStartTime,_tmpServiceEndTime,_tmpServiceAutoEndTime,_tmpCancelCause,_tmpServiceFee,_tmpGoodId,_tmpGoodName,_tmpGoodUnit,_tmpGoodCount,_tmpOrderPay,_tmpCustomerId,_tmpCustomerName,_tmpCustomerPortrait,_tmpMerchantId,_tmpMerchantName,_tmpMerchantPortrait,_tmpRequireStartTime,_tmpRequireStartCount,_tmpResponseStartTime,_tmpOrderMode,_tmpOrderCategory);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally so a mapping failure cannot leak it.
          _cursor.close();
        }
      }

      // Returns the pooled query only once the callable itself is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Keeps rows with order_category 0 or 1 created at or after time, for any customer, merchant or
   * mode. With time 1000, create_time values of 1000 and 1500 pass and 999 does not. There is no
   * ORDER BY, so callers that need a stable order must sort the list themselves.
   */
  @Override
  public LiveData<List<OrderEntity>> queryOrdersByTime(long time) {
    // The parentheses make the OR apply to the category only; without them, category-0 rows of any
    // age would pass.
    final String _sql = "SELECT * FROM game_order WHERE (order_category = 0 OR order_category= 1) AND create_time >=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The bound value is the inclusive lower limit on create_time, compared in the same units in
    // which create_time was stored.
    _statement.bindLong(_argIndex, time);
    // Like the other readers, the query re-runs on every change to game_order, including changes
    // to rows outside the time range.
    return database.getInvalidationTracker().createLiveData(new String[]{"game_order"}, false, new Callable<List<OrderEntity>>() {
      @Override
      public List<OrderEntity> call() throws Exception {
        // Opens a new cursor for this run; rows are read fresh each time.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfPayExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_expire_time");
          final int _cursorIndexOfPaySignature = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_signature");
          final int _cursorIndexOfExpectedServiceStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expected_service_start_time");
          final int _cursorIndexOfServiceStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "service_start_time");
          final int _cursorIndexOfServiceEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "service_end_time");
          final int _cursorIndexOfServiceAutoEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "service_auto_end_time");
          final int _cursorIndexOfCancelCause = CursorUtil.getColumnIndexOrThrow(_cursor, "order_cancel_cause");
          final int _cursorIndexOfServiceFee = CursorUtil.getColumnIndexOrThrow(_cursor, "service_fee");
          final int _cursorIndexOfGoodId = CursorUtil.getColumnIndexOrThrow(_cursor, "good_id");
          final int _cursorIndexOfGoodName = CursorUtil.getColumnIndexOrThrow(_cursor, "good_name");
          final int _cursorIndexOfGoodUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "good_unit");
          final int _cursorIndexOfGoodCount = CursorUtil.getColumnIndexOrThrow(_cursor, "good_count");
          final int _cursorIndexOfOrderPay = CursorUtil.getColumnIndexOrThrow(_cursor, "order_earn");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
          final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_name");
          final int _cursorIndexOfCustomerPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_portrait");
          final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_id");
          final int _cursorIndexOfMerchantName = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_name");
          final int _cursorIndexOfMerchantPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_portrait");
          final int _cursorIndexOfRequireStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_require_start_time");
          final int _cursorIndexOfRequireStartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_require_start_count");
          final int _cursorIndexOfResponseStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_response_start_time");
          final int _cursorIndexOfOrderMode = CursorUtil.getColumnIndexOrThrow(_cursor, "order_mode");
          final int _cursorIndexOfOrderCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "order_category");
          // Preallocated to the cursor's row count; zero rows gives an empty list.
          final List<OrderEntity> _result = new ArrayList<OrderEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OrderEntity _item;
            final String _tmpOrderId;
            _tmpOrderId = _cursor.getString(_cursorIndexOfId);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpPayExpireTime;
            _tmpPayExpireTime = _cursor.getLong(_cursorIndexOfPayExpireTime);
            final String _tmpPaySignature;
            _tmpPaySignature = _cursor.getString(_cursorIndexOfPaySignature);
            final long _tmpExpectedServiceStartTime;
            _tmpExpectedServiceStartTime = _cursor.getLong(_cursorIndexOfExpectedServiceStartTime);
            final long _tmpServiceStartTime;
            _tmpServiceStartTime = _cursor.getLong(_cursorIndexOfServiceStartTime);
            final long _tmpServiceEndTime;
            _tmpServiceEndTime = _cursor.getLong(_cursorIndexOfServiceEndTime);
            final long _tmpServiceAutoEndTime;
            _tmpServiceAutoEndTime = _cursor.getLong(_cursorIndexOfServiceAutoEndTime);
            final String _tmpCancelCause;
            _tmpCancelCause = _cursor.getString(_cursorIndexOfCancelCause);
            final int _tmpServiceFee;
            _tmpServiceFee = _cursor.getInt(_cursorIndexOfServiceFee);
            final int _tmpGoodId;
            _tmpGoodId = _cursor.getInt(_cursorIndexOfGoodId);
            final String _tmpGoodName;
            _tmpGoodName = _cursor.getString(_cursorIndexOfGoodName);
            final String _tmpGoodUnit;
            _tmpGoodUnit = _cursor.getString(_cursorIndexOfGoodUnit);
            final int _tmpGoodCount;
            _tmpGoodCount = _cursor.getInt(_cursorIndexOfGoodCount);
            final int _tmpOrderPay;
            _tmpOrderPay = _cursor.getInt(_cursorIndexOfOrderPay);
            final int _tmpCustomerId;
            _tmpCustomerId = _cursor.getInt(_cursorIndexOfCustomerId);
            final String _tmpCustomerName;
            _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
            final String _tmpCustomerPortrait;
            _tmpCustomerPortrait = _cursor.getString(_cursorIndexOfCustomerPortrait);
            final int _tmpMerchantId;
            _tmpMerchantId = _cursor.getInt(_cursorIndexOfMerchantId);
            final String _tmpMerchantName;
            _tmpMerchantName = _cursor.getString(_cursorIndexOfMerchantName);
            final String _tmpMerchantPortrait;
            _tmpMerchantPortrait = _cursor.getString(_cursorIndexOfMerchantPortrait);
            final long _tmpRequireStartTime;
            _tmpRequireStartTime = _cursor.getLong(_cursorIndexOfRequireStartTime);
            final int _tmpRequireStartCount;
            _tmpRequireStartCount = _cursor.getInt(_cursorIndexOfRequireStartCount);
            final long _tmpResponseStartTime;
            _tmpResponseStartTime = _cursor.getLong(_cursorIndexOfResponseStartTime);
            final int _tmpOrderMode;
            _tmpOrderMode = _cursor.getInt(_cursorIndexOfOrderMode);
            final int _tmpOrderCategory;
            _tmpOrderCategory = _cursor.getInt(_cursorIndexOfOrderCategory);
            // Built in the same argument order as in the other readers; only the WHERE clause
            // differs between them.
            _item = new OrderEntity(_tmpOrderId,_tmpStatus,_tmpCreateTime,_tmpPayExpireTime,_tmpPaySignature,_tmpExpectedServiceStartTime,_tmpServiceStartTime,_tmpServiceEndTime,_tmpServiceAutoEndTime,_tmpCancelCause,_tmpServiceFee,_tmpGoodId,_tmpGoodName,_tmpGoodUnit,_tmpGoodCount,_tmpOrderPay,_tmpCustomerId,_tmpCustomerName,_tmpCustomerPortrait,_tmpMerchantId,_tmpMerchantName,_tmpMerchantPortrait,_tmpRequireStartTime,_tmpRequireStartCount,_tmpResponseStartTime,_tmpOrderMode,_tmpOrderCategory);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing here runs whether the loop finishes or throws.
          _cursor.close();
        }
      }

      // Releasing in finalize ties the pooled query's lifetime to the callable's.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Keeps rows with order_category 2 and status 6 whose create_time is at or after time; all three
   * conditions must hold. A category-2 row created after time but with status 5 is excluded. As
   * with queryOrdersByTime, the rows come in no defined order.
   */
  @Override
  public LiveData<List<OrderEntity>> queryOrdersByRequireTime(long time) {
    final String _sql = "SELECT * FROM game_order WHERE order_category = 2 AND status = 6 AND create_time >=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // time is the inclusive lower limit on create_time.
    _statement.bindLong(_argIndex, time);
    // Writes that change a row's status or category re-run this query, so a row drops out of the
    // list once its status leaves 6.
    return database.getInvalidationTracker().createLiveData(new String[]{"game_order"}, false, new Callable<List<OrderEntity>>() {
      @Override
      public List<OrderEntity> call() throws Exception {
        // Each invalidation reads the matching rows again from a new cursor.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
          final int _cursorIndexOfPayExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_expire_time");
          final int _cursorIndexOfPaySignature = CursorUtil.getColumnIndexOrThrow(_cursor, "pay_signature");
          final int _cursorIndexOfExpectedServiceStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expected_service_start_time");
          final int _cursorIndexOfServiceStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "service_start_time");
          final int _cursorIndexOfServiceEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "service_end_time");
          final int _cursorIndexOfServiceAutoEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "service_auto_end_time");
          final int _cursorIndexOfCancelCause = CursorUtil.getColumnIndexOrThrow(_cursor, "order_cancel_cause");
          final int _cursorIndexOfServiceFee = CursorUtil.getColumnIndexOrThrow(_cursor, "service_fee");
          final int _cursorIndexOfGoodId = CursorUtil.getColumnIndexOrThrow(_cursor, "good_id");
          final int _cursorIndexOfGoodName = CursorUtil.getColumnIndexOrThrow(_cursor, "good_name");
          final int _cursorIndexOfGoodUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "good_unit");
          final int _cursorIndexOfGoodCount = CursorUtil.getColumnIndexOrThrow(_cursor, "good_count");
          final int _cursorIndexOfOrderPay = CursorUtil.getColumnIndexOrThrow(_cursor, "order_earn");
          final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
          final int _cursorIndexOfCustomerName = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_name");
          final int _cursorIndexOfCustomerPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_portrait");
          final int _cursorIndexOfMerchantId = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_id");
          final int _cursorIndexOfMerchantName = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_name");
          final int _cursorIndexOfMerchantPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_portrait");
          final int _cursorIndexOfRequireStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_require_start_time");
          final int _cursorIndexOfRequireStartCount = CursorUtil.getColumnIndexOrThrow(_cursor, "merchant_require_start_count");
          final int _cursorIndexOfResponseStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_response_start_time");
          final int _cursorIndexOfOrderMode = CursorUtil.getColumnIndexOrThrow(_cursor, "order_mode");
          final int _cursorIndexOfOrderCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "order_category");
          // An empty result still yields a non-null list.
          final List<OrderEntity> _result = new ArrayList<OrderEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OrderEntity _item;
            final String _tmpOrderId;
            _tmpOrderId = _cursor.getString(_cursorIndexOfId);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpPayExpireTime;
            _tmpPayExpireTime = _cursor.getLong(_cursorIndexOfPayExpireTime);
            final String _tmpPaySignature;
            _tmpPaySignature = _cursor.getString(_cursorIndexOfPaySignature);
            final long _tmpExpectedServiceStartTime;
            _tmpExpectedServiceStartTime = _cursor.getLong(_cursorIndexOfExpectedServiceStartTime);
            final long _tmpServiceStartTime;
            _tmpServiceStartTime = _cursor.getLong(_cursorIndexOfServiceStartTime);
            final long _tmpServiceEndTime;
            _tmpServiceEndTime = _cursor.getLong(_cursorIndexOfServiceEndTime);
            final long _tmpServiceAutoEndTime;
            _tmpServiceAutoEndTime = _cursor.getLong(_cursorIndexOfServiceAutoEndTime);
            final String _tmpCancelCause;
            _tmpCancelCause = _cursor.getString(_cursorIndexOfCancelCause);
            final int _tmpServiceFee;
            _tmpServiceFee = _cursor.getInt(_cursorIndexOfServiceFee);
            final int _tmpGoodId;
            _tmpGoodId = _cursor.getInt(_cursorIndexOfGoodId);
            final String _tmpGoodName;
            _tmpGoodName = _cursor.getString(_cursorIndexOfGoodName);
            final String _tmpGoodUnit;
            _tmpGoodUnit = _cursor.getString(_cursorIndexOfGoodUnit);
            final int _tmpGoodCount;
            _tmpGoodCount = _cursor.getInt(_cursorIndexOfGoodCount);
            final int _tmpOrderPay;
            _tmpOrderPay = _cursor.getInt(_cursorIndexOfOrderPay);
            final int _tmpCustomerId;
            _tmpCustomerId = _cursor.getInt(_cursorIndexOfCustomerId);
            final String _tmpCustomerName;
            _tmpCustomerName = _cursor.getString(_cursorIndexOfCustomerName);
            final String _tmpCustomerPortrait;
            _tmpCustomerPortrait = _cursor.getString(_cursorIndexOfCustomerPortrait);
            final int _tmpMerchantId;
            _tmpMerchantId = _cursor.getInt(_cursorIndexOfMerchantId);
            final String _tmpMerchantName;
            _tmpMerchantName = _cursor.getString(_cursorIndexOfMerchantName);
            final String _tmpMerchantPortrait;
            _tmpMerchantPortrait = _cursor.getString(_cursorIndexOfMerchantPortrait);
            final long _tmpRequireStartTime;
            _tmpRequireStartTime = _cursor.getLong(_cursorIndexOfRequireStartTime);
            final int _tmpRequireStartCount;
            _tmpRequireStartCount = _cursor.getInt(_cursorIndexOfRequireStartCount);
            final long _tmpResponseStartTime;
            _tmpResponseStartTime = _cursor.getLong(_cursorIndexOfResponseStartTime);
            final int _tmpOrderMode;
            _tmpOrderMode = _cursor.getInt(_cursorIndexOfOrderMode);
            final int _tmpOrderCategory;
            _tmpOrderCategory = _cursor.getInt(_cursorIndexOfOrderCategory);
            // The same constructor order as in the other readers; keep all four in step.
            _item = new OrderEntity(_tmpOrderId,_tmpStatus,_tmpCreateTime,_tmpPayExpireTime,_tmpPaySignature,_tmpExpectedServiceStartTime,_tmpServiceStartTime,_tmpServiceEndTime,_tmpServiceAutoEndTime,_tmpCancelCause,_tmpServiceFee,_tmpGoodId,_tmpGoodName,_tmpGoodUnit,_tmpGoodCount,_tmpOrderPay,_tmpCustomerId,_tmpCustomerName,_tmpCustomerPortrait,_tmpMerchantId,_tmpMerchantName,_tmpMerchantPortrait,_tmpRequireStartTime,_tmpRequireStartCount,_tmpResponseStartTime,_tmpOrderMode,_tmpOrderCategory);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Freed in finally whatever happens while rows are mapped.
          _cursor.close();
        }
      }

      // The pooled query is returned only when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Deletes in the background the rows the two id-based readers would show for the current user:
   * mode-0 rows where the user is the customer and mode-1 rows where the user is the merchant. For
   * uid 7, (mode 0, customer 7) and (mode 1, merchant 7) go, but (mode 0, merchant 7, customer 3)
   * stays. The method returns before the delete runs and signals no completion.
   */
  @Override
  public void clearOfflineOrders() {
    // The uid is read on the calling thread before the task is queued, so the delete uses the id
    // current at the time of the call even if it changes before the task runs.
    final int uid = UserManager.ins().getUid();
    // The task runs later on Room's query executor, not on the caller's thread.
    database.getQueryExecutor().execute(new Runnable() {
      @Override
      public void run() {
        // A new statement is compiled on every call instead of taking a shared one, and it is
        // closed in finally.
        final SupportSQLiteStatement _stmt = database.compileStatement(
            "DELETE FROM game_order WHERE (order_mode = 0 AND customer_id = ?) OR (order_mode = 1 AND merchant_id = ?)");
        // The same uid fills both placeholders, one for each OR branch.
        _stmt.bindLong(1, uid);
        _stmt.bindLong(2, uid);
        database.beginTransaction();
        try {
          // If the delete throws, setTransactionSuccessful is skipped and endTransaction rolls it
          // back. The exception then leaves run on the executor thread.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
        } finally {
          // Ending the transaction lets Room see the change to game_order, so observed LiveData
          // from the readers above re-runs.
          database.endTransaction();
          try {
            // Closing frees the compiled statement. An IOException here is ignored because the
            // transaction has already been committed or rolled back.
            _stmt.close();
          } catch (IOException ignored) {
          }
        }
      }
    });
  }
}
