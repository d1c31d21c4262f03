/*
 * Reads and writes the questions and driverinfo tables, one tally at a time. A caller builds the
 * object, calls openDb to get the writable database, runs any of the methods, then calls closeDb;
 * every method works through the db field that openDb sets. saveQuestionAnswer keeps one answer
 * row per question id and tally by checking isAlreadySaved, then either updating or inserting. The
 * read methods turn rows into JSON or QuestionData objects, and the query methods catch their own
 * exceptions, returning false or an empty result instead of throwing.
 */
package com.example.safexpresspropeltest.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.safexpresspropeltest.model.QuestionData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverDbOprs {
    /**
     * Null until openDb runs; without it, the query methods fail inside their try blocks and
     * return false or empty results.
     */
    private SQLiteDatabase db;
    private DbHelper helper;
    private Context ctx;
    public DriverDbOprs(Context ctx) {
        this.ctx=ctx;
        helper=new DbHelper(ctx)  ;
    }
    public void openDb(){
        db=helper.getWritableDatabase();
    }
    /**
     * Unlike the query methods, this has no guard: calling it before openDb throws a
     * NullPointerException to the caller.
     */
    public void closeDb() {
        db.close();
    }

    /**
     * Upserts on the pair (quesid, tally). For example, saving id "3" on tally "T1" first inserts
     * a row; saving it again with "no" updates that row's answer and leaves question, crdt and
     * crby as first stored. Returns whether the chosen insert or update changed a row.
     */
    public boolean saveQuestionAnswer(String question,String id,String ans,String tally,String crdt,String crby){
        boolean success=false;
        try{
            if (isAlreadySaved(id,tally))
                success=updateAnswer(id,ans,tally);
           else
                success=insertQuestions(question,id,ans,tally,crdt,crby);
        }catch(Exception e){e.printStackTrace();}
        return success;
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on error, so success means a positive
     * row id. Calling this directly, instead of through saveQuestionAnswer, can add a second row
     * for the same quesid and tally.
     */
    public boolean insertQuestions(String question, String id, String ans,String tally, String crdt, String crby) {
        boolean success=false;
        try{
            ContentValues values=new ContentValues();
            values.put("question",question);
            values.put("answer",ans);
            values.put("tally",tally);
            values.put("quesid",id);
            values.put("crdt",crdt);
            values.put("crby",crby);
           if( db.insert("questions",null,values)>0)
               success=true;
        }catch (Exception e){e.printStackTrace();}
        return success;
    }

    /**
     * Only the row count matters here; the cursor is closed before the result is returned.
     */
    public boolean isAlreadySaved(String id, String tally) {
        boolean success=false;
        try{
            String qry="select * from questions where tally=? and quesid=?";
            Cursor c=db.rawQuery(qry,new String[]{String.valueOf(tally),String.valueOf(id)});
            if (c!=null && c.getCount()>0){
                success=true;
            }
            if (c!=null) c.close();
        }catch (Exception e){e.printStackTrace();}
        return success;
    }

    /**
     * quesid is rewritten with the same value it is matched on, so only answer actually changes.
     * Returns true when at least one row matched.
     */
    public boolean updateAnswer(String id, String ans,String tally) {
        boolean success=false;
        try{
            ContentValues values=new ContentValues();
            values.put("answer",ans);
            values.put("quesid",id);
            if(db.update("questions",values,"quesid=? and tally=?",new String[]{String.valueOf(id),String.valueOf(tally)})>0)
                success=true;
        }catch (Exception e){e.printStackTrace();}
        return success;
    }

    /**
     * True when a stored answer for this question and tally is exactly 'yes'. SQLite's default
     * text comparison is case-sensitive, so 'Yes' does not match here, while getQuestionsDetails
     * and getQuestionData do treat it as selected. The ORDER BY has no effect on this count-based
     * result.
     */
    public boolean getSelectedChoiceYes(String id,String tally) {
        boolean isSelected=false;
        try{
            String qry="select * from questions where quesid=? and tally=? and answer='yes' order by _id desc";
            Cursor c=db.rawQuery(qry,new String[]{String.valueOf(id),String.valueOf(tally)});
            if (c!=null && c.getCount()>0){
                isSelected=true;
            }
            if (c!=null) c.close();
        }catch (Exception e){e.printStackTrace();}
        return isSelected;
    }

    /**
     * Counterpart of getSelectedChoiceYes for the exact answer 'no'; both methods return false
     * when no row exists or when some other value is stored.
     */
    public boolean getSelectedChoiceNo(String id,String tally) {
        boolean isSelected=false;
        try{
            String qry="select * from questions where quesid=? and tally=? and answer='no'";
            Cursor c=db.rawQuery(qry,new String[]{String.valueOf(id),String.valueOf(tally)});
            if (c!=null && c.getCount()>0){
                isSelected=true;
            }
            if (c!=null) c.close();
        }catch (Exception e){e.printStackTrace();}
        return isSelected;
    }

    /**
     * Reads only the newest driverinfo row for the tally (highest _id first, then moveToFirst) and
     * returns an empty JSONObject when there is none.
     */
    public JSONObject getDriverDetails(String tallyNo) {
        JSONObject object=new JSONObject();
        try{
            String qry="select * from driverinfo where tally=? order by _id desc";
            Cursor c=db.rawQuery(qry,new String[]{String.valueOf(tallyNo)});
            if (c!=null && c.getCount()>0){
                c.moveToFirst();
                // Columns are read by position, so these indexes follow the column order in
                // Dto.create_tab_driver: 11 tallyid, 12 doctype, 13 brid, 7 date, 10 vehicle, 2
                // name, 5 licenceno, 3 and 4 the two mobiles, 8 user and 6 sealno. The image blob
                // at 9 is skipped, and reordering that CREATE statement breaks this mapping.
                object.put("docid",c.getString(11));
                object.put("doctype",c.getString(12));
                object.put("brid",c.getString(13));
                object.put("crdt",c.getString(7));
                object.put("vehicle",c.getString(10));
                object.put("drivername",c.getString(2));
                object.put("driverlicno",c.getString(5));
                object.put("mobile1",c.getString(3));
                object.put("mobile2",c.getString(4));
                object.put("crby",c.getString(8));
                object.put("sealno",c.getString(6));
            }
            if (c!=null) c.close();
        }catch (Exception e){e.printStackTrace();}
        return object;
    }

    /**
     * Builds one JSON object per question row for the tally, newest first; returns an empty array
     * when the tally has no rows.
     */
    public JSONArray getQuestionsDetails(String tallyNo) {
        JSONArray jsonarr=new JSONArray();
        try{
            String qry="select * from questions where tally=? order by _id desc";
            Cursor c=db.rawQuery(qry,new String[]{String.valueOf(tallyNo)});
            if (c!=null && c.getCount()>0){
                c.moveToFirst();
                do{
                    JSONObject obj=new JSONObject();
                    // Indexes follow Dto.questions: 1 question, 2 answer, 3 quesid (stored as text
                    // but read here as an int), 5 crdt and 6 crby.
                    obj.put("id",c.getInt(3));
                    obj.put("question",c.getString(1));
                    String ans=c.getString(2);
                    // A null answer throws here; the exception is caught below, and the objects
                    // already added are what gets returned.
                    obj.put("answer",ans.toLowerCase());
                    obj.put("crdt",c.getString(5));
                    obj.put("crby",c.getString(6));
                    // isSelected is true only for 'yes' in any letter case; 'no', an empty string
                    // and any other text give false.
                    if (ans.equalsIgnoreCase("yes")){
                        obj.put("isSelected",true);
                    }
                    else {
                        obj.put("isSelected",false);
                    }
                    jsonarr.put(obj);
                }while (c.moveToNext());
                c.close();
            }
        }catch (Exception e){e.printStackTrace();}
        return jsonarr;
    }

    /**
     * Reads the same rows and column positions as getQuestionsDetails, but returns QuestionData
     * objects and keeps the answer in its stored case.
     */
    public List<QuestionData> getQuestionData(String tallyNo) {
        List<QuestionData> datas=new ArrayList<>();
        try{
            String qry="select * from questions where tally=? order by _id desc";
            Cursor c=db.rawQuery(qry,new String[]{String.valueOf(tallyNo)});
            if (c!=null && c.getCount()>0){
                c.moveToFirst();
                do{
                    QuestionData data=new QuestionData();
                    data.setId(c.getInt(3));
                    data.setQuestions(c.getString(1));
                    String ans=c.getString(2);
                    data.setAnswer(ans);
                    if (ans.equalsIgnoreCase("yes"))
                        data.setSelected(true);
                    else
                        data.setSelected(false);
                    datas.add(data);
                }while (c.moveToNext());
                c.close();
            }
        }catch (Exception e){e.printStackTrace();}
        return datas;
    }
}
