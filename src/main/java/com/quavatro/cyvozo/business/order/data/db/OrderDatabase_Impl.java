/*
 * Implements the Room database for two tables: `game_order` and `order_alerts`, whose rows point
 * to an order and are deleted with it. `createOpenHelper` wires a `RoomOpenHelper` delegate that
 * creates, drops and checks both tables and configures each opened connection. `clearAllTables`
 * empties both tables and compacts the file. `orderDao` lazily builds one shared `OrderDaoImpl`.
 * The delegate writes the inherited `mDatabase` field and reads the inherited `mCallbacks` list,
 * notifying callbacks after its own work in each hook.
 */
package com.quavatro.cyvozo.business.order.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class OrderDatabase_Impl extends OrderDatabase {
  /**
   * Stays null until the first `orderDao()` call; `volatile` lets the unlocked null check in that
   * method see a fully built instance published by another thread.
   */
  private volatile OrderDao orderDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate is built for schema version 2. The first string passed after the delegate is
    // the same value `createAllTables` inserts into `room_master_table`, so the two must be
    // changed together.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Column names, types and NOT NULL flags here must agree exactly with the map in
        // `onValidateSchema`. For example, `good_unit` has no NOT NULL, so its entry there has
        // notNull false.
        db.execSQL("CREATE TABLE IF NOT EXISTS `game_order` (`id` TEXT NOT NULL, `status` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `pay_expire_time` INTEGER NOT NULL, `pay_signature` TEXT NOT NULL, `expected_service_start_time` INTEGER NOT NULL, `service_start_time` INTEGER NOT NULL, `service_end_time` INTEGER NOT NULL, `service_auto_end_time` INTEGER NOT NULL, `order_cancel_cause` TEXT NOT NULL, `service_fee` INTEGER NOT NULL, `good_id` INTEGER NOT NULL, `good_name` TEXT NOT NULL, `good_unit` TEXT, `good_count` INTEGER NOT NULL, `order_earn` INTEGER NOT NULL, `customer_id` INTEGER NOT NULL, `customer_name` TEXT, `customer_portrait` TEXT, `merchant_id` INTEGER NOT NULL, `merchant_name` TEXT, `merchant_portrait` TEXT, `merchant_require_start_time` INTEGER NOT NULL, `merchant_require_start_count` INTEGER NOT NULL, `customer_response_start_time` INTEGER NOT NULL, `order_mode` INTEGER NOT NULL, `order_category` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // `onValidateSchema` expects this non-unique index by this exact name, so removing or
        // renaming it makes validation fail.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_game_order_id` ON `game_order` (`id`)");
        // Each alert refers to an order by `order_id`. With ON DELETE CASCADE, deleting a
        // `game_order` row also deletes its alerts, but only while foreign keys are enabled, which
        // `onOpen` does.
        db.execSQL("CREATE TABLE IF NOT EXISTS `order_alerts` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creation_time` INTEGER NOT NULL, `alert_time` INTEGER NOT NULL, `received_time` INTEGER NOT NULL, `notify_time` INTEGER NOT NULL, `state` INTEGER NOT NULL, `order_id` TEXT NOT NULL, FOREIGN KEY(`order_id`) REFERENCES `game_order`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Lets SQLite find an order's alerts by `order_id` without scanning the table, for example
        // when a cascade delete runs.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_order_alerts_order_id` ON `order_alerts` (`order_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 combined with INSERT OR REPLACE keeps a single row in this table, no
        // matter how often this runs.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '292cb43aaeb6009f48e95545aa869024')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // The loop below notifies every registered callback only after both tables are dropped.
        db.execSQL("DROP TABLE IF EXISTS `game_order`");
        db.execSQL("DROP TABLE IF EXISTS `order_alerts`");
        if (OrderDatabase_Impl.this.mCallbacks != null) {
          int _size = OrderDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i ++) {
            OrderDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Tables already exist when this hook runs, so the callbacks here can rely on the schema
      // being present.
      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (OrderDatabase_Impl.this.mCallbacks != null) {
          int _size = OrderDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i ++) {
            OrderDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // `mDatabase` is set first, so the tracker and the callbacks below work with the connection
      // just opened.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        OrderDatabase_Impl.this.mDatabase = db;
        // SQLite leaves foreign keys off for each new connection. Without this, the cascade from
        // `game_order` to `order_alerts` would never fire.
        db.execSQL("PRAGMA foreign_keys = ON");
        OrderDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (OrderDatabase_Impl.this.mCallbacks != null) {
          int _size = OrderDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i ++) {
            OrderDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Neither table here is full-text, but the call clears any such triggers before a
        // migration alters the schema.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // For each table, builds the expected `TableInfo` and compares it with what `TableInfo.read`
      // finds in the file. `game_order` is checked first, so a mismatch there is reported and
      // hides any mismatch in `order_alerts`. The failure text shows both the expected and the
      // found schema.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsGameOrder = new HashMap<String, TableInfo.Column>(27);
        // Arguments are the name, type, notNull flag, position in the primary key (1 for `id`, 0
        // for the others) and a null default value.
        _columnsGameOrder.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("pay_expire_time", new TableInfo.Column("pay_expire_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("pay_signature", new TableInfo.Column("pay_signature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("expected_service_start_time", new TableInfo.Column("expected_service_start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("service_start_time", new TableInfo.Column("service_start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("service_end_time", new TableInfo.Column("service_end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("service_auto_end_time", new TableInfo.Column("service_auto_end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("order_cancel_cause", new TableInfo.Column("order_cancel_cause", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("service_fee", new TableInfo.Column("service_fee", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("good_id", new TableInfo.Column("good_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("good_name", new TableInfo.Column("good_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("good_unit", new TableInfo.Column("good_unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("good_count", new TableInfo.Column("good_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("order_earn", new TableInfo.Column("order_earn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("customer_id", new TableInfo.Column("customer_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("customer_name", new TableInfo.Column("customer_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("customer_portrait", new TableInfo.Column("customer_portrait", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("merchant_id", new TableInfo.Column("merchant_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("merchant_name", new TableInfo.Column("merchant_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("merchant_portrait", new TableInfo.Column("merchant_portrait", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("merchant_require_start_time", new TableInfo.Column("merchant_require_start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("merchant_require_start_count", new TableInfo.Column("merchant_require_start_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("customer_response_start_time", new TableInfo.Column("customer_response_start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("order_mode", new TableInfo.Column("order_mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameOrder.put("order_category", new TableInfo.Column("order_category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // `game_order` declares no foreign keys, so the file must have none either for the
        // comparison to pass.
        final HashSet<TableInfo.ForeignKey> _foreignKeysGameOrder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGameOrder = new HashSet<TableInfo.Index>(1);
        _indicesGameOrder.add(new TableInfo.Index("index_game_order_id", false, Arrays.asList("id")));
        final TableInfo _infoGameOrder = new TableInfo("game_order", _columnsGameOrder, _foreignKeysGameOrder, _indicesGameOrder);
        final TableInfo _existingGameOrder = TableInfo.read(db, "game_order");
        if (!_infoGameOrder.equals(_existingGameOrder)) {
          return new RoomOpenHelper.ValidationResult(false, "game_order(com.quavatro.cyvozo.business.order.data.db.OrderEntity).\n"
                  + " Expected:\n" + _infoGameOrder + "\n"
                  + " Found:\n" + _existingGameOrder);
        }
        final HashMap<String, TableInfo.Column> _columnsOrderAlerts = new HashMap<String, TableInfo.Column>(7);
        _columnsOrderAlerts.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderAlerts.put("creation_time", new TableInfo.Column("creation_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderAlerts.put("alert_time", new TableInfo.Column("alert_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderAlerts.put("received_time", new TableInfo.Column("received_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderAlerts.put("notify_time", new TableInfo.Column("notify_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderAlerts.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderAlerts.put("order_id", new TableInfo.Column("order_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrderAlerts = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the parent table, the on-delete action, the on-update action, the child
        // columns and the parent columns. They mirror the FOREIGN KEY clause in `createAllTables`.
        _foreignKeysOrderAlerts.add(new TableInfo.ForeignKey("game_order", "CASCADE", "NO ACTION", Arrays.asList("order_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesOrderAlerts = new HashSet<TableInfo.Index>(1);
        _indicesOrderAlerts.add(new TableInfo.Index("index_order_alerts_order_id", false, Arrays.asList("order_id")));
        final TableInfo _infoOrderAlerts = new TableInfo("order_alerts", _columnsOrderAlerts, _foreignKeysOrderAlerts, _indicesOrderAlerts);
        final TableInfo _existingOrderAlerts = TableInfo.read(db, "order_alerts");
        if (!_infoOrderAlerts.equals(_existingOrderAlerts)) {
          return new RoomOpenHelper.ValidationResult(false, "order_alerts(com.quavatro.cyvozo.business.order.data.db.OrderAlerts).\n"
                  + " Expected:\n" + _infoOrderAlerts + "\n"
                  + " Found:\n" + _existingOrderAlerts);
        }
        // Reached only when both tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No post-migration work is done.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }
    }, "292cb43aaeb6009f48e95545aa869024", "85059a4fdd0dd49782047cf766773c8c");
    // The file name comes from `config.name`, and every create, upgrade and open of that file goes
    // through `_openCallback`.
    final SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration
        .builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory supplied in `config` decides which SQLite helper implementation backs the
    // database.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(configuration);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign-key checks are postponed until commit, so neither delete can fail partway on a
      // constraint. Alerts are deleted before orders anyway.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `order_alerts`");
      _db.execSQL("DELETE FROM `game_order`");
      super.setTransactionSuccessful();
    } finally {
      // `endTransaction` runs even if a delete throws, so the transaction never stays open. It
      // commits only if `setTransactionSuccessful` was reached.
      super.endTransaction();
      // A full WAL checkpoint moves the deletions into the main file before VACUUM. The cursor is
      // closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller still holds an outer transaction,
      // compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because neither table has shadow tables and no views are defined, so
    // observers track the two table names directly.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "game_order","order_alerts");
  }

  /**
   * Uses double-checked locking: the fast path skips locking once the DAO exists. The second null
   * check under the lock ensures two racing threads still share one instance.
   */
  @Override
  public OrderDao orderDao() {
    if (orderDao != null) {
      return orderDao;
    } else {
      synchronized(this) {
        if(orderDao == null) {
          orderDao = new OrderDaoImpl(this);
        }
        return orderDao;
      }
    }
  }
}
