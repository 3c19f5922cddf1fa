/*
 * Every public method reaches the database through db() and works straight on three tables: texts,
 * folders and styles. Writers turn TextDao and FolderDao fields into ContentValues. Readers build
 * those objects from cursors by column position and, for the list screens, merge folders and texts
 * into TextFolderDataBean lists in that class's own sort order. Styles skip columns and are stored
 * and read back as Gson JSON.
 */
package com.selviro.cue.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.selviro.cue.other.bean.TextFolderDataBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Texts, folders and styles in the running application's SQLite database. A style is kept whole as
 * JSON under its styleId (0: the board, 1: the floating window).
 */
public final class DBUtils {

    /**
     * One helper per process, rebuilt whenever Utils.getApp() returns a different Application than
     * the one it was made with.
     */
    private static Helper sHelper;

    private static final class Helper extends SQLiteOpenHelper {

        final Application application;

        Helper(Application application) {
            // Database version 1, so onCreate runs only when the file does not exist yet.
            super(application, "cue.db", null, 1);
            this.application = application;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column order matters: queryTexts reads id, folder_id, title, content and modify_time
            // by position 0 to 4.
            db.execSQL("CREATE TABLE texts (id INTEGER PRIMARY KEY, folder_id INTEGER NOT NULL, title TEXT, content TEXT, modify_time INTEGER)");
            // saveFolder always supplies folder_id, taken from createFolderDao, so SQLite never
            // picks it.
            db.execSQL("CREATE TABLE folders (folder_id INTEGER PRIMARY KEY, title TEXT, modify_time INTEGER)");
            db.execSQL("CREATE TABLE styles (style_id INTEGER PRIMARY KEY, data TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Each call asks the helper for the writable database again rather than keeping its own
     * reference.
     */
    private static SQLiteDatabase db() {
        Application application = Utils.getApp();
        if (sHelper == null || sHelper.application != application) {
            sHelper = new Helper(application);
        }
        return sHelper.getWritableDatabase();
    }

    public static TextDao createTextDao(long folderId, String title, String content) {
        // An id of 0 marks the text as unsaved, so the first saveText inserts it.
        return new TextDao(0, folderId, title, content, System.currentTimeMillis());
    }

    /** The new folder's id is one above the highest in use. */
    public static FolderDao createFolderDao(String title) {
        // With folders 1, 2 and 5 the new id is 6; with no folders, IFNULL gives 0 and the id is
        // 1. The id is taken only once saveFolder runs, so create and save one folder before
        // creating the next, or both get the same number.
        long folderId = DatabaseUtils.longForQuery(db(), "SELECT IFNULL(MAX(folder_id), 0) + 1 FROM folders", null);
        return new FolderDao(folderId, title, System.currentTimeMillis());
    }

    public static boolean saveText(TextDao text) {
        ContentValues values = new ContentValues();
        values.put("folder_id", text.getFolderId());
        values.put("title", text.getTitle());
        values.put("content", text.getContent());
        values.put("modify_time", text.getModifyTime());
        // A non-zero id means update that row. This returns false when no row has that id, and
        // nothing is inserted in that case.
        if (text.getId() != 0) {
            return db().update("texts", values, "id = ?", new String[]{String.valueOf(text.getId())}) > 0;
        }
        // insert returns -1 on failure and the new rowid otherwise. texts.id is an INTEGER PRIMARY
        // KEY, so the rowid is the id.
        long id = db().insert("texts", null, values);
        if (id == -1) {
            return false;
        }
        // Writing the id back makes the next save of the same object an update instead of a second
        // insert.
        text.setId(id);
        return true;
    }

    public static boolean saveFolder(FolderDao folder) {
        ContentValues values = new ContentValues();
        values.put("folder_id", folder.getFolderId());
        values.put("title", folder.getTitle());
        values.put("modify_time", folder.getModifyTime());
        // CONFLICT_REPLACE lets one call both create and rename a folder: an existing row with the
        // same folder_id is replaced whole.
        return db().insertWithOnConflict("folders", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public static void saveStyle(StyleDao style) {
        ContentValues values = new ContentValues();
        values.put("style_id", style.getStyleId());
        // The whole StyleDao is serialised, styleId included, and getStyle rebuilds it from this
        // column alone.
        values.put("data", new Gson().toJson(style));
        db().insertWithOnConflict("styles", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static boolean deleteText(TextDao text) {
        return db().delete("texts", "id = ?", new String[]{String.valueOf(text.getId())}) > 0;
    }

    /** Deletes the folder with its texts. */
    public static boolean deleteFolder(FolderDao folder) {
        SQLiteDatabase db = db();
        String[] args = {String.valueOf(folder.getFolderId())};
        // Both deletes commit together. Without setTransactionSuccessful, endTransaction rolls
        // them back.
        db.beginTransaction();
        try {
            db.delete("texts", "folder_id = ?", args);
            // The result depends only on the folder row, so an empty folder that is removed still
            // returns true.
            boolean deleted = db.delete("folders", "folder_id = ?", args) > 0;
            db.setTransactionSuccessful();
            return deleted;
        } finally {
            db.endTransaction();
        }
    }

    public static List<TextDao> getTextList(Long folderId) {
        return queryTexts("folder_id = ?", String.valueOf(folderId));
    }

    /** Every text, in a folder or not, newest first. */
    public static List<TextFolderDataBean> getAllTextList() {
        return textDao2HomeDataBean(queryTexts(null));
    }

    public static List<FolderDao> getFolderList() {
        return queryFolders(null);
    }

    /** The folders and the texts in no folder, newest first. */
    public static List<TextFolderDataBean> getAllDataList() {
        // folder_id 0 selects the texts that are in no folder. Texts inside a folder are listed
        // only under that folder.
        return toBeans(getFolderList(), getTextList(0L));
    }

    /** Folders whose title, and texts whose title or content, contain the key; none for an empty key. */
    public static List<TextFolderDataBean> getAllDataList(String key) {
        if (TextUtils.isEmpty(key)) {
            return new ArrayList<>();
        }
        // instr is a case-sensitive substring test in SQLite, so "Cue" does not match "cue". The
        // key is passed twice to fill both placeholders in the text query.
        return toBeans(queryFolders("instr(title, ?) > 0", key),
                queryTexts("instr(title, ?) > 0 OR instr(content, ?) > 0", key, key));
    }

    public static List<TextFolderDataBean> textDao2HomeDataBean(List<TextDao> texts) {
        return toBeans(Collections.emptyList(), texts);
    }

    /** The saved style, or one with the defaults when none is saved yet. */
    public static StyleDao getStyle(Long styleId) {
        // try-with-resources closes the cursor even when Gson throws while parsing.
        try (Cursor cursor = db().rawQuery("SELECT data FROM styles WHERE style_id = ?", new String[]{String.valueOf(styleId)})) {
            if (cursor.moveToFirst()) {
                return new Gson().fromJson(cursor.getString(0), StyleDao.class);
            }
        }
        // Nothing is written here; these defaults reach the table only when a caller passes the
        // object to saveStyle.
        return new StyleDao(null, styleId, 30, 10, 0, 1, 100, 80, 3, 40, 80, 0, 0,
                true, false, false, false, false, false, 100);
    }

    private static List<TextDao> queryTexts(String selection, String... args) {
        List<TextDao> texts = new ArrayList<>();
        // A null projection returns every column in table order, which the positional getters
        // below rely on. A null selection returns all rows.
        try (Cursor cursor = db().query("texts", null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                texts.add(new TextDao(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3), cursor.getLong(4)));
            }
        }
        return texts;
    }

    private static List<FolderDao> queryFolders(String selection, String... args) {
        List<FolderDao> folders = new ArrayList<>();
        try (Cursor cursor = db().query("folders", null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                folders.add(new FolderDao(cursor.getLong(0), cursor.getString(1), cursor.getLong(2)));
            }
        }
        return folders;
    }

    private static List<TextFolderDataBean> toBeans(List<FolderDao> folders, List<TextDao> texts) {
        List<TextFolderDataBean> beans = new ArrayList<>();
        for (FolderDao folder : folders) {
            // Type 1 marks a folder and 0 a text. Each bean carries its modify time for the sort.
            beans.add(new TextFolderDataBean(1, folder, folder.getModifyTime()));
        }
        for (TextDao text : texts) {
            beans.add(new TextFolderDataBean(0, text, text.getModifyTime()));
        }
        // The sort mixes folders and texts into one list using TextFolderDataBean's natural
        // ordering.
        Collections.sort(beans);
        return beans;
    }
}
