/*
 * Gives read access to a prebuilt SQLite file of colours shipped in the app's assets.
 * createDatabase copies the asset into the database directory when the file is absent, reopen
 * points the static database field at the helper's connection, and both queries run on that field.
 * onCreate and onUpgrade do nothing, so the schema and rows come only from the asset. Every
 * instance shares the static path and connection.
 */
package talravex.jan.Background.colorspace;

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

public class ColorsDatabase extends SQLiteOpenHelper {

	/**
	 * Set by each constructor to the directory holding databaseName, ending in a slash.
	 */
	public static String databasePath;
	public static String databaseName = "colors.sqlite";
	public static String tableName = "colors";
	public final Context context;
	public static SQLiteDatabase database;

	public ColorsDatabase(Context context) {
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
		// read returns -1 at the end of the stream, which ends the loop; each chunk is written
		// with its actual length.
		for (int l; (l = databaseFromAssets.read(buffer)) > 0;) {
			databaseOnDevice.write(buffer, 0, l);
		}

		databaseOnDevice.flush();
		databaseOnDevice.close();
		databaseFromAssets.close();
	}	

	/**
	 * Only value is bound; table and column names go into the SQL text as given. The cursor comes
	 * back on its first row, or past the end when nothing matches.
	 */
	public Cursor queryByColumn(String tableName, String columnName, String value) throws SQLException {
		Cursor cMyQuery = null;
		try {
			String myQuery = "SELECT * FROM " + tableName + " WHERE " + columnName + "=?";
			cMyQuery = database.rawQuery(myQuery, new String[]{value});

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

	public ColorsDatabase createDatabase() {
		this.createIfMissing();
		return this;
	}

	public Cursor queryAll() {
		String myQuery = "SELECT * FROM " + tableName;
		Cursor cMyQueryResult = database.rawQuery(myQuery, null);
		
		// Move to first row
		if (cMyQueryResult != null)
			cMyQueryResult.moveToNext();
		
		return cMyQueryResult;
	}

	public synchronized void close() {
		if (database != null)
			database.close();
		
		super.close();
	}

	/**
	 * openFile sets database, close shuts it and the helper, and getReadableDatabase opens a fresh
	 * helper connection kept in the static field; the queries need this to have run.
	 */
	public ColorsDatabase reopen() {
		openFile();
		close();
		database = getReadableDatabase();
		return this;
	}

	public boolean openFile() throws SQLException {
		String myPath = databasePath + databaseName;
		database = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.CREATE_IF_NECESSARY);
		
		return true;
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
	            // The helper's connection to the empty file is closed before the asset bytes
	            // overwrite it.
	            this.close();
	            copyDatabaseFromAssets();
	        } catch (IOException e) {
	            // the empty or half-copied file goes, so the next start copies again
	            context.deleteDatabase(databaseName);
	            throw new Error("ErrorCopyingDataBase");
	        }
	    }
	}
}
