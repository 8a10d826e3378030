/*
 * Cursor factory that reports each query the database runs: it wraps the SQLiteQuery in a
 * QueryWrapper, passes that to queryLogger, then builds an ordinary SQLiteCursor.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.Objects;

public final class LoggingCursorFactory implements SQLiteDatabase.CursorFactory {
    public final QueryLogger queryLogger;

    public LoggingCursorFactory(QueryLogger queryLogger) {
        this.queryLogger = queryLogger;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String sql, SQLiteQuery query) {
        // Objects.requireNonNull throws NullPointerException on a null query before the logger is
        // reached.
        QueryWrapper wrappedQuery = new QueryWrapper(Objects.requireNonNull(query));
        queryLogger.onQuery(wrappedQuery);
        return new SQLiteCursor(driver, sql, query);
    }
}
