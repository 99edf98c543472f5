/*
 * Stores tee grounds in tb_teeground and writes each ground's hole list through the
 * TeeGroundHoleDao this class owns. add inserts only when findById finds no row. It writes the
 * entity's own id into the id column instead of letting autoincrement choose one. findById reads a
 * ground back with only its id and colour.
 */
package com.cybenia.teldania.score.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybenia.teldania.common.SQLiteHelper;
import com.cybenia.teldania.common.model.TeeGround;
import com.cybenia.teldania.common.model.TeeGroundHole;

public class TeeGroundDao extends SQLiteHelper {

    protected TeeGroundHoleDao teeGroundHoleDao;

    public TeeGroundDao(Context context) {
        super(context);
        this.teeGroundHoleDao = new TeeGroundHoleDao(context);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists tb_teeground").append("(")
                .append("id integer primary key autoincrement,")
                .append("courseground_id integer,")
                .append("color varchar(50)")
                .append(");");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        db.execSQL("drop table if exists tb_teeground;");
    }

    @Override
    public synchronized void close() {
        super.close();
        this.teeGroundHoleDao.close();
    }

    public void add(TeeGround entity){
        // findById returns null for ids of zero or less, so such grounds always reach the insert
        // with that id.
        if(findById(entity.getId())==null){
            ContentValues values = new ContentValues();
            values.put("id", entity.getId());
            // The colour is stored as the enum's text. findById parses it with TeeColor.valueOf,
            // which throws IllegalArgumentException unless the text equals a constant's name.
            values.put("color", entity.getColor().toString());
            values.put("courseground_id",entity.getCourseGround().getId());
            // The holes are written before the ground row, and TeeGroundHoleDao.add skips any hole
            // whose id is already present.
            for(TeeGroundHole teeGroundHole:entity.getHoleSpecList()){
                this.teeGroundHoleDao.add(teeGroundHole);
            }
            SQLiteDatabase db = getWritableDatabase();
            db.insert("tb_teeground", null, values);
        }
    }

    public TeeGround findById(int id){
        TeeGround teeGround=null;
        if(id>0){
            String sql = "select id,courseground_id,color from tb_teeground where id=?";
            Cursor cursor = getWritableDatabase().rawQuery(sql,new String[]{String.valueOf(id)});
            if (cursor.moveToNext()) {
                teeGround = new TeeGround();
                teeGround.setId(cursor.getInt(cursor.getColumnIndex("id")));
                // courseground_id is selected but not read back, and the hole list is not loaded,
                // so callers get only id and colour.
                teeGround.setColor(TeeGround.TeeColor.valueOf(cursor.getString(cursor.getColumnIndex("color"))));
            }
            cursor.close();
        }
        return teeGround;
    }

    protected void delete(TeeGround entity){
        SQLiteDatabase db = getWritableDatabase();
        db.delete("tb_teeground","id=?",new String[]{String.valueOf(entity.getId())});
    }
}
