/*
 * Stores users in tb_user with a remark name, a gender and an optional main picture, which goes
 * through the PictureDao this class owns. add inserts only when no row has the user's id and keeps
 * that id as the row key. findById rebuilds the user and loads the picture only when a positive
 * picture id was stored.
 */
package com.cybenia.teldania.score.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybenia.teldania.common.SQLiteHelper;
import com.cybenia.teldania.common.model.User;

public class UserDao extends SQLiteHelper {

    protected PictureDao pictureDao;

    public UserDao(Context context) {
        super(context);
        this.pictureDao = new PictureDao(context);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists tb_user").append("(")
                .append("id integer primary key autoincrement,")
                .append("remark_name varchar(50),")
                .append("gender varchar(50),")
                .append("picture_id integer")
        .append(");");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        db.execSQL("drop table if exists tb_user;");
    }

    @Override
    public synchronized void close() {
        super.close();
        this.pictureDao.close();
    }

    public void add(User entity){
        // This findById has no positive-id guard, so every id is looked up before the insert
        // decision.
        if(findById(entity.getId())==null){
            // The picture is stored first so that its id can be written into picture_id.
            if(entity.getMainPicture()!=null)
                this.pictureDao.add(entity.getMainPicture());
            ContentValues values = new ContentValues();
            values.put("id", entity.getId());
            values.put("remark_name", entity.getRemarkName());
            // The gender is stored as the enum's text and read back with Gender.valueOf, so it
            // must equal a constant's name; a null gender throws here before anything is inserted.
            values.put("gender", entity.getGender().toString());
            // Without a main picture, picture_id stays NULL and findById loads no picture.
            if(entity.getMainPicture()!=null)
                values.put("picture_id", entity.getMainPicture().getId());
            SQLiteDatabase db = getWritableDatabase();
            db.insert("tb_user", null, values);
        }
    }

    public User findById(int id){
        String sql = "select id,remark_name,gender,picture_id from tb_user where id=?";
        Cursor cursor = getWritableDatabase().rawQuery(sql,new String[]{String.valueOf(id)});
        User user=null;
        if (cursor.moveToNext()) {
            user = new User();
            user.setId(cursor.getInt(cursor.getColumnIndex("id")));
            user.setRemarkName(cursor.getString(cursor.getColumnIndex("remark_name")));
            user.setGender(User.Gender.valueOf(cursor.getString(cursor.getColumnIndex("gender"))));
            int pictureId = cursor.getInt(cursor.getColumnIndex("picture_id"));
            // Only a positive picture id triggers the PictureDao lookup; otherwise the main
            // picture is left unset.
            if (pictureId > 0)
                user.setMainPicture(this.pictureDao.findById(pictureId));
        }
        cursor.close();
        return user;
    }

    protected void delete(User entity){
        SQLiteDatabase db = getWritableDatabase();
        db.delete("tb_user","id=?",new String[]{String.valueOf(entity.getId())});
    }
}
