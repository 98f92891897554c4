/*
 * Holds the SQL names that the database code builds its queries from: the database file name and
 * schema version, four table names, and the column names of each table. Changing a value here
 * changes the SQL that Database sends, so each value must match the real schema.
 */
package com.mivonia.android.db;

public class DBConstant {

    // CONSTANT PER DATABASE
	public static final String NOME_DB = "database";

    // VERSIONE DATABASE
    public static final int VERSIONE_DB = 1;


	public static final String TABLE_PARAGRAPH = "paragraphs";
    public static final String TABLE_CHAPTER = "chapters";
    public static final String TABLE_DICTIONARY = "dict";
    public static final String TABLE_LINKS = "links";

    /* Struttura dei database */
	public static final String PARAGRAPH_ID = "id";
	public static final String PARAGRAPH_TITLE = "title";
    public static final String PARAGRAPH_CONTENT = "content";
    public static final String PARAGRAPH_THINGS_YOU_MUST_KNOW = "tymk";
    public static final String PARAGRAPH_COPY_OF = "copy_of";
    public static final String PARAGRAPH_FREE = "free";

    /**
     * Foreign key to a chapters row; Database joins paragraphs to chapters on this column.
     */
    public static final String PARAGRAPH_CHAPTER_ID = "chapter_id";
    public static final String PARAGRAPH_CHAPTER_TITLE = "chapter_title";

    public static final String CHAPTER_ID = "id";
    public static final String CHAPTER_TITLE = "title";

    /**
     * getLinks joins this column to dict.word, so links connect to the dictionary by word text,
     * not by dictionary id.
     */
    public static final String LINKS_WORD = "word";
    public static final String LINKS_PARAGRAPH_ID = "paragraph_id";

    public static final String DICT_ID = "id";
    public static final String DICT_WORD = "word";
    public static final String DICT_DEF = "definition";

}
