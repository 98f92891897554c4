package com.mivonia.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the app database, building it from the bundled script in assets when it does not exist.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/* Script of the bundled database: one statement per line, each ending with ';' */
	private static final String DB_SCRIPT = "database.sql";

	private final Context mCtx;

	public DatabaseHelper(Context context) {
		// Raising VERSIONE_DB makes the next open run onUpgrade.
		super(context, DBConstant.NOME_DB, null, DBConstant.VERSIONE_DB);
		mCtx = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Runs only when no database file exists, or from onUpgrade.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mCtx.getAssets().open(DB_SCRIPT), "UTF-8"));
			StringBuilder statement = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines gather until one ends with ';', so a statement may span lines; text after
				// the last ';' is never run.
				statement.append(line).append('\n');
				// trim lets a ';' followed by spaces still end the statement.
				if (line.trim().endsWith(";")) {
					db.execSQL(statement.toString());
					statement.setLength(0);
				}
			}
			reader.close();
		} catch (IOException e) {
			// onCreate runs inside the helper's transaction, so this throw rolls it back and the
			// next open tries the script again.
			throw new IllegalStateException("Bundled database not readable", e);
		}
	}

	/**
	 * The script drops its tables first, so running it again replaces them with the bundled ones.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * Drops the stored database; the next open builds it again from the bundled one.
	 */
	public static void forceDatabaseReload(Context context) {
		context.deleteDatabase(DBConstant.NOME_DB);
	}
}
