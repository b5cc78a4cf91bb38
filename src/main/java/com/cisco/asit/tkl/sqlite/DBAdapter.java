/*
 * Static access layer over one SQLite table of customer notifications. init must run first with a
 * Context to build the shared DataBaseHelper, because every other method calls open, which asks
 * that helper for a writable database. Rows go in through addCustomerData, come back newest first
 * from getAllCustomerData, and have their status flag changed by row id in updateCustomerData. The
 * read methods choose the name to match through TKLMobile.isSuperUser, so a super user queries
 * rows stored under TKLMobile.strSuperUser instead of the passed name.
 */
package com.cisco.asit.tkl.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cisco.asit.tkl.mobile.TKLMobile;

import java.util.ArrayList;
import java.util.List;

public class DBAdapter {
    public final static String KEY_CUSTOMER_NAME = "customer_name";
    public final static String KEY_NOTIFICATION_DESC = "notification_desc";
    public final static String KEY_NOTIFICATION_STATUS = "notification_status";
    public final static String KEY_ID = "_id";

    public final static String CUSTOMER_TABLE = "tbl_customer";
    public final static String DATABASE_NAME = "DB_sqllite";

    public final static boolean DEBUG = true;

    public final static int DATABASE_VERSION = 1;
    public final static String LOG_TAG = "DBAdapter";// logging tag
    /**
     * onUpgrade drops each table listed here, so a new table must be added here as well to be
     * rebuilt on a version change.
     */
    private final static String[] ALL_TABLES = new String[] { CUSTOMER_TABLE};

    // Create Query for tables for this database

    private static final String CUSTOMER_CREATE = "create table "
            + CUSTOMER_TABLE + "(" + KEY_ID + " "
            + "integer primary key autoincrement, " + KEY_CUSTOMER_NAME + " "
            + "text not null, " + KEY_NOTIFICATION_DESC + " " + "text not null, "
            + " " + KEY_NOTIFICATION_STATUS + " " + "integer default 0);";


    /**
     * Shared by all static methods; init sets it only while it is null, so a later init with
     * another Context does not replace it.
     */
    private static DataBaseHelper DBHelper = null;

    protected DBAdapter() {}

    public static void init(Context context) {
        if (DBHelper == null) {
            DBHelper = new DataBaseHelper(context);
        }
    }


    //It is used to open writable database
    //@return writableDatabase
    private synchronized static SQLiteDatabase open() throws SQLException {

        // getWritableDatabase runs DataBaseHelper.onCreate when the file is first made, or
        // onUpgrade when DATABASE_VERSION is higher than the stored version.
        return DBHelper.getWritableDatabase();
    }

