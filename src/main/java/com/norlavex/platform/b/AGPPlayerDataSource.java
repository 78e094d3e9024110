package com.norlavex.platform.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norlavex.platform.a.AGPPlayer;

/**
 * The saved players, newest first.
 */
public class AGPPlayerDataSource extends SQLiteOpenHelper {
    private static final String TABLE = "players";

    public AGPPlayerDataSource(Context context) {
        super(context, "egls_agp_players.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : AGPPlayer.COLUMNS) sql.append(", ").append(column).append(" TEXT");
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * All players, newest first, with the columns of AGPPlayer.COLUMNS.
     */
    public Cursor getPlayers() {
        return getReadableDatabase().query(TABLE, AGPPlayer.COLUMNS, null, null, null, null, "_id DESC");
    }

    /**
     * Saves the player as the newest row, in place of an earlier row of the same uid.
     */
    public void savePlayer(AGPPlayer player) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, "egls_uid = ?", new String[]{player.getEglsUid()});
        db.insert(TABLE, null, new ContentValues(player.getValues()));
    }
}
