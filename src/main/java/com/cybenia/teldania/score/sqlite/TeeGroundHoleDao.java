/*
 * Stores tee-ground holes, each a distance plus a link to a hole, in tb_teegroundhole. A row is
 * inserted only when the entity's id is not found, and that id is kept as the row key. The linked
 * Hole is written and read through the HoleDao this class owns, so findById returns the distance
 * together with an already loaded Hole.
 */
package com.cybenia.teldania.score.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybenia.teldania.common.SQLiteHelper;
import com.teldania.golf.model.score.Hole;
import com.cybenia.teldania.common.model.TeeGroundHole;

public class TeeGroundHoleDao extends SQLiteHelper {

    protected HoleDao holeDao;

    public TeeGroundHoleDao(Context context) {
        super(context);
        this.holeDao=new HoleDao(context);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists tb_teegroundhole").append("(")
                .append("id integer primary key autoincrement,")
                .append("distance integer,")
                .append("hole_id integer")
        .append(");");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        db.execSQL("drop table if exists tb_teegroundhole;");
    }

    @Override
    public synchronized void close() {
        super.close();
        this.holeDao.close();
    }

    public void add(TeeGroundHole entity){
        // An id of zero or less makes findById return null without a query, so such entities
        // always reach the insert.
        if(findById(entity.getId())==null){
            ContentValues values = new ContentValues();
            values.put("id", entity.getId());
            values.put("distance", entity.getDistance());
            // The hole id is read before holeDao.add runs. A null hole throws a
            // NullPointerException here, before either table is written.
            values.put("hole_id",entity.getHole().getId());
            this.holeDao.add(entity.getHole());
            SQLiteDatabase db = getWritableDatabase();
            db.insert("tb_teegroundhole", null, values);
        }
    }

    public TeeGroundHole findById(int id){
        TeeGroundHole teeGroundHole=null;
        if(id>0){
            String sql = "select id,distance,hole_id from tb_teegroundhole where id=?";
            Cursor cursor = getWritableDatabase().rawQuery(sql,new String[]{String.valueOf(id)});
            if (cursor.moveToNext()) {
                teeGroundHole = new TeeGroundHole();
                teeGroundHole.setId(cursor.getInt(cursor.getColumnIndex("id")));
                teeGroundHole.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
                // Each found row costs one more query through HoleDao for its linked hole.
                Hole hole=this.holeDao.findById(cursor.getInt(cursor.getColumnIndex("hole_id")));
                teeGroundHole.setHole(hole);
            }
            cursor.close();
        }
        return teeGroundHole;
    }

    protected void delete(TeeGroundHole entity){
        SQLiteDatabase db = getWritableDatabase();
        db.delete("tb_teegroundhole","id=?",new String[]{String.valueOf(entity.getId())});
    }
}