    //it is used to escapes special characters
    private static String sqlEscapeString(String aString) {
        // Starts as the empty string, which is also what a null input returns.
        String aReturn = "";
        try {
            if (aString!=null) {
                aReturn = DatabaseUtils.sqlEscapeString(aString);

                // DatabaseUtils.sqlEscapeString doubles each single quote and wraps the text in
                // single quotes; the callers add their own quotes, so the outer pair is cut off,
                // e.g. O'Neil becomes 'O''Neil' and then O''Neil.
                aReturn = aReturn.substring(1, aReturn.length() - 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
            aReturn = aString;

        }
        return aReturn;


    }

    // add customer data values in database
    public static boolean addCustomerData(CustomerData UData){
        boolean localflag = false;
        try {
            SQLiteDatabase db = open();
            ContentValues cVal = new ContentValues();



            cVal.put(KEY_CUSTOMER_NAME, UData.getCustomerName());
            cVal.put(KEY_NOTIFICATION_DESC, UData.getNotificationDesc());
            // A boolean put is stored by SQLite as 1 or 0, which getAllCustomerData later compares
            // with "1".
            cVal.put(KEY_NOTIFICATION_STATUS, UData.getNotificationStatus());


            // Inserting Row
            db.insert(CUSTOMER_TABLE, null, cVal);
            // The database is closed after each write, and the next call reopens it through open.
            db.close();
            localflag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localflag;
    }


    // fetch All customer datas from database
    public static List<CustomerData> getAllCustomerData(String customername) {
        List<CustomerData> contactList ;
        try {
            contactList  = new ArrayList<CustomerData>();
            // Select All Query
            String selectQuery = "SELECT  * FROM " + CUSTOMER_TABLE + " WHERE "+KEY_CUSTOMER_NAME+" = '"+sqlEscapeString(TKLMobile.isSuperUser?TKLMobile.strSuperUser: customername)+"' ORDER BY "+KEY_ID+ " DESC";

            SQLiteDatabase db = open();
            Cursor cursor = db.rawQuery(selectQuery, null);


            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    // Columns are read by position in the order CUSTOMER_CREATE defines them: 0
                    // id, 1 name, 2 description, 3 status.
                    CustomerData contact = new CustomerData();
                    contact.setID(Integer.parseInt(cursor.getString(0)));
                    contact.setCustomerName(cursor.getString(1));
                    contact.setNotificationDesc(cursor.getString(2));
                    // Status is stored as 0 or 1 and read back as text, so "1" maps to true and
                    // "0" to false.
                    contact.setNotificationStatus(cursor.getString(3).equals("1"));
                    // Adding contact to list
                    contactList.add(contact);
                } while (cursor.moveToNext());
            }
            cursor.close();

        }catch (Exception e) {
            e.printStackTrace();
            // Callers get null when the query fails and an empty list when no rows match, so they
            // must handle both cases.
            contactList = null;
        }
        // return contact list
        return contactList;
    }


    //used to update notification status
    public static int updateCustomerData(String rowId,boolean status) {

        // This method has no try block, so a database error reaches the caller. It returns the
        // number of rows changed: 1 when rowId matches a row, 0 when it does not.
        SQLiteDatabase db = open();
        ContentValues values = new ContentValues();
        values.put(KEY_NOTIFICATION_STATUS,status);
        // Updating Row
        int value = db.update(CUSTOMER_TABLE, values, KEY_ID + " = ?",
                new String[] { rowId });
        db.close();
        return value;
    }



    //used to get no. of records based on customer name
    public static boolean getNoOfRecords(String customerName) {

        boolean flag = false;
        String selectQuery;
        String customer_name = sqlEscapeString(TKLMobile.isSuperUser?TKLMobile.strSuperUser:customerName);

        if(customer_name!=null) {
            selectQuery = "SELECT  count(*) FROM " + CUSTOMER_TABLE + " WHERE "+KEY_CUSTOMER_NAME+" = '"+customer_name+"'";

            SQLiteDatabase db = open();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if(cursor!=null){
                // count(*) always returns one row; e.g. a count of 3 gives true and a count of 0
                // gives false.
                if(cursor.moveToFirst() && cursor.getInt(0)>0){
                    flag = true;
                }
                cursor.close();
            }
        }

        return flag;
    }

    //used to get unread notifications count to show in notifications popup
    //@param customername
    //@return unread count
    public static int getCustomerUnreadNotificationCount(String customername) {

        try {
            String customer_name = sqlEscapeString(TKLMobile.isSuperUser?TKLMobile.strSuperUser:customername);
            if (customer_name != null) {

                // Unread rows are those with status 0. The text '0' is compared against an
                // integer-affinity column, so SQLite converts it to a number before matching.
                String selectQuery = "SELECT  * FROM " + CUSTOMER_TABLE + " WHERE " +
                        "" + KEY_CUSTOMER_NAME + " = " + "'" + customer_name +
                        "' AND " + KEY_NOTIFICATION_STATUS + " = '0'";

                SQLiteDatabase db = open();
                Cursor cursor = db.rawQuery(selectQuery, null);


                if (cursor.moveToFirst()) {
                    cursor.close();
                    return cursor.getCount();
                     } else {
                    cursor.close();
                }


            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when an exception is thrown or when no unread row is found; both cases yield 0.
        return 0;
    }
    /*************************************************
     * DataBaseHelper
     ***************************************************/
    private static class DataBaseHelper extends SQLiteOpenHelper {

        /**
         * The version passed here is compared with the stored one to choose between onCreate and
         * onUpgrade.
         */
        public DataBaseHelper(Context context) {
            super(context, DBAdapter.DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creating tables
            try {
                db.execSQL(CUSTOMER_CREATE);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                // Each listed table is dropped and then recreated, so all stored notifications are
                // lost on an upgrade.
                for (String table : ALL_TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS " + table);
                }

                onCreate(db);
            }catch(Exception e){
                e.printStackTrace();
            }

        }

    }
}
