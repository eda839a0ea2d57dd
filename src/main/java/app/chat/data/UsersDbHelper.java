/*
 * Opens the UsersManager SQLite database at version 1. When the file is first created, it makes a
 * users table keyed by an integer id with text columns fuuid, fname, fgender, fcountry, time and
 * message.
 */
package app.chat.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UsersDbHelper extends SQLiteOpenHelper
{
	
    private static final String DATABASE_NAME = "UsersManager";
    private static final int DATABASE_VERSION = 1;
	
	  public UsersDbHelper(Context context) 
	  {
		  // A null factory means the default cursor type is used.
		  super(context, DATABASE_NAME, null, DATABASE_VERSION);
	  }

	  // Called when the database is created for the FIRST time.
	  @Override
	  public void onCreate(SQLiteDatabase database) 
	  {
		  // IF NOT EXISTS lets this statement run without error on a database that already holds
		  // the table.
		  String CREATE_USERS_TABLE = "CREATE TABLE IF NOT EXISTS " + "users" + "("
				 + "id" + " INTEGER PRIMARY KEY," + "fuuid" + " TEXT,"
                 + "fname" + " TEXT,"+ "fgender" + " TEXT,"
				  + "fcountry" + " TEXT," + "time"
				 +" TEXT,"+ "message" +" TEXT"+")";
		   
	    database.execSQL(CREATE_USERS_TABLE);
	  }

	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	  {
		  // Called when the database needs to be upgraded.
	  }
}
