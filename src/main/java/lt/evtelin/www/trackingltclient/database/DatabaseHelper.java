/*
 * Opens the app's one SQLite database through OrmLite. It creates every table listed by
 * DatabaseUtils.getTables() on first open, and drops and recreates them all when the schema
 * version passed to super rises. A single instance built from the application context is shared
 * through getInstance(), so every DAO and connection source comes from the same helper.
 */
package lt.evtelin.www.trackingltclient.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import lt.evtelin.www.trackingltclient.App;

class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    private static DatabaseHelper databaseHelper;

    /**
     * Lazy and synchronized, so threads entering together share one helper.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(App.getAppContext());
        }
        return databaseHelper;
    }

    private DatabaseHelper(Context context) {
        // Raising this version number makes onUpgrade run on existing installs, and onUpgrade
        // discards all stored rows.
        super(context, "ormtrackfleet.sqlite", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            for (Class table : DatabaseUtils.getTables()) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // Failure is only logged, so a table left uncreated shows up later as errors in the
            // DatabaseWorker jobs, which turn them into null responses.
            Log.e(TAG, "Error creating tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class table : DatabaseUtils.getTables()) {
                // The true flag ignores errors while dropping, so a table that does not exist yet
                // does not stop the loop.
                TableUtils.dropTable(connectionSource, table, true);
            }
            // Recreating right after the drops leaves the same schema with no rows; the upgrade
            // keeps no data.
            onCreate(db, this.connectionSource);
        } catch (SQLException e) {
            Log.e(TAG, "Error deleting tables", e);
        }
    }
}
