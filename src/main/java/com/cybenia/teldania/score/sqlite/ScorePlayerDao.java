/*
 * Persists each player's part of a score in tb_scoreplayer: the owning score, the player, the tee
 * ground and five per-hole lists. Each list is flattened to one comma-joined text column on write
 * and split back on read, so a list [4, 5, 3] is stored as "4,5,3". save chooses modify or add by
 * looking up the local id. add first stores the player and tee ground through the PlayerDao and
 * TeeGroundDao this class owns, and findByScore uses the same DAOs to rebuild the linked objects.
 */
package com.cybenia.teldania.score.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cybenia.teldania.common.SQLiteHelper;
import com.cybenia.teldania.score.model.Score;
import com.cybenia.teldania.score.model.ScorePlayer;
import com.cybenia.teldania.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ScorePlayerDao extends SQLiteHelper {

    protected PlayerDao playerDao;
    protected TeeGroundDao teeGroundDao;

    public ScorePlayerDao(Context context) {
        super(context);
        this.playerDao = new PlayerDao(context);
        this.teeGroundDao = new TeeGroundDao(context);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        StringBuilder sql = new StringBuilder();
        // The hole_* columns hold comma-joined text. SQLite does not enforce the varchar(50)
        // length, so longer lists are still stored in full.
        sql.append("create table if not exists tb_scoreplayer").append("(")
            .append("id integer primary key autoincrement,")
            .append("score_id integer,")
            .append("player_id integer,")
            .append("teeground_id integer,")
            .append("hole_number varchar(50),")
            .append("hole_put varchar(50),")
            .append("hole_fairway varchar(50),")
            .append("hole_bunker varchar(50),")
            .append("hole_punish varchar(50)")
        .append(");");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        // Drops every player row; onOpen rebuilds the empty table on the next open.
        db.execSQL("drop table if exists tb_scoreplayer;");
    }

    @Override
    public synchronized void close() {
        super.close();
        this.playerDao.close();
        this.teeGroundDao.close();
    }

    /**
     * Same upsert rule as ScoreDao.save: the row is updated when findById finds the local id,
     * otherwise it is inserted.
     */
    public void save(ScorePlayer entity){
        // Unlike ScoreDao.findById, the lookup here has no positive-id guard, so the choice
        // depends only on whether a row with that id exists.
        if(findById(entity.getLocalId())!=null){
            modify(entity);
        }else{
            add(entity);
        }
    }

    /**
     * Updates the row matching the local id without storing the player or tee ground again. A null
     * list is left out of the values, so its column keeps its old text instead of being cleared.
     */
    protected void modify(ScorePlayer scorePlayer){
        ContentValues values=new ContentValues();
        values.put("score_id",scorePlayer.getScore().getId());
        values.put("player_id",scorePlayer.getPlayer().getId());
        values.put("teeground_id",scorePlayer.getTeeGround().getId());
        if(scorePlayer.getHoleOfNumber()!=null)
            values.put("hole_number", StringUtils.join(scorePlayer.getHoleOfNumber(), ","));
        if(scorePlayer.getHoleOfPut()!=null)
            values.put("hole_put", StringUtils.join(scorePlayer.getHoleOfPut(), ","));
        if(scorePlayer.getHoleOfFairway()!=null)
            values.put("hole_fairway", StringUtils.join(scorePlayer.getHoleOfFairway(), ","));
        if(scorePlayer.getHoleOfBunker()!=null)
            values.put("hole_bunker", StringUtils.join(scorePlayer.getHoleOfBunker(), ","));
        if(scorePlayer.getHoleOfPunish()!=null)
            values.put("hole_punish", StringUtils.join(scorePlayer.getHoleOfPunish(), ","));
        SQLiteDatabase db = getWritableDatabase();
        db.update("tb_scoreplayer",values,"id=?",new String[]{String.valueOf(scorePlayer.getLocalId())});
    }

    protected void add(ScorePlayer entity){
        // The player and tee ground are stored first so that their ids exist in their own tables.
        // TeeGroundDao.add skips a ground that is already present.
        this.playerDao.add(entity.getPlayer());
        this.teeGroundDao.add(entity.getTeeGround());

        ContentValues values=new ContentValues();
        // ScoreDao.add and modify call setScore before save, so getScore() returns the owning
        // score here.
        values.put("score_id",entity.getScore().getId());
        values.put("player_id",entity.getPlayer().getId());
        values.put("teeground_id",entity.getTeeGround().getId());
        // A null list leaves its column NULL, and findByScore reads that back as a null array.
        if(entity.getHoleOfNumber()!=null)
            values.put("hole_number", StringUtils.join(entity.getHoleOfNumber(), ","));
        if(entity.getHoleOfPut()!=null)
            values.put("hole_put", StringUtils.join(entity.getHoleOfPut(), ","));
        if(entity.getHoleOfFairway()!=null)
            values.put("hole_fairway", StringUtils.join(entity.getHoleOfFairway(), ","));
        if(entity.getHoleOfBunker()!=null)
            values.put("hole_bunker", StringUtils.join(entity.getHoleOfBunker(), ","));
        if(entity.getHoleOfPunish()!=null)
            values.put("hole_punish", StringUtils.join(entity.getHoleOfPunish(), ","));
        SQLiteDatabase db = getWritableDatabase();
        db.insert("tb_scoreplayer",null,values);
        // This must follow the insert, because save and modify later match rows on the local id
        // set here.
        entity.setLocalId(getAutoIdenticalValue("tb_scoreplayer"));
    }

    /**
     * Returns every row whose score_id equals score.getId(), or an empty list if there are none.
     * Each row is linked back to the given score object, and its player and tee ground are loaded
     * with two more queries.
     */
    public List<ScorePlayer> findByScore(Score score){
        List<ScorePlayer> result=new ArrayList<ScorePlayer>();
        String sql="select id,score_id,player_id,teeground_id,hole_number,hole_put,hole_fairway,hole_bunker,hole_punish from tb_scoreplayer where score_id=?";
        Cursor cursor=getWritableDatabase().rawQuery(sql,new String[]{String.valueOf(score.getId())});
        if(cursor.moveToNext()){
            do{
                int playerId=cursor.getInt(cursor.getColumnIndex("player_id"));
                int teegroundId=cursor.getInt(cursor.getColumnIndex("teeground_id"));
                String holeOfNumberStr=cursor.getString(cursor.getColumnIndex("hole_number"));
                // StringUtils.split treats adjacent separators as one and drops empty tokens, so
                // "4,,3" reads back as ["4","3"], which is two entries where three were written.
                String[] holeOfNumber=holeOfNumberStr==null?null:StringUtils.split(holeOfNumberStr,",");

                String holeOfPutStr=cursor.getString(cursor.getColumnIndex("hole_put"));
                String[] holeOfPut=holeOfPutStr==null?null:StringUtils.split(holeOfPutStr,",");
                String holeOfFairwayStr=cursor.getString(cursor.getColumnIndex("hole_fairway"));
                String[] holeOfFairway=holeOfFairwayStr==null?null:StringUtils.split(holeOfFairwayStr,",");
                String holeOfBunkerStr=cursor.getString(cursor.getColumnIndex("hole_bunker"));
                String[] holeOfBunker=holeOfBunkerStr==null?null:StringUtils.split(holeOfBunkerStr,",");
                String holeOfPunishStr=cursor.getString(cursor.getColumnIndex("hole_punish"));
                String[] holeOfPunish=holeOfPunishStr==null?null:StringUtils.split(holeOfPunishStr,",");
                ScorePlayer scorePlayer=new ScorePlayer();
                scorePlayer.setId(cursor.getInt(cursor.getColumnIndex("id")));
                scorePlayer.setScore(score);
                scorePlayer.setPlayer(this.playerDao.findById(playerId));
                scorePlayer.setTeeGround(this.teeGroundDao.findById(teegroundId));

                scorePlayer.setHoleOfNumber(CollectionUtil.convert(holeOfNumber));
                scorePlayer.setHoleOfPut(CollectionUtil.convert(holeOfPut));
                scorePlayer.setHoleOfFairway(CollectionUtil.convert(holeOfFairway));
                scorePlayer.setHoleOfBunker(CollectionUtil.convert(holeOfBunker));
                scorePlayer.setHoleOfPunish(CollectionUtil.convert(holeOfPunish));
                result.add(scorePlayer);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return result;
    }
    /**
     * save uses this as an existence check. Although all columns are selected, only id is filled
     * on the returned object.
     */
    public ScorePlayer findById(int id){
        ScorePlayer scorePlayer=null;
        String sql="select id,score_id,player_id,teeground_id,hole_number,hole_put,hole_fairway,hole_bunker,hole_punish from tb_scoreplayer where id=?";
        Cursor cursor=getWritableDatabase().rawQuery(sql,new String[]{String.valueOf(id)});
        if(cursor.moveToNext()){
            scorePlayer=new ScorePlayer();
            scorePlayer.setId(cursor.getInt(cursor.getColumnIndex("id")));
        }
        cursor.close();
        return scorePlayer;
    }

    /**
     * Deletes one row by local id, as modify matches it; the player and tee ground rows are left
     * untouched.
     */
    protected void delete(ScorePlayer entity){
        SQLiteDatabase db = getWritableDatabase();
        // Matches on localId, as modify() does.
        db.delete("tb_scoreplayer","id=?",new String[]{String.valueOf(entity.getLocalId())});
    }

}
