/*
 * Keeps the app's local SQLite store: proposals queued for upload, display items fetched from a
 * server with their watch and evaluation progress, and inventory headers with their detail lines.
 * Each method gets the helper's database and runs one query or write. Upload progress lives in
 * text columns. A proposal's state goes from "0" to "1" once sent. A display row's state_watch and
 * state_evalution each go from "0" (untouched) to "1" (done locally, waiting) to "2" (marked
 * sent). The check_ methods tell a sender whether any row is pending, the get_ methods return the
 * first pending row, and the update_ methods move that row to its next state.
 */
package com.privotix.dreamsoft.smasoft;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Sqllit_db extends SQLiteOpenHelper {
    /**
     * File name given to the helper; with version 1 in the constructor, onCreate runs only when
     * this file does not exist yet.
     */
    public static final String dbname = "data.db";

    public Sqllit_db(Context context) {
        // Version 1: raising this number makes the helper call onUpgrade on the next open.
        super(context, dbname, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column but id is TEXT, so state holds the strings "0" and "1" that the LIKE
        // queries below compare against.
        db.execSQL("create table proposals (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT,sys_num TEXT,date TEXT,state TEXT)");
        // Column order fixes the getString indexes used below: 0 id, 1 dis_id, 2 dis_title, 3
        // dis_text, 4 dis_photo, 5 dis_expiry, 6 date_watch, 7 evauation, 8 state_watch, 9
        // state_evalution, 10 dis_mov. dis_id holds the server's id, beside the local
        // autoincrement id.
        db.execSQL("create table display (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "dis_id int,dis_title TEXT,dis_text TEXT,dis_photo TEXT,dis_expiry DATE" +
                ",date_watch TEXT ,evauation TEXT,state_watch TEXT,state_evalution TEXT," +
                "dis_mov TEXT)");
        // The inventory calls read id first (column 0); Web_sys joins inventory_dit to it.
        db.execSQL("create table if not exists inventory (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "inv_date TEXT,inv_store TEXT,inv_point TEXT)");
        // inv_id holds an inventory row's id, but the table declares no foreign-key constraint on
        // it.
        db.execSQL("create table if not exists inventory_dit (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "inv_id int,bar_num TEXT,qua TEXT,expiry_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

        // Only proposals and display are dropped, losing their rows. The inventory tables survive,
        // and the "if not exists" in onCreate lets it run again without error.
        db.execSQL("DROP TABLE IF EXISTS proposals");
        db.execSQL("DROP TABLE IF EXISTS display");
        onCreate(db);
    }

    // Start proposals
    public boolean insert_proposals(String ititle, String isys, String idate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("title", ititle);
        contentValues.put("sys_num", isys);
        contentValues.put("date", idate);
        // New proposals start at "0", the pending mark that the three proposal queries below look
        // for.
        contentValues.put("state", "0");
        long result = db.insert("proposals", null, contentValues);


        // insert returns the new row id, or -1 on failure, so the boolean reports only success.
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }
    public boolean check_data_not_send() {
        SQLiteDatabase db = this.getReadableDatabase();
        // LIKE '0' with no wildcard matches the same rows as state = '0', so the result is just
        // whether any unsent proposal exists.
        Cursor c = db.rawQuery("select * from proposals WHERE state LIKE '0'", null);
        boolean result=c.moveToFirst();
        return result;
    }

    public ArrayList get_data_not_send() {
        ArrayList list = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from proposals WHERE state LIKE '0'", null);
        // Call check_data_not_send first: the reads below need at least one pending row. Returns
        // id, title, sys_num and date (columns 0 to 3) of the first pending row, leaving out
        // state.
        c.moveToFirst();
        list.add(c.getString(0));
        list.add(c.getString(1));
        list.add(c.getString(2));
        list.add(c.getString(3));
        return list;
    }
    public int cuont_proposals_not_send() {
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from proposals WHERE state LIKE '0'", null);

        // Counts by stepping through every pending row. For example, three rows at "0" give 3, and
        // none gives 0.
        if (c.moveToFirst()) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                count += 1;

                c.moveToNext();
            }
        } else {
            count = 0;
        }

        return count;
   }

    public boolean update_data(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("state", "1");
        // Marks the proposal as sent. Returns true whatever number of rows changed, including zero
        // for an unknown id.
        db.update("proposals", contentValues, "id=?", new String[]{id});
        return true;
    }
    //end proposals



        //Sart display

public int check_last_id()
    {
        int last=0;
        SQLiteDatabase db = this.getReadableDatabase();
        // Descending dis_id puts the highest server id first, and column 1 is dis_id. An empty
        // table yields 0. Sreves sends this value as maxid in its fetch URL.
        Cursor c = db.rawQuery("SELECT * FROM display ORDER BY dis_id DESC", null);
        if (c.moveToFirst()) {
        c.moveToFirst();
        last= Integer.parseInt(c.getString(1));

    }
return last;
    }
    public boolean insert_display(String dis_id, String dis_title, String dis_text
            ,String dis_photo,String dis_expiry,String dis_mov) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("dis_id", dis_id);
        contentValues.put("dis_title", dis_title);
        contentValues.put("dis_text", dis_text);
        contentValues.put("dis_photo", dis_photo);
        contentValues.put("dis_expiry", dis_expiry);
        // date_watch holds placeholder text until update_data_watch writes a real timestamp.
        // Evaluation and both state columns start at "0".
        contentValues.put("date_watch", "sss");
        contentValues.put("evauation", "0");
        contentValues.put("state_watch", "0");
        contentValues.put("state_evalution", "0");
        contentValues.put("dis_mov", dis_mov);

        long result = db.insert("display", null, contentValues);


        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public ArrayList get_news() {
        ArrayList<Listitem>list =new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        // Newest local rows first. Each Listitem gets columns 0, 2, 3, 5 and 8 (id, title, text,
        // expiry, state_watch). On an empty table isAfterLast is true at once, so an empty list
        // comes back.
        Cursor c = db.rawQuery("select * from display ORDER BY id DESC ", null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Listitem s = new Listitem(Integer.parseInt(c.getString(0)), c.getString(2), c.getString(3),
                    c.getString(5),c.getString(8));
            list.add(s);

            c.moveToNext();
        }


        return list;
    }

    public ArrayList get_the_news(String id) {
        ArrayList list = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        // The argument carries no wildcard here, so LIKE selects the row with that local id.
        // Returns columns 0 to 5, from id through dis_expiry, and the row must exist.
        Cursor c = db.rawQuery("select * from display WHERE id LIKE ?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        list.add(c.getString(0));
        list.add(c.getString(1));
        list.add(c.getString(2));
        list.add(c.getString(3));
        list.add(c.getString(4));
        list.add(c.getString(5));

        return list;
    }



    public boolean update_data_watch(String id) {
        Calendar c = Calendar.getInstance();
        // A 24-hour clock, with English day and month names whatever the device's locale.
        SimpleDateFormat df = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
        String formattedDate = df.format(c.getTime());
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("date_watch", formattedDate);
        // state_watch "1" is what check_data_not_send_watch looks for, so this row becomes pending
        // for upload.
        contentValues.put("state_watch", "1");
        db.update("display", contentValues, "id=?", new String[]{id});
        return true;
    }
//swervice get data and send

    //get watched rows that are not yet sent to the network
    public ArrayList get_data_not_send_whatc() {
        ArrayList list = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        // Needs at least one row at state_watch "1", so check_data_not_send_watch should run
        // first. Returns dis_mov, date_watch and local id (columns 10, 6, 0) of the first such
        // row.
        Cursor c = db.rawQuery("select * from display WHERE state_watch LIKE '1'", null);
        c.moveToFirst();
        list.add(c.getString(10));
        list.add(c.getString(6));
        list.add(c.getString(0));
        return list;
    }
    public int cuont_proposals_not_send_watch() {
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from display WHERE state_watch LIKE '1'", null);

        // Same counting walk as for proposals, over rows at state_watch "1".
        if (c.moveToFirst()) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                count += 1;

                c.moveToNext();
            }
        } else {
            count = 0;
        }

        return count;
    }
    public boolean update_data_send_watch(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // "2" takes the row out of every state_watch '1' query, so it is not picked up again.
        contentValues.put("state_watch", "2");
        db.update("display", contentValues, "id=?", new String[]{id});
        return true;
    }
    public boolean check_data_not_send_watch() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from display WHERE state_watch LIKE '1'", null);
        boolean result=c.moveToFirst();
        return result;
    }
    public boolean check_watch_or_no(String id) {


        SQLiteDatabase db = this.getReadableDatabase();
        // True only for an existing row still at state_watch "0". Rows at "1" or "2", or a missing
        // id, give false.
        Cursor c = db.rawQuery("select * from display WHERE state_watch LIKE '0' and id LIKE ?",
                new String[]{String.valueOf(id)});
        boolean result=c.moveToFirst();
        return result;
    }
    //end watch

    //start ebauation


    public boolean update_data_evauation(String id,String evauation) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Sets state_evalution to "1", which check_evauation_net_send and
        // get_data_not_send_evauation look for.
        contentValues.put("evauation", evauation);
        contentValues.put("state_evalution", "1");
        db.update("display", contentValues, "id=?", new String[]{id});
        return true;
    }

    public boolean check_evauation(String id) {

        SQLiteDatabase db = this.getReadableDatabase();
        // True only for an existing row whose evaluation state is still "0"; once rated or sent,
        // it returns false.
        Cursor c = db.rawQuery("select * from display WHERE id LIKE ? and state_evalution LIKE '0'"
                , new String[]{String.valueOf(id)});
       boolean result=c.moveToFirst();
        return result;
    }
    public boolean check_evauation_net_send() {


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("select * from display WHERE state_evalution LIKE '1'", null);
        boolean result=c.moveToFirst();
        return result;
    }

    //get evaluated rows that are not yet sent to the network
    public ArrayList get_data_not_send_evauation() {
        ArrayList list = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        // Needs a row at state_evalution "1", so check_evauation_net_send goes first. Returns
        // dis_mov, evauation and id (columns 10, 7, 0) of the first such row.
        Cursor c = db.rawQuery("select * from display WHERE state_evalution LIKE '1'", null);
        c.moveToFirst();
        list.add(c.getString(10));
        list.add(c.getString(7));
        list.add(c.getString(0));
        return list;
    }





    public boolean update_data_send_evauation(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // "2" removes the row from the state_evalution '1' queries.
        contentValues.put("state_evalution", "2");
        db.update("display", contentValues, "id=?", new String[]{id});
        return true;
    }
    //end ebauation




    //start inventory

    public boolean insert_inventory(String date_inv, String store, String point) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("inv_date", date_inv);
        contentValues.put("inv_store", store);
        contentValues.put("inv_point", point);
        // Same -1 failure convention as the other inserts.
        long result = db.insert("inventory", null, contentValues);


        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }



    public int lastId_inventory ()
    {

        int last;
        SQLiteDatabase db = this.getReadableDatabase();
        // Highest id plus one. For example, ids 1 to 4 give 5, and an empty table gives 1. With
        // AUTOINCREMENT, ids of deleted rows are not reused, so the id of the next insert can be
        // higher than this.
        Cursor c = db.rawQuery("SELECT * FROM  inventory ORDER BY id DESC", null);
        if (c.moveToFirst()) {
            c.moveToFirst();
            last= Integer.parseInt(c.getString(0)) +1;

        }
        else
            last=1;

        return last;
    }
    public boolean check_inventory(String store,String point) {

        Calendar calendar = Calendar.getInstance();
        // No Locale is given, so the date uses the device default. A row matches only if
        // insert_inventory stored inv_date as the same yyyy-MM-dd text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String strdate = sdf.format(calendar.getTime());
        SQLiteDatabase db = this.getReadableDatabase();
        // True when an inventory for this store and point already exists for today. LIKE ignores
        // ASCII case and treats % or _ in the arguments as wildcards.
        Cursor c = db.rawQuery("SELECT * FROM  inventory where inv_store like ? and inv_point like ? and inv_date like ?",
                new String[]{String.valueOf(store), String.valueOf(point), strdate});
        if (c.moveToFirst()) {
            return true;
        }
        else
            return false;


    }


}
