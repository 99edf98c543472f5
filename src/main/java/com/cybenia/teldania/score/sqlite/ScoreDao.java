/*
 * Stores round scores in the tb_score table and rebuilds Score objects from it. Writes go through
 * save, which picks add or modify by looking up the local id with findById. add first writes the
 * course, the ground group and every ScorePlayer through the child DAOs this class owns, then
 * inserts the score row and copies the new key back into the score. The readers query by user, by
 * id or the whole table, and load linked rows through the same child DAOs, which close() shuts
 * down together with this helper.
 */
package com.cybenia.teldania.score.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybenia.teldania.common.SQLiteHelper;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.score.model.Score;
import com.cybenia.teldania.score.model.ScorePlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScoreDao extends SQLiteHelper {

    /**
     * Built in the constructor from the same Context and closed by close() after this helper, so
     * they live exactly as long as this DAO.
     */
    protected CourseDao courseDao;
    protected CourseGroundGroupDao courseGroundGroupDao;
    protected ScorePlayerDao scorePlayerDao;

    public ScoreDao(Context context) {
        super(context);
        this.courseDao = new CourseDao(context);
        this.courseGroundGroupDao = new CourseGroundGroupDao(context);
        this.scorePlayerDao = new ScorePlayerDao(context);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // The table is created on every open with "if not exists", so a fresh database, or one
        // whose table was dropped in onUpgrade, has it before the first query.
        super.onOpen(db);
        StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists tb_score").append("(")
            .append("id integer primary key autoincrement,")
            .append("course_id integer,")
            .append("round_time integer,")
            .append("coursegroundgroup_id integer,")
            .append("user_id integer")
        .append(");");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Dropping discards every stored score; onOpen recreates the empty table when the upgraded
        // database is opened.
        db.execSQL("drop table if exists tb_score;");
    }

    @Override
    public synchronized void close() {
        super.close();
        this.courseDao.close();
        this.courseGroundGroupDao.close();
        this.scorePlayerDao.close();
    }

    /**
     * Each matching row costs two more queries, one for the course and one for the ground group.
     * No match gives an empty list, not null.
     */
    public List<Score> findByUser(User user) {
        List<Score> scores = new ArrayList<Score>();
        String sql = "select id,course_id,round_time,coursegroundgroup_id from tb_score  where user_id=?";
        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(user.getId())});
        if (cursor.moveToNext()) {
            do {
                int courseID = cursor.getInt(cursor.getColumnIndex("course_id"));
                int coursegroundgroupID = cursor.getInt(cursor.getColumnIndex("coursegroundgroup_id"));
                Score score = new Score();
                // round_time holds the epoch milliseconds written by Date.getTime in add and
                // modify; for example, a stored 1000 becomes one second after the epoch.
                score.setRoundTime(new Date(cursor.getLong(cursor.getColumnIndex("round_time"))));
                score.setCourse(this.courseDao.findById(courseID));
                score.setCourseGroundGroup(this.courseGroundGroupDao.findById(coursegroundgroupID));
                scores.add(score);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return scores;
    }

    public int findCountByUser(User user) {
        int result = 0;
        // count(id) always returns exactly one row, so a result of 0 means the user has no scores.
        String sql = "select count(id) from tb_score  where user_id=?";
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(user.getId())});
        if (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Unlike findByUser, this returns null when the table is empty and fills only round time and
     * course. The local CourseDao is opened for the loop and closed after it.
     */
    public List<Score> findAll() {
        List<Score> result = null;
        String sql = "select id,course_id,round_time,coursegroundgroup_id from tb_score";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        if (cursor.moveToNext()) {
            CourseDao courseDao = new CourseDao(getContext());
            result = new ArrayList<Score>();
            do {
                Score score = new Score();
                score.setRoundTime(new Date(cursor.getLong(cursor.getColumnIndex("round_time"))));
                score.setCourse(courseDao.findById(cursor.getInt(cursor.getColumnIndex("course_id"))));
                result.add(score);
            } while (cursor.moveToNext());
            courseDao.close();
        }
        cursor.close();
        return result;
    }

    public Score findById(int id) {
        Score score = null;
        // An id of zero or less skips the query and returns null. A found row fills only id and
        // round time.
        if (id > 0) {
            String sql = "select id,course_id,round_time,coursegroundgroup_id from tb_score where id=?";
            Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(id)});
            if (cursor.moveToNext()) {
                score = new Score();
                score.setId(cursor.getInt(cursor.getColumnIndex("id")));
                score.setRoundTime(new Date(cursor.getLong(cursor.getColumnIndex("round_time"))));
            }
            cursor.close();
        }
        return score;
    }

    /**
     * Upsert keyed on getLocalId(): an existing row is updated, otherwise a new one is inserted.
     */
    public void save(Score score) {
        // Because findById returns null for non-positive ids, a score whose local id is 0 or less
        // always goes to add.
        if(findById(score.getLocalId())!=null){
            modify(score);
        }else{
            add(score);
        }
    }

    /**
     * Course and ground group are stored before the score row. Each ScorePlayer has this score set
     * as its owner and is saved before the insert, so its score_id is read from score.getId() as
     * it stands at that point.
     */
    protected void add(Score score) {
        this.courseDao.add(score.getCourse());
        this.courseGroundGroupDao.add(score.getCourseGroundGroup());
        for(ScorePlayer scorePlayer:score.getScorePlayers()){
            scorePlayer.setScore(score);
            this.scorePlayerDao.save(scorePlayer);
        }
        ContentValues values = new ContentValues();
        values.put("course_id", score.getCourse().getLocalId());
        values.put("round_time", score.getRoundTime().getTime());
        values.put("coursegroundgroup_id", score.getCourseGroundGroup().getId());
        // Without a user, user_id stays NULL, so findByUser and findCountByUser never see this
        // score.
        if(score.getUser()!=null){
            values.put("user_id", score.getUser().getId());
        }
        SQLiteDatabase db = getWritableDatabase();
        db.insert("tb_score", null, values);
        // This must follow the insert. The local id comes from getAutoIdenticalValue for tb_score,
        // and modify and delete later match rows on it.
        score.setLocalId(getAutoIdenticalValue("tb_score"));
    }

    /**
     * Each player is saved again, which may insert or update it, and then the row with the same
     * local id is updated. The course and ground group are not stored again here; only their ids
     * are rewritten.
     */
    public void modify(Score score){
        for(ScorePlayer scorePlayer:score.getScorePlayers()){
            scorePlayer.setScore(score);
            this.scorePlayerDao.save(scorePlayer);
        }
        ContentValues values = new ContentValues();
        values.put("course_id", score.getCourse().getLocalId());
        values.put("round_time", score.getRoundTime().getTime());
        values.put("coursegroundgroup_id", score.getCourseGroundGroup().getId());
        if(score.getUser()!=null){
            values.put("user_id", score.getUser().getId());
        }
        SQLiteDatabase db = getWritableDatabase();
        db.update("tb_score", values,"id=?",new String[]{String.valueOf(score.getLocalId())});
    }

    /**
     * Removes only the tb_score row keyed by local id. scorePlayerDao is not called, so the
     * matching tb_scoreplayer rows remain.
     */
    public void delete(Score score) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("tb_score", "id=?", new String[]{String.valueOf(score.getLocalId())});
    }
}
