/*
 * Serves one SQLite table, opened through TaskDbHelper, to other components as a content provider.
 * onCreate must run first, because it opens the writable database that delete, insert, query and
 * update all use. Each change posts notifyChange, and query registers its cursor for notification,
 * so observers of the table see updates. Selection strings and their arguments go straight to
 * SQLiteDatabase, so the caller decides which rows are filtered.
 */
package wallet.pay.smart.paywallet.usesmodel;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import wallet.pay.smart.paywallet.util.AppConstants;
import wallet.pay.smart.paywallet.database.TaskDbHelper;

/**
 * Exposes one table, named by AppConstants.tableName, under the authority
 * AppConstants.providerAuthority. Only match 1, the whole table, is served; other URIs throw
 * IllegalArgumentException.
 */
public class ContactsProvider extends ContentProvider {

	/**
	 * Set once in onCreate and then shared by every operation in this provider.
	 */
	private SQLiteDatabase database;
	private static final UriMatcher uriMatcher;

	/**
	 * The table's URI, content://wallet.smart.paywallet.master/skey; also the base for the row URIs
	 * that insert returns.
	 */
	public static final Uri CONTENT_URI=Uri.parse("content://" + AppConstants.providerAuthority + "/" + AppConstants.tableName);

	static {
		uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AppConstants.providerAuthority, AppConstants.tableName, 1);
		// Row URIs, such as the table path followed by /7, match code 2, but none of the switch
		// statements below handle it, so those URIs throw.
		uriMatcher.addURI(AppConstants.providerAuthority, AppConstants.tableName + "/#", 2);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count=0;

		switch (uriMatcher.match(uri)) {
		case 1:
			// Returns the number of rows removed; with a null selection, SQLiteDatabase.delete
			// removes every row.
			count=database.delete(AppConstants.tableName, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new IllegalArgumentException("This is an Unknown URI " + uri);
		}
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return "vnd.android.cursor.dir/" + AppConstants.tableName;
		default:
			throw new IllegalArgumentException("This is an Unknown URI " + uri);
		}		
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The URI is not matched here, so any URI inserts into the table. SQLiteDatabase.insert
		// returns -1 on failure, which reaches the SQLException; a new row id such as 7 yields
		// CONTENT_URI/7.
		long _id=database.insert(AppConstants.tableName, "", values);
		if (_id > 0) {
			Uri _uri=ContentUris.withAppendedId(CONTENT_URI, _id);
			// Notifies on the new row's URI rather than the table URI.
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}
		throw new SQLException("Insertion Failed for URI :" + uri);
	}

	@Override
	public boolean onCreate() {
		TaskDbHelper databasehelper=new TaskDbHelper(getContext());
		// Every other method relies on this field, so the database has to be opened here before
		// any request is served.
		database=databasehelper.getWritableDatabase();
		if (database == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (uriMatcher.match(uri)) {
		case 1:
			// The caller's sortOrder is not used; rows always sort by the AppConstants.rowIdKey
			// column ascending.
			Cursor c=database.query(AppConstants.tableName, projection, selection, selectionArgs, null, null, AppConstants.rowIdKey + " ASC");
			//Register Content changes
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		default:
			throw new IllegalArgumentException("This is an Unknown URI " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int cnt=0;
		switch (uriMatcher.match(uri)) {
		case 1:
			// Returns the number of rows changed; the notification is sent even when that count is
			// 0.
			cnt=database.update(AppConstants.tableName, values, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new IllegalArgumentException("This is an Unknown URI " + uri);
		}
		return cnt;
	}
}
