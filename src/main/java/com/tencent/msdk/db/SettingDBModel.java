/*
 * Stores string settings in a private SharedPreferences file named after the old table, with keys
 * and values hex-encoded on write and decoded on read. The constructor opens that file from the
 * application context. Once per process, unless a stored marker says it is already done, it copies
 * rows from a SQLite table of the same name into the file and then drops the table. save, update,
 * get and delete all apply the same key encoding, so lookups only match keys written through this
 * class. Without a context, every operation logs and returns a failure value.
 */
package com.tencent.msdk.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tencent.msdk.framework.MSDKEnv;
import com.tencent.msdk.sohotfix.HFTool;
import com.tencent.msdk.tools.CommonUtil;
import com.tencent.msdk.tools.HexUtil;
import com.tencent.msdk.tools.Logger;

public class SettingDBModel extends BaseDBModel {
	private static final String TBL_NAME = "msdk_setting";
	private static final String COL_KEY = "key";
	private static final String COL_VALUE = "value";
	private static final String SP_KEY_SQLITE_MIGRATE = "sqlite_migrate";

	/**
	 * Process-wide and volatile so other threads see a finished migration; it is set only once the
	 * marker is committed or already present, so a failed migration is retried by the next
	 * constructor.
	 */
	private static volatile boolean checkAndMigratedSQLite = false;

	private SharedPreferences sharedPreferences = null;

	/**
	 * Falls back to HFTool's application when MSDKEnv has none; the result can still be null.
	 */
	private static Context getContext() {
		Context context = MSDKEnv.getInstance().application;
		if (null == context) {
			context = HFTool.getApplication();
		}
		return context;
	}

	public SettingDBModel() {
		final Context context = getContext();
		if (null == context) {
			Logger.e("SettingDBModel ctor: can not get context!");
			return;
		}

		sharedPreferences = context.getSharedPreferences(TBL_NAME, Context.MODE_PRIVATE);

		if (!checkAndMigratedSQLite) {
			moveDataFromSQLiteToSP(sharedPreferences);
		}
	}

	/**
	 * True when sqlite_master lists the table; the cursor is closed even if the query throws.
	 */
	private static boolean checkTbl(SQLiteDatabase db) {
		boolean result = false;
		String checkTblSql = String.format("select * from sqlite_master where type = 'table' and name = '%s'",
				TBL_NAME);

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(checkTblSql, null);
			if (cursor.getCount() > 0) {
				result = true;
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Reverses encrypt, e.g. "6162" becomes bytes 0x61 0x62, then the string "ab"; null or empty
	 * input is returned unchanged.
	 */
	private static String decrypt(String src) {
		if (TextUtils.isEmpty(src)) {
			return src;
		}

		return new String(HexUtil.hexStr2Bytes(src));
	}

	/**
	 * Hex-encodes the default-charset bytes, so "ab" gives the hex of 0x61 0x62.
	 */
	private static String encrypt(String value) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}

		return HexUtil.bytes2HexStr(value.getBytes());
	}

	/**
	 * The marker is read without a lock; the flag is checked again inside the lock on the shared
	 * helper, so only one thread does the copy.
	 */
	private static void moveDataFromSQLiteToSP(SharedPreferences sharedPreferences) {
		// 查找SP里边的
		if (sharedPreferences.getBoolean(SP_KEY_SQLITE_MIGRATE, false)) {
			checkAndMigratedSQLite = true;
			return;
		}

		final SQLiteOpenHelper dbOpenHelp = DbManager.gDefault.get();
		synchronized (dbOpenHelp) {
			if (checkAndMigratedSQLite) {
				return;
			}

			final String[] cols= new String[]{COL_KEY, COL_VALUE};
			try {
				final SQLiteDatabase db = dbOpenHelp.getReadableDatabase();
				SharedPreferences.Editor editor = sharedPreferences.edit();

				if (!checkTbl(db)) {
					// 如果表不存在，写入标位，不再检查
					editor.putBoolean(SP_KEY_SQLITE_MIGRATE, true);
					editor.commit();
					checkAndMigratedSQLite = true;
					return;
				}

				Cursor cursor = db.query(TBL_NAME, cols, null, null,
						null, null, null, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						String key = encrypt(cursor.getString(cursor.getColumnIndex(COL_KEY)));
						// Entries already in the preferences win, so a row is copied only when its
						// encoded key is absent.
						if (!sharedPreferences.contains(key)) {
							String value = encrypt(cursor.getString(cursor.getColumnIndex(COL_VALUE)));
							editor.putString(key, value);
						}

						// Stops after the final row without relying on moveToNext alone.
						if (cursor.isLast()) {
							break;
						}

						if (!cursor.moveToNext()) {
							break;
						}
					} while (true);
				}
				cursor.close();

				// The copied rows and the marker are committed together in one commit, and only
				// after the table is dropped.
				db.execSQL(getDropTblSql());
				editor.putBoolean(SP_KEY_SQLITE_MIGRATE, true);
				editor.commit();
				checkAndMigratedSQLite = true;
			} catch (Exception e) {
				// The flag stays false here, so the next constructor tries the migration again.
				dbOpenHelp.close();
				Logger.e(e.getMessage());
			}
		}
	}

	/**
	 * Returns true when the key is already absent, and false when the preferences are missing, the
	 * commit fails or an exception occurs.
	 */
	public boolean delete(String key) {
		if (null == sharedPreferences) {
			Logger.e("Delete error, sharedPreferences is null");
			return false;
		}

		boolean result = false;
		try {
			key = encrypt(key);
			if (sharedPreferences.contains(key)) {
				result = sharedPreferences.edit().remove(key).commit();
			} else {
				result = true;
			}
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}

		return result;
	}

	/**
	 * Returns "" for an empty key, missing preferences, an absent key, an empty stored value or an
	 * exception, so callers can't tell these cases apart.
	 */
	public String get(String key) {
		if (CommonUtil.ckIsEmpty(key)) {
			Logger.e("Get from SettingTable error, key is empty");
			return "";
		}

		if (null == sharedPreferences) {
			Logger.e("Get from SettingTable error, sharedPreferences is null");
			return "";
		}

		try {
			key = encrypt(key);
			if (!sharedPreferences.contains(key)) {
				return "";
			}

			String value = sharedPreferences.getString(key, "");
			if (!CommonUtil.ckIsEmpty(value)) {
				return decrypt(value);
			} else {
				Logger.d("SettingDBModel.get, value is empty");
			}
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}

		return "";
	}

	public boolean save(String key, String value) {
		if (CommonUtil.ckIsEmpty(key)) {
			Logger.e("Save to SettingTable error, key is empty");
			return false;
		}

		if (null == sharedPreferences) {
			Logger.e("Save to SettingTable error, sharedPreferences is null");
			return false;
		}

		try {
			key = encrypt(key);
			value = encrypt(value);
			// commit writes synchronously and its result is returned; an empty value passes
			// through encrypt unchanged and is stored as "".
			return sharedPreferences.edit().putString(key, value).commit();
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}

		return false;
	}

	/**
	 * Identical to save, so an existing key is simply overwritten.
	 */
	public boolean update(String key, String value) {
		return save(key, value);
	}

	private static String getDropTblSql() {
		return "DROP TABLE IF EXISTS " + TBL_NAME;
	}
}
