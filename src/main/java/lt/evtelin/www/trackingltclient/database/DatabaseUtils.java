/*
 * Stores and reads Geofence rows through the shared DatabaseHelper, with one static method per
 * operation. Most methods wrap their query in an anonymous DatabaseWorker. The query runs on the
 * AsyncTask thread pool, and its result, or null after any exception, reaches the callback on the
 * main thread. getGeofence(long) and removeInactiveGeofences instead run on the caller's thread
 * and swallow SQL errors. The tables list registered here is what DatabaseHelper creates and
 * drops, so a new entity class must be added to it.
 */
package lt.evtelin.www.trackingltclient.database;

import android.support.annotation.WorkerThread;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lt.evtelin.www.trackingltclient.database.dataObjects.Geofence;

public final class DatabaseUtils {

    private static final String TAG = DatabaseUtils.class.getSimpleName();

    /**
     * Order of this list is the order in which DatabaseHelper creates and drops tables.
     */
    private static final List<Class> tables = new ArrayList<>();

    static {
        tables.add(Geofence.class);
    }

    /**
     * Throws the SQL error when the DAO cannot be built, so callers see its real cause; inside a
     * worker that surfaces as a null response.
     */
    private static Dao getDao(Class tableClass) throws SQLException {
        return DatabaseHelper.getInstance().getDao(tableClass);
    }

    private static ConnectionSource getConnectionSource() {
        return DatabaseHelper.getInstance().getConnectionSource();
    }

    public static List<Class> getTables() {
        return tables;
    }

    public static void insertGeofence(final Geofence geofence, final DatabaseWorker.Callback<Boolean> callback) {
        new DatabaseWorker<Boolean>(callback) {
            @Override
            protected Boolean doInBackground() throws Exception {
                // create returns the number of rows inserted, so true means exactly one new row.
                return getDao(Geofence.class).create(geofence) == 1;
            }
        }.execute();
    }

    public static void insertGeofences(final List<Geofence> geofences, final DatabaseWorker.Callback<Boolean> callback) {
        new DatabaseWorker<Boolean>(callback) {
            @Override
            protected Boolean doInBackground() throws Exception {
                Dao dao = getDao(Geofence.class);
                for (Geofence geofence : geofences) {
                    // The duplicate check runs once per item against rows already written. For
                    // input objectIds 5, 5 with 5 not yet stored, the first is inserted and the
                    // second is skipped. An exception partway leaves earlier inserts in place and
                    // yields a null response.
                    if (dao.queryForEq("objectId", geofence.getObjectId()).size() == 0) {
                        dao.create(geofence);
                    }
                }
                // True even when every item was skipped as already present.
                return true;
            }
        }.execute();
    }

    public static void getGeofences(final int trackerHwid, final DatabaseWorker.Callback<List<Geofence>> callback) {
        new DatabaseWorker<List<Geofence>>(callback) {
            @Override
            protected List<Geofence> doInBackground() throws Exception {
                // An unknown hwid gives an empty list, not null.
                return getDao(Geofence.class).queryForEq("trackerHwid", trackerHwid);
            }
        }.execute();
    }

    public static void getGeofence(final long objectId,
                                   final long eventId,
                                   final DatabaseWorker.Callback<Geofence> callback) {
        new DatabaseWorker<Geofence>(callback) {
            @Override
            protected Geofence doInBackground() throws Exception {
                // Both ids must match; the callback gets null when no row does.
                return (Geofence) getDao(Geofence.class).queryBuilder().where()
                        .eq("objectId", objectId).and()
                        .eq("eventId", eventId).queryForFirst();
            }
        }.execute();
    }

    /**
     * Runs on the calling thread, and returns null both for a missing id and for a swallowed SQL
     * error.
     */
    public static Geofence getGeofence(final long geofenceId) {
        Geofence result = null;
        try {
            result = (Geofence) getDao(Geofence.class).queryForId(geofenceId);
        } catch (SQLException ignored) {
        }
        return result;
    }

    public static void setGeofenceInactive(final long objectId,
                                           final long eventId,
                                           final DatabaseWorker.Callback<Boolean> callback) {
        new DatabaseWorker<Boolean>(callback) {
            @Override
            protected Boolean doInBackground() throws Exception {
                UpdateBuilder builder = getDao(Geofence.class).updateBuilder();
                // Marks every row matching both ids as inactive, so removeInactiveGeofences will
                // later delete it; true when at least one row changed.
                builder.updateColumnValue("active", false).where()
                        .eq("objectId", objectId).and()
                        .eq("eventId", eventId);
                return builder.update() > 0;
            }
        }.execute();
    }

    public static void removeGeofence(final long geofenceId, final DatabaseWorker.Callback<Boolean> callback) {
        new DatabaseWorker<Boolean>(callback) {
            @Override
            protected Boolean doInBackground() throws Exception {
                return getDao(Geofence.class).deleteById(geofenceId) == 1;
            }
        }.execute();
    }

    /**
     * Blocks the caller on a delete of every row whose active column is false.
     */
    @WorkerThread
    public static void removeInactiveGeofences() {
        try {
            DeleteBuilder builder = getDao(Geofence.class).deleteBuilder();
            Where where = builder.where();
            where.eq("active", false);
            builder.setWhere(where);
            builder.delete();
        } catch (SQLException ignored) {
        }
    }

    public static void clearGeofences() {
        // Has no callback, so completion and failure are not reported.
        new DatabaseWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                // Deletes all geofence rows but keeps the table.
                TableUtils.clearTable(getConnectionSource(), Geofence.class);
                return null;
            }
        }.execute();
    }
}
