/*
 * Opens the bank database lazily through a SQLiteOpenHelper whose onCreate creates both tables and
 * fills them from the shipped asset. init must run before getInstance, which otherwise returns
 * null. getSession wraps the writable database in a greenDAO DaoMaster session, built on the first
 * call and then reused. getDB returns the same helper's writable database.
 */
package com.nordazo.huiyou.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvabex.tourism.greendao.gen.DaoMaster;
import com.selvabex.tourism.greendao.gen.DaoSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The bank database "bank.db". Made on first use from the list the app ships (assets/bank.txt: union number, bank,
 * branch, tab-separated): table BANK holds the branches, BANK_NAME the distinct bank names.
 */
public class GreenDaoManager {
    private static GreenDaoManager instance;
    private final SQLiteOpenHelper helper;
    private DaoSession session;

    private GreenDaoManager(final Context context) {
        helper = new SQLiteOpenHelper(context, "bank.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE BANK (id INTEGER PRIMARY KEY, BANK_CODE TEXT, BANK_NAME TEXT, BRANCH TEXT)");
                db.execSQL("CREATE TABLE BANK_NAME (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT)");
                // Runs only when the database file does not exist yet. SQLiteOpenHelper runs
                // onCreate inside a transaction, so the RuntimeException thrown on a read failure
                // rolls back the whole creation.
                try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("bank.txt"), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = in.readLine()) != null) {
                        // Blank lines are skipped. A line's tab-separated fields fill the three
                        // placeholders in order; for example "code<TAB>bank<TAB>branch" becomes
                        // one BANK row.
                        if (!line.isEmpty()) db.execSQL("INSERT INTO BANK (BANK_CODE, BANK_NAME, BRANCH) VALUES (?, ?, ?)", line.split("\t"));
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                // Must run after the file has been read, because it derives BANK_NAME from the
                // rows just inserted into BANK.
                db.execSQL("INSERT INTO BANK_NAME (NAME) SELECT DISTINCT BANK_NAME FROM BANK ORDER BY id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    // MyApp.onCreate: the database opens on first use
    public static void init(Context context) {
        instance = new GreenDaoManager(context);
    }

    public static GreenDaoManager getInstance() {
        return instance;
    }

    public synchronized DaoSession getSession() {
        // Synchronized so that two threads cannot each build a session. The first call also
        // triggers database creation if the file is new.
        if (session == null) session = new DaoMaster(getDB()).newSession();
        return session;
    }

    public SQLiteDatabase getDB() {
        return helper.getWritableDatabase();
    }
}
