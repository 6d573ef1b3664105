/*
 * Keeps the colours the user saved in a SQLite file seeded from an asset of the same name. The
 * caller runs createDatabase and then reopen, which sets the instance field db through the helper;
 * queryByColumn, queryAll, insertColor and deleteColor all use db, so reopen must come first. The
 * static database field is only the handle openFile opens and close shuts. saveColor follows this
 * order for each insert.
 */
package talravex.jan.Background.colorspace;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyColorsDatabase extends SQLiteOpenHelper {

	public static String databasePath;
	public static String databaseName = "mycolors.sqlite";
	public static String tableName = "mycolors";
	public final Context context;
	public static SQLiteDatabase database;
	/**
	 * Set only by reopen; every query and change goes through it.
	 */
	public SQLiteDatabase db;

	public MyColorsDatabase(Context context) {
		super(context, databaseName, null, 1);
		databasePath = context.getDatabasePath(databaseName).getParent() + "/";

		this.context = context;
	}

	private boolean databaseExists() {
		return new File(databasePath + databaseName).exists();
	}

	private void copyDatabaseFromAssets() throws IOException {
		InputStream databaseFromAssets = context.getAssets().open(databaseName);
		String outputFilename = databasePath + databaseName;
		OutputStream databaseOnDevice = new FileOutputStream(outputFilename);

		byte[] buffer = new byte[1024];
		for (int l; (l = databaseFromAssets.read(buffer)) > 0;) {
			databaseOnDevice.write(buffer, 0, l);
		}

		databaseOnDevice.flush();
		databaseOnDevice.close();
		databaseFromAssets.close();
	}	

	public Cursor queryByColumn(String tableName, String columnName, String value) throws SQLException {
		Cursor cMyQuery = null;
		try {
			String myQuery = "SELECT * FROM " + tableName + " WHERE " + columnName + "=?";
			// Table and column are written into the SQL text and only value is bound; the cursor
			// comes back on its first row, or past the end when nothing matches.
			cMyQuery = db.rawQuery(myQuery, new String[]{value});

			// Move to first row
			if (cMyQuery != null)
				cMyQuery.moveToNext();
			
			return cMyQuery;
		}
		catch(SQLException sqle){
			throw sqle;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public MyColorsDatabase createDatabase() {
		this.createIfMissing();
		return this;
	}

	public Cursor queryAll() {
		try {
			String myQuery = "SELECT * FROM " + tableName;
			Cursor cMyQueryResult = db.rawQuery(myQuery, null);
			// Move to first row
			if (cMyQueryResult != null)
				cMyQueryResult.moveToFirst();
			
			return cMyQueryResult;
		}
		catch(SQLException sqle){ 
			throw sqle;
		}
	}

	/**
	 * super.close also closes db, since db came from getReadableDatabase.
	 */
	public synchronized void close() {
		if (database != null)
			database.close();
		
		super.close();
	}

	public MyColorsDatabase reopen() {
		try {
			openFile();
			close();
			db = getReadableDatabase();
		}
		catch(SQLException sqle ){
			throw sqle;
		}
		return this;
	}

	public boolean openFile() throws SQLException {

		String myPath = databasePath + databaseName;
		database = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.CREATE_IF_NECESSARY);

		// openDatabase throws rather than returning null when it fails, so this is true whenever
		// the method returns.
		return (database != null);
	}

	
	public void createIfMissing() {
	    boolean dbExist = databaseExists();

	    if (dbExist) {
	        // do nothing - database already exist
	    } else {
	        // By calling this method an empty database will be created into the default system path
	        // of your application so we are going to be able to overwrite that database with our database.
	        this.getReadableDatabase();

	        try {
	            this.close();
	            copyDatabaseFromAssets();
	        } catch (IOException e) {
	            // A failed copy is raised as an Error, not an exception. The empty or half-copied
	            // file goes, so the next start copies again.
	            context.deleteDatabase(databaseName);
	            throw new Error("ErrorCopyingDataBase");
	        }
	    }
	}
	/**
	 * Rows go into the mycolors table named here directly, not through tableName; the method
	 * returns null in every case.
	 */
	public Cursor insertColor(ContentValues cv){
		db.insert("mycolors", null, cv);
		return null;
	}

	public Cursor deleteColor(String[] params){
		// Deletes every row whose hex equals params[0]; params must hold exactly one value for the
		// single placeholder.
		db.delete("mycolors", "hex=?", params);
		return null;
	}
}
