/*
 * Wraps one SQLite database, opened through DatabaseHelper, and turns each lookup into a Cursor
 * query. The lookups cover dictionary words, chapters, topic lists, a single paragraph,
 * word-to-paragraph links, and symptoms and diseases. The handle is opened in the constructor and
 * shared by every method until close(). Each query method moves its cursor to the first row before
 * returning it, and nothing here closes returned cursors, so the caller owns each one. Text
 * filters are bound as LIKE arguments, while numeric ids are concatenated straight into the SQL.
 */
package com.mivonia.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class Database {

	/* Tag per le funzioni di log */
	private static final String TAG = "Database";

	/* Context e DataBases per i dati dell'applicazione */
	private SQLiteDatabase db;
	private DatabaseHelper helper;

	/* Context di supporto per aprire il database */
	private final Context mCtx;

	/**
	 * The database is opened here, synchronously on the calling thread, so a new Database is ready
	 * to query as soon as it is built.
	 */
	public Database(Context context) {

		mCtx = context;
		helper = new DatabaseHelper(mCtx);
		db = helper.getReadableDatabase();

	}

    /**
     * Nothing reopens db, so any later query on this instance fails.
     */
    public void close() {
        if (db != null) {
            db.close();
        }
    }

	/**
	 * Same as passing null, which returns every dictionary row.
	 */
	public Cursor getAllDictionary() throws SQLException {
		return getAllDictionary(null);
	}


	public Cursor getAllDictionary(String inputText)
			throws SQLException {
		Cursor mCursor;

		// A null or empty filter selects the whole table. Otherwise the text is bound as a LIKE
		// argument, so "ab" becomes %ab% and matches any word containing ab; SQLite's LIKE ignores
		// ASCII case.
		if (inputText == null || inputText.length() == 0) {

			// rowid is exposed as _id because Android's CursorAdapter needs a column with that
			// name.
			mCursor = db.query(DBConstant.TABLE_DICTIONARY, new String[] { "rowid _id",
                    DBConstant.DICT_WORD,
                    DBConstant.DICT_ID }, null, null, null, null, null);
		} else

			mCursor = db.query(DBConstant.TABLE_DICTIONARY, new String[] { "rowid _id",
                    DBConstant.DICT_WORD,
                    DBConstant.DICT_ID },
                    DBConstant.DICT_WORD + " like ?", new String[] { "%" + inputText + "%" }, null, null, null);

		// Positions the cursor on its first row so callers can read it without moving it; on an
		// empty result moveToFirst just returns false.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		Log.i(TAG, "Record Dictionary: " + mCursor.getCount());
		return mCursor;

	}

    public Cursor getAllChapters() {

        Cursor mCursor;

        // Lists every chapter with no filter, and the id column is repeated as _id for adapters.
        mCursor = db.query(DBConstant.TABLE_CHAPTER, new String[] {"id _id",
                DBConstant.CHAPTER_TITLE,
                DBConstant.CHAPTER_ID }, null, null, null, null, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        Log.i(TAG, "Record Chapters: " + mCursor.getCount());
        return mCursor;

    }

	/**
	 * Delegates with no text filter. A null chapter_id throws NullPointerException, because the id
	 * is put into the SQL with toString().
	 */
	public Cursor getAllTopics(Integer chapter_id) {

		return getAllTopics(chapter_id,
				null, false);
	}

	public Cursor getAllTopics(Integer chapter_id, String inputText) {

		return getAllTopics(chapter_id, inputText, false);
	}

	public Cursor getAllTopics(Integer chapter_id,
			String inputText, Boolean free_mode) {

		Cursor mCursor;

		// Results are always limited to one chapter, and with text the titles are also
		// LIKE-matched. For chapter 3 and text "cap", the selection becomes chapter_id == 3 AND
		// title like ? with the argument %cap%.
		if (inputText == null || inputText.length() == 0) {

			mCursor = db.query(DBConstant.TABLE_PARAGRAPH, new String[] { "id _id",
                    DBConstant.PARAGRAPH_TITLE,
                    DBConstant.PARAGRAPH_ID,
                    DBConstant.PARAGRAPH_FREE},
					DBConstant.PARAGRAPH_CHAPTER_ID + " == " + chapter_id.toString(),
					null, null, null, null);
		} else
			mCursor = db.query(DBConstant.TABLE_PARAGRAPH, new String[] { "id _id",
                    DBConstant.PARAGRAPH_TITLE,
                    DBConstant.PARAGRAPH_ID,
                    DBConstant.PARAGRAPH_FREE },
                            DBConstant.PARAGRAPH_CHAPTER_ID + " == " + chapter_id.toString() +
							" AND " + DBConstant.PARAGRAPH_TITLE + " like ?" , new String[] { "%" + inputText + "%" },
					null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		Log.i(TAG, "Record Topics: " + mCursor.getCount());
		return mCursor;

	}

    /**
     * Searches titles across all chapters; null or empty text returns every paragraph.
     */
    public Cursor getSearchTopics(String inputText) {

        Cursor mCursor;

        if (inputText == null || inputText.length() == 0) {

            mCursor = db.query(DBConstant.TABLE_PARAGRAPH, new String[] { "id _id",
                    DBConstant.PARAGRAPH_TITLE,
                    DBConstant.PARAGRAPH_ID,
                    DBConstant.PARAGRAPH_FREE},
                    null, null,
                    null, null, null);
        } else
            mCursor = db.query(DBConstant.TABLE_PARAGRAPH, new String[] { "id _id",
                            DBConstant.PARAGRAPH_TITLE,
                            DBConstant.PARAGRAPH_ID,
                            DBConstant.PARAGRAPH_FREE },
                    DBConstant.PARAGRAPH_TITLE + " like ?" , new String[] { "%" + inputText + "%" },
                    null, null, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        Log.i(TAG, "Record Topics: " + mCursor.getCount());
        return mCursor;

    }

    public Cursor getAllTopicsThingsKnow() {

        return getAllTopicsThingsKnow(null, false);
    }

    public Cursor getAllTopicsThingsKnow(String inputText) {

        return getAllTopicsThingsKnow(inputText, false);
    }

    public Cursor getAllTopicsThingsKnow(String inputText, Boolean free_mode) {

        Cursor mCursor;

        // Only paragraphs whose tymk column equals 1 are returned, optionally narrowed by a LIKE
        // match on the title.
        if (inputText == null || inputText.length() == 0) {

            mCursor = db.query(DBConstant.TABLE_PARAGRAPH, new String[] { "id _id",
                            DBConstant.PARAGRAPH_TITLE,
                            DBConstant.PARAGRAPH_ID,
                            DBConstant.PARAGRAPH_FREE},
                    DBConstant.PARAGRAPH_THINGS_YOU_MUST_KNOW + " == 1",
                    null, null, null, null);
        } else
            mCursor = db.query(DBConstant.TABLE_PARAGRAPH, new String[] { "id _id",
                            DBConstant.PARAGRAPH_TITLE,
                            DBConstant.PARAGRAPH_ID,
                            DBConstant.PARAGRAPH_FREE },
                    DBConstant.PARAGRAPH_THINGS_YOU_MUST_KNOW + " == 1" +
                            " AND " + DBConstant.PARAGRAPH_TITLE + " like ?" , new String[] { "%" + inputText + "%" },
                    null, null, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        Log.i(TAG, "Record Topics: " + mCursor.getCount());
        return mCursor;

    }

	/**
	 * Returns the paragraph together with its chapter's title through an implicit join on
	 * chapter_id. A paragraph whose chapter row is missing produces an empty cursor.
	 */
	public Cursor getParagraph(Integer paragraph_id) {

		Cursor mCursor;
		mCursor = db.rawQuery("SELECT " +
						DBConstant.TABLE_PARAGRAPH + ".id as _id," +
						DBConstant.TABLE_PARAGRAPH + "." + DBConstant.PARAGRAPH_TITLE + " as title," +
						DBConstant.TABLE_PARAGRAPH + "." + DBConstant.PARAGRAPH_CONTENT + " as content," +
						DBConstant.TABLE_CHAPTER + "." + DBConstant.CHAPTER_TITLE + " as chapter_title" +
						" FROM " + DBConstant.TABLE_PARAGRAPH + ", " + DBConstant.TABLE_CHAPTER +
						" WHERE "+ DBConstant.TABLE_PARAGRAPH + "." + DBConstant.PARAGRAPH_ID +
						" == " + paragraph_id.toString() +
						" AND " + DBConstant.TABLE_PARAGRAPH + "." + DBConstant.PARAGRAPH_CHAPTER_ID +
						" == " + DBConstant.TABLE_CHAPTER + "." + DBConstant.CHAPTER_ID,
							null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Finds the paragraphs linked to one dictionary entry: dict is matched to links by word text,
	 * links to paragraphs by paragraph_id, and the result is limited to dict.id == word_id. The
	 * rows have no _id column. word_id is concatenated without toString(), so null gives "==
	 * null", which matches no row instead of throwing.
	 */
	public Cursor getLinks(Integer word_id) {

		Cursor mCursor;

		mCursor = db.rawQuery("SELECT " +
						DBConstant.TABLE_LINKS + "." + DBConstant.LINKS_PARAGRAPH_ID + " as " + DBConstant.LINKS_PARAGRAPH_ID + "," +
						DBConstant.TABLE_DICTIONARY + "." + DBConstant.DICT_ID + " as word_id, " +
						DBConstant.TABLE_PARAGRAPH + "." + DBConstant.PARAGRAPH_TITLE + " as title," +
						DBConstant.TABLE_PARAGRAPH + "." + DBConstant.PARAGRAPH_FREE + " as free" +
						" FROM " + DBConstant.TABLE_LINKS + ", " + DBConstant.TABLE_DICTIONARY + ", " +
						DBConstant.TABLE_PARAGRAPH +
						" WHERE " + DBConstant.TABLE_DICTIONARY + "." + DBConstant.DICT_WORD +
						" == " + DBConstant.TABLE_LINKS + "." + DBConstant.LINKS_WORD + " " +
						" AND " + DBConstant.TABLE_LINKS + "." + DBConstant.LINKS_PARAGRAPH_ID +
						" == " + DBConstant.TABLE_PARAGRAPH + "." + DBConstant.PARAGRAPH_ID +
						" AND " + DBConstant.TABLE_DICTIONARY + "." + DBConstant.DICT_ID +
						" == " + word_id + ";",
							null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * The log line calls word_id.toString() first, so a null id throws before any query runs.
	 */
	public Cursor getDefinition(Integer word_id) {

		Log.i(TAG, "Definizione richiesta: " + word_id.toString());
		Cursor mCursor;

		mCursor = db.query(DBConstant.TABLE_DICTIONARY,
				new String[] { "id _id", DBConstant.DICT_ID, DBConstant.DICT_WORD,
                        DBConstant.DICT_DEF },
				DBConstant.DICT_ID + " == " + word_id.toString(), null,
				null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * Reads the symptoms table by its literal name and lists only rows flagged display == 1.
	 */
	public Cursor getAllSymptoms() throws SQLException {

		Cursor mCursor = db.query("symptoms", new String[] { "rowid _id",
				"id", "name" }, "display == 1", null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		Log.i(TAG, "Record Symptoms: " + mCursor.getCount());
		return mCursor;

	}

	/**
	 * Lists the diseases tied to one symptom through the symptoms2diseases link table, along with
	 * the symptoms_note column.
	 */
	public Cursor getAllCausesFromSympton(Integer symptom_id) throws SQLException {

		Cursor mCursor;

		mCursor = db.rawQuery("select diseases.id as id, name, symptoms_note from symptoms2diseases, diseases "
						+ "where symptom_id = " + symptom_id.toString()
                        + " and disease_id = diseases.id", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		Log.i(TAG, "Record Symptoms: " + mCursor.getCount());
		return mCursor;

	}

	/**
	 * Returns every disease row with no filter, with rowid exposed as _id.
	 */
	public Cursor getAllCauses() throws SQLException {

		Cursor mCursor = db.query("diseases", new String[] { "rowid _id",
				"id", "name", "subtitle" }, null, null, null, null, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		Log.i(TAG, "Record Symptoms: " + mCursor.getCount());
		return mCursor;

	}

	/**
	 * Works the other way from getAllCausesFromSympton: it returns the symptoms linked to one
	 * disease, along with diseases_note.
	 */
	public Cursor getAllSymptonsFromCause(Integer disease_id) throws SQLException {

		Cursor mCursor;

		mCursor = db.rawQuery("select symptoms.id as id, name, diseases_note from symptoms2diseases, symptoms "
						+ "where symptoms2diseases.disease_id = " + disease_id.toString()
                        + " and symptoms2diseases.symptom_id = symptoms.id", null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		Log.i(TAG, "Record Symptoms: " + mCursor.getCount());
		return mCursor;

	}

}
