/*
 * Static wrappers that create a fresh SettingDBModel on every call, pass the save, update, lookup
 * or delete of a string setting to it, log the outcome and return the model's result unchanged; no
 * state is kept between calls.
 */
package com.tencent.msdk.framework.tools;

import com.tencent.msdk.db.SettingDBModel;
import com.tencent.msdk.framework.mlog.MLog;
import com.tencent.msdk.tools.Logger;

public class SettingDBHelper {
	/**
	 * save key-value to database
	 * 
	 * @param key
	 * @param value
	 * @return true:save OK false:fail
	 */
	public static boolean save(String key, String value) {
		boolean res = false;
		SettingDBModel table = new SettingDBModel();
		res = table.save(key, value);

		// The log line includes the value itself, not just the key.
		MLog.i("Save (" + key + ", " + value + ") to SettingTable is " + res);
		return res;
	}

	/**
	 * update
	 */
	public static boolean update(String key, String value) {
		boolean res = false;
		SettingDBModel table = new SettingDBModel();
		res = table.update(key, value);
		MLog.i("Update (" + key + ", " + value + ") to SettingTable is " + res);

		return res;
	}

	/**
	 * get key from database
	 * 
	 * @param key
	 * @return String
	 */
	public static String get(String key) {
		String res = null;
		SettingDBModel table = new SettingDBModel();
		res = table.get(key);

		// Lookups log at debug level through Logger, while the writes and the delete log through
		// MLog.
		Logger.d("Get " + key + " from SettingTable is " + res);
		return res;
	}

	/**
	 * delete
	 * 
	 * @param key
	 * @return boolean
	 */
	public static boolean delete(String key) {
		boolean res = false;

		SettingDBModel table = new SettingDBModel();
		res = table.delete(key);
		// A false result from the model is logged at error level, but the caller still receives
		// the plain boolean.
		if (!res) {
			MLog.e("Delete " + key + " from SettingTable error");
		} else {
			MLog.i("Delete " + key + " from SettingTable success");
		}
		return res;
	}
}
