/*
 * Keeps saved accounts in one SQLite table whose only ordering is _id, so the most recently
 * inserted row comes first. getInstance makes a new helper each time, and every query method opens
 * and closes the database itself, so no connection is held between calls.
 */
package com.melsara.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melsara.sdk.domain.WancmsUserInfo;

import java.util.ArrayList;
import java.util.List;

/** 本机保存的登录账号, 最近登录的在前 */
public class UserDao extends SQLiteOpenHelper {

	private UserDao(Context context) {
		super(context, "wancms_users.db", null, 1);
	}

	public static UserDao getInstance(Context context) {
		return new UserDao(context.getApplicationContext());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// username is UNIQUE, so inserting a name already present throws rather than adding a
		// second row.
		db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT UNIQUE, password TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 最近登录的账号, 没有时为 null */
	public WancmsUserInfo getLastUser() {
		List<WancmsUserInfo> users = getUsers();
		return users.isEmpty() ? null : users.get(0);
	}

	/** 全部账号, 最近登录的在前 */
	public List<WancmsUserInfo> getUsers() {
		List<WancmsUserInfo> users = new ArrayList<WancmsUserInfo>();
		SQLiteDatabase db = getReadableDatabase();
		// AUTOINCREMENT never reuses ids, so deleting a user and inserting it again moves it to
		// the front.
		Cursor cursor = db.rawQuery("SELECT username, password FROM users ORDER BY _id DESC", null);
		while (cursor.moveToNext()) {
			WancmsUserInfo user = new WancmsUserInfo();
			user.username = cursor.getString(0);
			user.password = cursor.getString(1);
			users.add(user);
		}
		cursor.close();
		db.close();
		return users;
	}

	public boolean contains(String username) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT 1 FROM users WHERE username = ?", new String[]{username});
		boolean found = cursor.moveToFirst();
		cursor.close();
		db.close();
		return found;
	}

	public void insert(String username, String password) {
		SQLiteDatabase db = getWritableDatabase();
		// A duplicate username throws SQLiteConstraintException; contains and delete let a caller
		// avoid that.
		db.execSQL("INSERT INTO users (username, password) VALUES (?, ?)", new Object[]{username, password});
		db.close();
	}

	public void delete(String username) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DELETE FROM users WHERE username = ?", new Object[]{username});
		db.close();
	}
}
