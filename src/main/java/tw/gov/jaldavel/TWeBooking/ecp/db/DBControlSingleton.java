/*
 * Keeps one SQLCipher-encrypted SQLite database of chat messages, conversation summaries, VoIP
 * contact references and cloud file timestamps, and offers mostly synchronized insert, update,
 * delete and query methods over it. getInstance builds the single helper. Its constructor picks
 * the cipher passphrase and loads the SQLCipher native libraries. It then copies any rows still in
 * the older unencrypted welvebex.sqlite into the encrypted tables and drops them there. Message
 * writes go to MsgLogRecipient, one row per BatchID and Mobile, and through updateNewMsgLog keep
 * one NewMsgLog summary per conversation with its latest content and unread count. Conversations
 * are keyed by ChannelType: 0 and 3 by Mobile, 1 by ChatID, 2 by ChannelID; most methods reopen
 * the shared mDB handle with mSQLCipherKey before each statement.
 */
package tw.gov.jaldavel.TWeBooking.ecp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.data.NewMsgLogData;

/**
 * Extends SQLCipher's SQLiteOpenHelper, so onCreate builds the four tables the first time the
 * encrypted file is opened with the passphrase, and every later open reuses them.
 */
public class DBControlSingleton extends SQLiteOpenHelper {
	/**
	 * Set by the first getInstance call and returned by every later one; close checks it before
	 * closing mDB.
	 */
	private static DBControlSingleton instance = null;

	/**
	 * Unencrypted file that sqliteTOsqlcipher reads from; each of its four tables is dropped once
	 * its rows have been copied across.
	 */
	private static final String ORIGINAL_DATABASE_NAME = "welvebex.sqlite";
	/**
	 * Encrypted file that every query and update in the class works on.
	 */
	private static final String DATABASE_NAME = "newWelvebex.sqlite";
	/**
	 * onUpgrade is empty, so raising this number would not alter tables that already exist on a
	 * device.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Used for KeyControl, the Android ID lookup, SQLCipher's library loading and opening the old
	 * database.
	 */
	private Context mContext;

	/**
	 * Shared handle reassigned by nearly every method just before it runs SQL; close and clearDB
	 * do not reopen it and use whatever handle the last call left here.
	 */
	private SQLiteDatabase mDB;
	
	/**
	 * Holds the flag that decides whether the passphrase comes from KeyStoreHelper or from the
	 * device's Android ID; the constructor reads it and then writes back the branch it actually
	 * took.
	 */
	private KeyControl mKeyControl;
	
	/**
	 * Passphrase passed to every getWritableDatabase and getReadableDatabase call; an encrypted
	 * file can only be read again with the same passphrase it was created with.
	 */
	private String mSQLCipherKey = "";
	
	/**
	 * Order matters: the passphrase must be chosen before anything opens the encrypted file, and
	 * the native libraries must be loaded before sqliteTOsqlcipher, because the copy step opens
	 * the encrypted file for its inserts.
	 */
	public DBControlSingleton(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
		super(context, name, factory, version);
		mContext = context;
		
		mKeyControl = new KeyControl(mContext);
		
		// The keystore branch needs API level 18 or newer and KeyControl's flag both true; if
		// either fails, the else branch runs and stores false in the flag.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && mKeyControl.isUseKeyStore()){
			// The key string is taken from KeyStoreHelper's getPublicKey and used directly as the
			// SQLCipher passphrase.
			mSQLCipherKey = KeyStoreHelper.getInstance().getPublicKey();
			mKeyControl.setIsUseKeyStore(true);
		} else {
			// Falls back to the device's Android ID string from Settings.Secure as the passphrase.
			mSQLCipherKey = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			mKeyControl.setIsUseKeyStore(false);
		}
		
		// SQLCipher needs its native libraries loaded before any encrypted database is opened, and
		// the call on the next line opens one as soon as the old file has a row to copy.
		SQLiteDatabase.loadLibs(context);
		// Runs on every construction; once the old tables are gone, isTableExist makes each move
		// step skip, so later runs only open and close the old file.
		sqliteTOsqlcipher();
	}

	/**
	 * Synchronized so two threads arriving together cannot both see null and build two helpers;
	 * the context given on the first call is the one kept, and later arguments are ignored.
	 */
	public static synchronized DBControlSingleton getInstance(Context context){
		if(instance == null)
			instance = new DBControlSingleton(context, DATABASE_NAME, null, DATABASE_VERSION);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// NewMsgLog has no unique constraint on Mobile, ChatID or ChannelID, so keeping one
		// summary per conversation rests on updateNewMsgLog checking isNewMsgLogHasData before it
		// inserts.
		db.execSQL("CREATE TABLE NewMsgLog (SerialNo INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , Mobile TEXT NOT NULL , Content TEXT NOT NULL , InOut INTEGER NOT NULL  DEFAULT 0, Type INTEGER NOT NULL  DEFAULT 1, UnreadCount INTEGER NOT NULL  DEFAULT 0, CreateTime TEXT NOT NULL , ChatID TEXT NOT NULL , ChatRecipients TEXT NOT NULL , ChannelID TEXT NOT NULL  DEFAULT (''), ChannelType INTEGER NOT NULL  DEFAULT 0)");
		// The column is named FIleStatus here and in every statement below, so any rename must
		// change all of them together.
		db.execSQL("CREATE TABLE MsgLogRecipient (BatchID TEXT NOT NULL , Mobile TEXT NOT NULL , Content TEXT NOT NULL , InOut INTEGER NOT NULL , Status INTEGER NOT NULL  DEFAULT 0, Type INTEGER NOT NULL , CreateTime TEXT NOT NULL , FIleStatus INTEGER NOT NULL  DEFAULT 0, ChatID TEXT, ChatRecipients TEXT, Content2 TEXT NULL, ChannelID TEXT NOT NULL  DEFAULT (''), ChannelType INTEGER NOT NULL  DEFAULT 0, Location TEXT NOT NULL  DEFAULT (''), PRIMARY KEY (BatchID, Mobile))");
		// UserNo is the primary key, so inserting a UserNo that already exists fails with a
		// constraint error; updateContactVoIPRef is the method that changes an existing row.
		db.execSQL("CREATE TABLE ContactsVoIPRef (UserNo INTEGER PRIMARY KEY NOT NULL  DEFAULT -1, Mobile TEXT NOT NULL, NickName TEXT NOT NULL, VoIPMobile TEXT NOT NULL, VoIPExt TEXT NOT NULL, PhotoFileName TEXT NOT NULL , Department TEXT NOT NULL, IsCommonContact INTEGER NOT NULL DEFAULT 0)");
		// No key on RealName, so insertCloudFileData can add several rows with the same name;
		// selectCloudDataUpdateTimeByRealName then reads the first one found.
		db.execSQL("CREATE TABLE CloudFileData (RealName TEXT NOT NULL, UpdateTime TEXT NOT NULL)");
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		
	}

	/**
	 * Left empty; it is not reached while DATABASE_VERSION stays at 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	@Override
	public synchronized void close() {
		if(instance != null)
			mDB.close();
	}
	
	/**
	 * Copies the four tables from the old unencrypted file into the encrypted one in a fixed
	 * order. Each move step reads all rows, inserts them into the encrypted table, then empties
	 * and drops the source table. An exception in any step is printed, skips the remaining steps,
	 * and the finally block still commits and closes the old database.
	 */
	public void sqliteTOsqlcipher(){
		// The helper hands back a platform android.database.sqlite database rather than an
		// SQLCipher one, so this connection reads the old file without a passphrase.
		NormalDBHelper normalDBHelper = new NormalDBHelper(mContext, ORIGINAL_DATABASE_NAME, 1);
		android.database.sqlite.SQLiteDatabase normalDB = normalDBHelper.getWritableDatabase();
		// The transaction covers only writes to the old file, meaning the DELETE and DROP
		// statements; inserts into the encrypted file commit on their own.
		normalDB.beginTransaction();
		try{
			moveNewMsgLog(normalDB);
			moveMsgLogRecipient(normalDB);
			moveContactsVoIPRef(normalDB);
			moveCloudFileData(normalDB);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Reached after an exception too, so any drops that ran before the failure are
			// committed.
			normalDB.setTransactionSuccessful();
			normalDB.endTransaction();
			normalDB.close();
		}
	}
	
	/**
	 * Asks sqlite_master for a table with exactly this name; the count is 1 when it exists and 0
	 * otherwise, and a cursor with no first row also leaves count at 0.
	 */
	public synchronized boolean isTableExist(android.database.sqlite.SQLiteDatabase  normalDB, String tableName){
	    boolean isRlt = true;
	    int count = 0;
	    String sqlString = "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?";
		Cursor cursor = normalDB.rawQuery(sqlString, new String[]{tableName});
		if(cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
	    // count <= 0 covers both a zero result and the case where moveToFirst found no row.
	    if(count <= 0) {
	    	isRlt = false;
	    }
	    return isRlt;
	}
	
	/**
	 * SerialNo is not copied, so the encrypted table gives each row a new AUTOINCREMENT number;
	 * the other ten columns are carried across unchanged.
	 */
	private void moveNewMsgLog(android.database.sqlite.SQLiteDatabase normalDB){
		if(isTableExist(normalDB, "NewMsgLog")){
			Cursor cursor = normalDB.rawQuery("SELECT * FROM NewMsgLog", null);
			// An empty old table still reaches the DELETE and DROP below, because the loop simply
			// ends without running.
			if(cursor != null){
				while (cursor.moveToNext()){
					// Reopened for each row; the helper returns its cached database after the
					// first call, and that first call is also where onCreate creates the target
					// tables.
					mDB = getWritableDatabase(mSQLCipherKey);
					mDB.execSQL("INSERT INTO NewMsgLog(Mobile, Content, InOut, Type, UnreadCount, CreateTime, ChatID, ChatRecipients, ChannelID, ChannelType) VALUES(?,?,?,?,?,?,?,?,?,?)", 
							new Object[]{cursor.getString(cursor.getColumnIndex("Mobile")),
								cursor.getString(cursor.getColumnIndex("Content")),
								cursor.getInt(cursor.getColumnIndex("InOut")),
								cursor.getInt(cursor.getColumnIndex("Type")),
								cursor.getInt(cursor.getColumnIndex("UnreadCount")),
								cursor.getString(cursor.getColumnIndex("CreateTime")),
								cursor.getString(cursor.getColumnIndex("ChatID")),
								cursor.getString(cursor.getColumnIndex("ChatRecipients")),
								cursor.getString(cursor.getColumnIndex("ChannelID")),
								cursor.getInt(cursor.getColumnIndex("ChannelType"))
					});
				}
				// Runs only after every row was copied without an exception; an exception in the
				// loop goes straight to sqliteTOsqlcipher's catch and leaves this table in the old
				// file.
				normalDB.execSQL("DELETE FROM NewMsgLog");
				normalDB.execSQL("DROP TABLE IF EXISTS NewMsgLog");
			}
			cursor.close();
		}
	}
	
	/**
	 * Uses INSERT OR REPLACE, so a row whose (BatchID, Mobile) pair already exists in the
	 * encrypted table is overwritten by the old copy instead of aborting the copy.
	 */
	private void moveMsgLogRecipient(android.database.sqlite.SQLiteDatabase normalDB){
		if(isTableExist(normalDB, "MsgLogRecipient")){
			Cursor cursor = normalDB.rawQuery("SELECT * FROM MsgLogRecipient", null);
			if(cursor != null){
				while (cursor.moveToNext()){
					mDB = getWritableDatabase(mSQLCipherKey);
					mDB.execSQL("INSERT OR REPLACE INTO MsgLogRecipient(BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
							new Object[]{   cursor.getString(cursor.getColumnIndex("BatchID")),
											cursor.getString(cursor.getColumnIndex("Mobile")),
						    				cursor.getString(cursor.getColumnIndex("Content")),
						    				cursor.getInt(cursor.getColumnIndex("InOut")),
						    				cursor.getInt(cursor.getColumnIndex("Status")),
						    				cursor.getInt(cursor.getColumnIndex("Type")),
						    				cursor.getString(cursor.getColumnIndex("CreateTime")),
						    				cursor.getInt(cursor.getColumnIndex("FIleStatus")), 
							    			cursor.getString(cursor.getColumnIndex("ChatID")),
							    			cursor.getString(cursor.getColumnIndex("ChatRecipients")),
							    			cursor.getString(cursor.getColumnIndex("Content2")),
							    			cursor.getString(cursor.getColumnIndex("ChannelID")),
							    			cursor.getInt(cursor.getColumnIndex("ChannelType")),
							    			cursor.getString(cursor.getColumnIndex("Location"))
					});
				}
				normalDB.execSQL("DELETE FROM MsgLogRecipient");
				normalDB.execSQL("DROP TABLE IF EXISTS MsgLogRecipient");
			}
			cursor.close();
		}
	}
	
	/**
	 * UserNo is copied with the rest, so a UserNo already present in the encrypted table makes the
	 * plain INSERT fail, which leaves this table in the old file and skips the cloud file step.
	 */
	private void moveContactsVoIPRef(android.database.sqlite.SQLiteDatabase normalDB){
		if(isTableExist(normalDB, "ContactsVoIPRef")){
			Cursor cursor = normalDB.rawQuery("SELECT * FROM ContactsVoIPRef", null);
			if(cursor != null){
				while (cursor.moveToNext()){
					mDB = getWritableDatabase(mSQLCipherKey);
					mDB.execSQL("INSERT INTO ContactsVoIPRef (UserNo, Mobile, NickName, VoIPMobile, VoIPExt, PhotoFileName, Department, IsCommonContact) VALUES(?,?,?,?,?,?,?,?)", 
								new Object[]{	cursor.getInt(cursor.getColumnIndex("UserNo")),
										 	 	cursor.getString(cursor.getColumnIndex("Mobile")), 
						    				 	cursor.getString(cursor.getColumnIndex("NickName")),
						    				 	cursor.getString(cursor.getColumnIndex("VoIPMobile")),
						    				 	cursor.getString(cursor.getColumnIndex("VoIPExt")),
						    				 	cursor.getString(cursor.getColumnIndex("PhotoFileName")),
						    				 	cursor.getString(cursor.getColumnIndex("Department")),
						    				 	cursor.getInt(cursor.getColumnIndex("IsCommonContact"))
					});
				}
				normalDB.execSQL("DELETE FROM ContactsVoIPRef");
				normalDB.execSQL("DROP TABLE IF EXISTS ContactsVoIPRef");
			}
			cursor.close();
		}
	}
	
	/**
	 * Last move step; rows are appended as they are, since CloudFileData has no key to collide on.
	 */
	private void moveCloudFileData(android.database.sqlite.SQLiteDatabase normalDB){
		if(isTableExist(normalDB, "CloudFileData")){
			Cursor cursor = normalDB.rawQuery("SELECT * FROM CloudFileData", null);
			if(cursor != null){
				while (cursor.moveToNext()){
					mDB = getWritableDatabase(mSQLCipherKey);
					mDB.execSQL("INSERT INTO CloudFileData(RealName, UpdateTime) VALUES(?,?)", 
							new Object[]{cursor.getString(cursor.getColumnIndex("RealName")),
								cursor.getString(cursor.getColumnIndex("UpdateTime"))
					});
				}
				normalDB.execSQL("DELETE FROM CloudFileData");
				normalDB.execSQL("DROP TABLE IF EXISTS CloudFileData");
			}
			cursor.close();
		}
	}

	
	// MsgLog *******************************************************************************************
	/**
	 * 新增訊息至 MsgLogRecipient 資料表
	 */
	public synchronized boolean insertMessageOnly(MsgLogRecipientData msgData){
		boolean isSuccess = false;
		try{
			mDB = getWritableDatabase(mSQLCipherKey);
			mDB.execSQL("INSERT OR REPLACE INTO MsgLogRecipient(BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
					new Object[]{msgData.getBatchID(), 
						msgData.getMobile(), 
						msgData.getContent(), 
						msgData.getInOut(), 
						msgData.getStatus(), 
						msgData.getMsgType(), 
						msgData.getCreateTime(), 
						msgData.getFileStatus(),
		    			msgData.getChatID(),
		    			msgData.getChatRecipients(),
		    			msgData.getContent2(),
		    			msgData.getChannelID(),
		    			msgData.getChannelType(),
		    			msgData.getLocation()
		    });
			// The || short-circuits, so for ChannelType -1 isNewMsgLogHasData is not queried at
			// all.
			if(msgData.getChannelType() == -1 || isNewMsgLogHasData(msgData)) {
				isSuccess = true;
			} else {
				// Reached only when no summary exists, so updateNewMsgLog takes its insert branch,
				// and false makes the new summary start at 0 unread.
				isSuccess = updateNewMsgLog(msgData, false);
			}
		}catch (SQLException sqlException) {
			isSuccess = false;
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * 新增訊息至 MsgLogRecipient 資料表，同時更新 NewMsgLog 資料表
	 * @param isWithCount 是否要增加未讀數量
	 */
	public synchronized boolean insertMessage(MsgLogRecipientData msgData, boolean isWithCount){
		boolean isSuccess = false;
		try{
			mDB = getWritableDatabase(mSQLCipherKey);
			mDB.execSQL("REPLACE INTO MsgLogRecipient(BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
					new Object[]{msgData.getBatchID(), 
						msgData.getMobile(), 
						msgData.getContent(), 
						msgData.getInOut(), 
						msgData.getStatus(), 
						msgData.getMsgType(), 
						msgData.getCreateTime(), 
						msgData.getFileStatus(),
		    			msgData.getChatID(),
		    			msgData.getChatRecipients(),
		    			msgData.getContent2(),
		    			msgData.getChannelID(),
		    			msgData.getChannelType(),
		    			msgData.getLocation()
		    });
			// Example: with isWithCount true, a ChannelType 1 chat whose summary shows UnreadCount
			// 2 ends at 3; with false it ends at 0, and a chat with no summary gets a new row at 1
			// or 0.
			if(msgData.getChannelType() != -1) {
				isSuccess = updateNewMsgLog(msgData, isWithCount);
			} else {
				isSuccess = true;
			}
		}catch (SQLException sqlException) {
			isSuccess = false;
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 更新 NewMsgLog 資料表
	 * @param isWithCount 是否要增加未讀數量
	 */
	public boolean updateNewMsgLog(MsgLogRecipientData msgData, boolean isWithCount) {
		boolean isSuccess = false;
		try {
			// Chooses UPDATE or INSERT by asking isNewMsgLogHasData, which uses the same key rules
			// as the switch below.
			if(isNewMsgLogHasData(msgData)) {
				mDB = getWritableDatabase(mSQLCipherKey);
				String sqlString = null;
				String conditionParameter = null;
				// The match key depends on ChannelType: 0 and 3 use Mobile, 1 uses ChatID, 2 uses
				// ChannelID, and the ChannelType test keeps a number in a type 0 conversation
				// apart from the same number under type 3.
				switch (msgData.getChannelType()) {
				case 0:
					if(isWithCount) {
						// True adds one to the stored count in SQL, so concurrent increments are
						// not lost to a read-modify-write; the false variant writes 0 instead of
						// keeping the old count.
						sqlString = "UPDATE NewMsgLog SET Content=?, InOut=?, Type=?, UnreadCount=UnreadCount+1, CreateTime=? WHERE Mobile=? AND ChannelType=0";
					} else {
						sqlString = "UPDATE NewMsgLog SET Content=?, InOut=?, Type=?, UnreadCount=0, CreateTime=? WHERE Mobile=? AND ChannelType=0";
					}
					conditionParameter = msgData.getMobile();
					break;
				case 1:
					if(isWithCount) {
						sqlString = "UPDATE NewMsgLog SET Content=?, InOut=?, Type=?, UnreadCount=UnreadCount+1, CreateTime=? WHERE ChatID=? AND ChannelType=1";
					} else {
						sqlString = "UPDATE NewMsgLog SET Content=?, InOut=?, Type=?, UnreadCount=0, CreateTime=? WHERE ChatID=? AND ChannelType=1";
					}
					conditionParameter = msgData.getChatID();
					break;
				case 2:
					if(isWithCount) {
						sqlString = "UPDATE NewMsgLog SET Content=?, InOut=?, Type=?, UnreadCount=UnreadCount+1, CreateTime=? WHERE ChannelID=? AND ChannelType=2";
					} else {
						sqlString = "UPDATE NewMsgLog SET Content=?, InOut=?, Type=?, UnreadCount=0, CreateTime=? WHERE ChannelID=? AND ChannelType=2";
					}
					conditionParameter = msgData.getChannelID();
					break;
				case 3:
					if(isWithCount) {
						sqlString = "UPDATE NewMsgLog SET Content=?, InOut=?, Type=?, UnreadCount=UnreadCount+1, CreateTime=? WHERE Mobile=? AND ChannelType=3";
					} else {
						sqlString = "UPDATE NewMsgLog SET Content=?, InOut=?, Type=?, UnreadCount=0, CreateTime=? WHERE Mobile=? AND ChannelType=3";
					}
					conditionParameter = msgData.getMobile();
					break;
				// A ChannelType outside 0 to 3 cannot reach this branch, because
				// isNewMsgLogHasData returns false for those types and sends them to the insert
				// below.
				default:
					break;
				}
				// Bind order follows the placeholders: the four SET values first, then the key
				// picked in the switch.
				mDB.execSQL(sqlString, 
						new Object[]{msgData.getContent(), 
							msgData.getInOut(), 
							msgData.getMsgType(), 
							msgData.getCreateTime(), 
							conditionParameter});
			} else {
				// A new summary starts at 1 unread when the message is counted, otherwise at 0.
				int unreadCount = (isWithCount==true) ? 1 : 0;
				// ChatID, ChatRecipients and ChannelID are stored whatever the type, so a later
				// lookup by any of those keys with the matching ChannelType finds this row.
				mDB.execSQL("INSERT INTO NewMsgLog(Mobile, Content, InOut, Type, UnreadCount, CreateTime, ChatID, ChatRecipients, ChannelID, ChannelType) VALUES(?,?,?,?,?,?,?,?,?,?)", 
						new Object[]{msgData.getMobile(),
							msgData.getContent(),
				    		msgData.getInOut(),
				    		msgData.getMsgType(),
				    		unreadCount, 
				    		msgData.getCreateTime(),
				    		msgData.getChatID(),
							msgData.getChatRecipients(),
							msgData.getChannelID(),
							msgData.getChannelType()
				});
			}
			isSuccess = true;
		}catch (SQLException sqlException) {
			isSuccess = false;
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * Reports whether at least one summary row matches the message's conversation, using the same
	 * key per ChannelType as updateNewMsgLog. Returns false for types outside 0 to 3, for a null
	 * key value, and when the query throws, since the exception is printed and swallowed.
	 */
	private boolean isNewMsgLogHasData(MsgLogRecipientData msgData) {
		boolean isHas = false;
		Cursor cursor = null;
		try {
			mDB = getReadableDatabase(mSQLCipherKey);
			String sqlString = null;
			String conditionParameter = null;
			switch (msgData.getChannelType()) {
			case 0:
				sqlString = "SELECT SerialNo, Mobile, Content, InOut, Type, UnreadCount, CreateTime, ChatID, ChatRecipients, ChannelID, ChannelType FROM NewMsgLog WHERE Mobile=? AND ChannelType=0";
				conditionParameter = msgData.getMobile();
				break;
			case 1:
				sqlString = "SELECT SerialNo, Mobile, Content, InOut, Type, UnreadCount, CreateTime, ChatID, ChatRecipients, ChannelID, ChannelType FROM NewMsgLog WHERE ChatID=? AND ChannelType=1";
				conditionParameter = msgData.getChatID();
				break;
			case 2:
				sqlString = "SELECT SerialNo, Mobile, Content, InOut, Type, UnreadCount, CreateTime, ChatID, ChatRecipients, ChannelID, ChannelType FROM NewMsgLog WHERE ChannelID=? AND ChannelType=2";
				conditionParameter = msgData.getChannelID();
				break;
			case 3:
				sqlString = "SELECT SerialNo, Mobile, Content, InOut, Type, UnreadCount, CreateTime, ChatID, ChatRecipients, ChannelID, ChannelType FROM NewMsgLog WHERE Mobile=? AND ChannelType=3";
				conditionParameter = msgData.getMobile();
				break;
			default:
				break;
			}
			// A missing key value or an unknown type skips the query entirely and counts as no
			// summary.
			if(sqlString != null && conditionParameter != null) {
				String[] tmpArr = { conditionParameter };
				cursor = mDB.rawQuery(sqlString, tmpArr);
				if(cursor.getCount() > 0) {
					isHas = true;
				}
				cursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return isHas;
	}
	
	/**
	 * 更新 MsgLogRecipient 資料表的 STATUS 欄位
	 */
	public synchronized boolean updateMessageStatus(MsgLogRecipientData msgData){
		boolean isSuccess = false;
		try{
			mDB = getWritableDatabase(mSQLCipherKey);
			mDB.execSQL("UPDATE MsgLogRecipient SET Status=? WHERE BatchID=? AND Mobile=?",
					new Object[]{msgData.getStatus(), 
								 msgData.getBatchID(),
								 msgData.getMobile()});
			isSuccess = true;
		}catch (SQLException sqlException) {
			isSuccess = false;
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * Matches on BatchID only, so every recipient row of that batch is updated.
	 */
	public synchronized boolean updateMessageFileStatus(MsgLogRecipientData msgData) {
		boolean isSuccess = false;
		try{
			mDB = getWritableDatabase(mSQLCipherKey);
			mDB.execSQL("UPDATE MsgLogRecipient SET FIleStatus=?, CreateTime=? WHERE BatchID=?",
					new Object[]{msgData.getFileStatus(), 
								 msgData.getCreateTime(),
								 msgData.getBatchID()});
			isSuccess = true;
		}catch (SQLException sqlException) {
			isSuccess = false;
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * 刪除 MsgLogRecipient 的單一訊息 (透過 BatchID)
	 */
	public synchronized boolean deleteMessage(MsgLogRecipientData msgData){
		boolean isSuccess = false;
		try{
			mDB = getWritableDatabase(mSQLCipherKey);
			mDB.execSQL("DELETE FROM MsgLogRecipient WHERE BatchID=?", new Object[]{msgData.getBatchID()});

			isSuccess = true;
		}catch (SQLException sqlException) {
			isSuccess = false;
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * 刪除單一對話的所有訊息與訊息列表內容
	 */
	public synchronized boolean deleteAllMessage(NewMsgLogData newMsgLogData){
		boolean isSuccess = false;
		try{
			mDB = getWritableDatabase(mSQLCipherKey);
			String deleteMsgLogRecipientSqlString = null;
			String deleteNewMsgLogSqlString = null;
			String conditionParameter = null;
			switch (newMsgLogData.getChannelType()) {
			case 0:
				deleteMsgLogRecipientSqlString = "DELETE FROM MsgLogRecipient WHERE Mobile=? AND ChannelType=0";
				deleteNewMsgLogSqlString = "DELETE FROM NewMsgLog WHERE Mobile=? AND ChannelType=0";
				conditionParameter = newMsgLogData.getMobile();
				break;
			case 1:
				deleteMsgLogRecipientSqlString = "DELETE FROM MsgLogRecipient WHERE ChatID=? AND ChannelType=1";
				deleteNewMsgLogSqlString = "DELETE FROM NewMsgLog WHERE ChatID=? AND ChannelType=1";
				conditionParameter = newMsgLogData.getChatID();
				break;
			case 2:
				deleteMsgLogRecipientSqlString = "DELETE FROM MsgLogRecipient WHERE ChannelID=? AND ChannelType=2";
				deleteNewMsgLogSqlString = "DELETE FROM NewMsgLog WHERE ChannelID=? AND ChannelType=2";
				conditionParameter = newMsgLogData.getChannelID();
				break;
			case 3:
				deleteMsgLogRecipientSqlString = "DELETE FROM MsgLogRecipient WHERE Mobile=? AND ChannelType=3";
				deleteNewMsgLogSqlString = "DELETE FROM NewMsgLog WHERE Mobile=? AND ChannelType=3";
				conditionParameter = newMsgLogData.getMobile();
				break;
			default:
				break;
			}
			if(deleteMsgLogRecipientSqlString != null && deleteNewMsgLogSqlString != null && conditionParameter != null) {
				Object[] tmpArr = { conditionParameter };
				mDB.execSQL(deleteMsgLogRecipientSqlString, tmpArr);
				mDB.execSQL(deleteNewMsgLogSqlString, tmpArr);
				isSuccess = true;
			}
		}catch (SQLException sqlException) {
			isSuccess = false;
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	/**
	 * Same deletions as the NewMsgLogData overload, with the key taken from a message's fields
	 * instead of a summary's.
	 */
	public synchronized boolean deleteAllMessage(MsgLogRecipientData msgData){
		boolean isSuccess = false;
		try{
			mDB = getWritableDatabase(mSQLCipherKey);
			String deleteMsgLogRecipientSqlString = null;
			String deleteNewMsgLogSqlString = null;
			String conditionParameter = null;
			switch (msgData.getChannelType()) {
			case 0:
				deleteMsgLogRecipientSqlString = "DELETE FROM MsgLogRecipient WHERE Mobile=? AND ChannelType=0";
				deleteNewMsgLogSqlString = "DELETE FROM NewMsgLog WHERE Mobile=? AND ChannelType=0";
				conditionParameter = msgData.getMobile();
				break;
			case 1:
				deleteMsgLogRecipientSqlString = "DELETE FROM MsgLogRecipient WHERE ChatID=? AND ChannelType=1";
				deleteNewMsgLogSqlString = "DELETE FROM NewMsgLog WHERE ChatID=? AND ChannelType=1";
				conditionParameter = msgData.getChatID();
				break;
			case 2:
				deleteMsgLogRecipientSqlString = "DELETE FROM MsgLogRecipient WHERE ChannelID=? AND ChannelType=2";
				deleteNewMsgLogSqlString = "DELETE FROM NewMsgLog WHERE ChannelID=? AND ChannelType=2";
				conditionParameter = msgData.getChannelID();
				break;
			case 3:
				deleteMsgLogRecipientSqlString = "DELETE FROM MsgLogRecipient WHERE Mobile=? AND ChannelType=3";
				deleteNewMsgLogSqlString = "DELETE FROM NewMsgLog WHERE Mobile=? AND ChannelType=3";
				conditionParameter = msgData.getMobile();
				break;
			default:
				break;
			}
			if(deleteMsgLogRecipientSqlString != null && deleteNewMsgLogSqlString != null && conditionParameter != null) {
				Object[] tmpArr = { conditionParameter };
				mDB.execSQL(deleteMsgLogRecipientSqlString, tmpArr);
				mDB.execSQL(deleteNewMsgLogSqlString, tmpArr);
				isSuccess = true;
			}
		}catch (SQLException sqlException) {
			isSuccess = false;
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	/**
	 * Fixed to ChannelType 2, matching the case 2 branch of deleteAllMessage given only the
	 * channel ID; returns true even when nothing matched.
	 */
	public synchronized boolean deleteAllMessageForPrivateChannel(String channelID){
		boolean isSuccess = false;
		try{
			mDB = getWritableDatabase(mSQLCipherKey);
			String deleteMsgLogRecipientSqlString = "DELETE FROM MsgLogRecipient WHERE ChannelID=? AND ChannelType=2";
			String deleteNewMsgLogSqlString = "DELETE FROM NewMsgLog WHERE ChannelID=? AND ChannelType=2";
			Object[] tmpArr = { channelID };
			mDB.execSQL(deleteMsgLogRecipientSqlString, tmpArr);
			mDB.execSQL(deleteNewMsgLogSqlString, tmpArr);
			isSuccess = true;
		}catch (SQLException sqlException) {
			isSuccess = false;
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	// NewMsgLog *******************************************************************************************
	public synchronized int selectNewMsgLogCount(){
		int totalCount = 0;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			cursor = mDB.rawQuery("SELECT COUNT(*) FROM NewMsgLog", null);
			if(cursor.moveToFirst()) {
				totalCount = cursor.getInt(0);
			}
			cursor.close();
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return totalCount;
	}
	/**
	 * First page of summaries, newest first, with ChannelType 2 left out. CreateTime is TEXT, so
	 * ORDER BY compares strings and matches time order only when the stored format sorts that way.
	 */
	public synchronized ArrayList<NewMsgLogData> selectAllNewMsgLog(int maxRow){
		ArrayList<NewMsgLogData> dataList = new ArrayList<NewMsgLogData>();
		NewMsgLogData tmpData;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			// SQLite reads LIMIT a,b as offset a and count b; the values are bound as strings and
			// converted by SQLite, so maxRow 20 returns at most the 20 newest rows.
			cursor = mDB.rawQuery("SELECT SerialNo, Mobile, Content, InOut, Type, UnreadCount, CreateTime, ChatID, ChatRecipients, ChannelID, ChannelType FROM NewMsgLog WHERE ChannelType<>2 ORDER BY CreateTime DESC LIMIT ?,?", new String[]{"0", Integer.toString(maxRow)});
			// Column indexes 0 to 10 follow the SELECT list, not the table definition, so adding a
			// column to the query shifts every index after it.
			if(cursor.moveToFirst()){
				while(!cursor.isAfterLast()){
					tmpData = new NewMsgLogData();
					tmpData.setSerialNo(cursor.getInt(0));
					tmpData.setMobile(cursor.getString(1));
					tmpData.setContent(cursor.getString(2));
					tmpData.setInOut(cursor.getInt(3));
					tmpData.setMsgType(cursor.getInt(4));
					tmpData.setUnreadCount(cursor.getInt(5));
					tmpData.setCreateTime(cursor.getString(6));
					tmpData.setChatID(cursor.getString(7));
					tmpData.setChatRecipients(cursor.getString(8));
					tmpData.setChannelID(cursor.getString(9));
					tmpData.setChannelType(cursor.getInt(10));
					dataList.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return dataList;
	}
	/**
	 * Paged version of the overload above: startIndex 40 with maxRow 20 returns the 41st to 60th
	 * newest summaries, still without ChannelType 2.
	 */
	public synchronized List<NewMsgLogData> selectAllNewMsgLog(int startIndex, int maxRow){
		List<NewMsgLogData> dataList = new ArrayList<NewMsgLogData>();
		NewMsgLogData tmpData;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			cursor = mDB.rawQuery("SELECT SerialNo, Mobile, Content, InOut, Type, UnreadCount, CreateTime, ChatID, ChatRecipients, ChannelID, ChannelType FROM NewMsgLog WHERE ChannelType<>2 ORDER BY CreateTime DESC LIMIT ?,?", new String[]{Integer.toString(startIndex), Integer.toString(maxRow)});
			if(cursor.moveToFirst()){
				while(!cursor.isAfterLast()){
					tmpData = new NewMsgLogData();
					tmpData.setSerialNo(cursor.getInt(0));
					tmpData.setMobile(cursor.getString(1));
					tmpData.setContent(cursor.getString(2));
					tmpData.setInOut(cursor.getInt(3));
					tmpData.setMsgType(cursor.getInt(4));
					tmpData.setUnreadCount(cursor.getInt(5));
					tmpData.setCreateTime(cursor.getString(6));
					tmpData.setChatID(cursor.getString(7));
					tmpData.setChatRecipients(cursor.getString(8));
					tmpData.setChannelID(cursor.getString(9));
					tmpData.setChannelType(cursor.getInt(10));
					dataList.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return dataList;
	}
	/**
	 * Unpaged and unfiltered: unlike the two overloads above, it also returns ChannelType 2
	 * summaries.
	 */
	public synchronized List<NewMsgLogData> selectAllNewMsgLog(){
		List<NewMsgLogData> dataList = new ArrayList<NewMsgLogData>();
		NewMsgLogData tmpData;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			cursor = mDB.rawQuery("SELECT SerialNo, Mobile, Content, InOut, Type, UnreadCount, CreateTime, ChatID, ChatRecipients, ChannelID, ChannelType FROM NewMsgLog ORDER BY CreateTime DESC", null);
			if(cursor.moveToFirst()){
				while(!cursor.isAfterLast()){
					tmpData = new NewMsgLogData();
					tmpData.setSerialNo(cursor.getInt(0));
					tmpData.setMobile(cursor.getString(1));
					tmpData.setContent(cursor.getString(2));
					tmpData.setInOut(cursor.getInt(3));
					tmpData.setMsgType(cursor.getInt(4));
					tmpData.setUnreadCount(cursor.getInt(5));
					tmpData.setCreateTime(cursor.getString(6));
					tmpData.setChatID(cursor.getString(7));
					tmpData.setChatRecipients(cursor.getString(8));
					tmpData.setChannelID(cursor.getString(9));
					tmpData.setChannelType(cursor.getInt(10));
					dataList.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return dataList;
	}
	/**
	 * Counts the messages in the conversation a given message belongs to, choosing the key by
	 * ChannelType as elsewhere; returns 0 for other types, a null key or a failed query.
	 */
	public synchronized int selectMsgLogRecipientCount(MsgLogRecipientData msgData){
		int totalCount = 0;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			String sqlString = null;
			String conditionParameter = null;
			switch (msgData.getChannelType()) {
			case 0:
				sqlString = "SELECT COUNT(*) FROM MsgLogRecipient WHERE Mobile=? AND ChannelType=0";
				conditionParameter = msgData.getMobile();
				break;
			case 1:
				sqlString = "SELECT COUNT(*) FROM MsgLogRecipient WHERE ChatID=? AND ChannelType=1";
				conditionParameter = msgData.getChatID();
				break;
			case 2:
				sqlString = "SELECT COUNT(*) FROM MsgLogRecipient WHERE ChannelID=? AND ChannelType=2";
				conditionParameter = msgData.getChannelID();
				break;
			case 3:
				sqlString = "SELECT COUNT(*) FROM MsgLogRecipient WHERE Mobile=? AND ChannelType=3";
				conditionParameter = msgData.getMobile();
				break;
			default:
				break;
			}
			if(sqlString != null && conditionParameter != null) {
				cursor = mDB.rawQuery(sqlString, new String[]{ conditionParameter });
				if(cursor.moveToFirst()){
					totalCount = cursor.getInt(0);
				}
				cursor.close();
			}
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return totalCount;
	}
	/**
	 * Same count as the message overload, with the key taken from a conversation summary.
	 */
	public synchronized int selectMsgLogRecipientCount(NewMsgLogData newMsgLogData){
		int totalCount = 0;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			String sqlString = null;
			String conditionParameter = null;
			switch (newMsgLogData.getChannelType()) {
			case 0:
				sqlString = "SELECT COUNT(*) FROM MsgLogRecipient WHERE Mobile=? AND ChannelType=0";
				conditionParameter = newMsgLogData.getMobile();
				break;
			case 1:
				sqlString = "SELECT COUNT(*) FROM MsgLogRecipient WHERE ChatID=? AND ChannelType=1";
				conditionParameter = newMsgLogData.getChatID();
				break;
			case 2:
				sqlString = "SELECT COUNT(*) FROM MsgLogRecipient WHERE ChannelID=? AND ChannelType=2";
				conditionParameter = newMsgLogData.getChannelID();
				break;
			case 3:
				sqlString = "SELECT COUNT(*) FROM MsgLogRecipient WHERE Mobile=? AND ChannelType=3";
				conditionParameter = newMsgLogData.getMobile();
				break;
			default:
				break;
			}
			if(sqlString != null && conditionParameter != null) {
				cursor = mDB.rawQuery(sqlString, new String[]{ conditionParameter });
				if(cursor.moveToFirst()){
					totalCount = cursor.getInt(0);
				}
				cursor.close();
			}
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return totalCount;
	}
	/**
	 * Summaries with at least one unread message across all channel types; with no ORDER BY the
	 * rows come back in whatever order SQLite produces.
	 */
	public synchronized List<NewMsgLogData> selectAllUnreadNewMsgLog(){
		List<NewMsgLogData> dataList = new ArrayList<NewMsgLogData>();
		NewMsgLogData tmpData;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			cursor = mDB.rawQuery("SELECT SerialNo, Mobile, Content, InOut, Type, UnreadCount, CreateTime, ChatID, ChatRecipients, ChannelID, ChannelType FROM NewMsgLog WHERE UnreadCount>0", null);
			if(cursor.moveToFirst()){
				while(!cursor.isAfterLast()){
					tmpData = new NewMsgLogData();
					tmpData.setSerialNo(cursor.getInt(0));
					tmpData.setMobile(cursor.getString(1));
					tmpData.setContent(cursor.getString(2));
					tmpData.setInOut(cursor.getInt(3));
					tmpData.setMsgType(cursor.getInt(4));
					tmpData.setUnreadCount(cursor.getInt(5));
					tmpData.setCreateTime(cursor.getString(6));
					tmpData.setChatID(cursor.getString(7));
					tmpData.setChatRecipients(cursor.getString(8));
					tmpData.setChannelID(cursor.getString(9));
					tmpData.setChannelType(cursor.getInt(10));
					dataList.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return dataList;
	}
	
	// 從 MsgLogRecipient 取訊息 ***************************************************
	/**
	 * 取得單一對話中以 CreateTime 排序的最新 maxRow 筆訊息
	 */
	public synchronized ArrayList<MsgLogRecipientData> selectMsgLogRecipient(NewMsgLogData newMsgLogData, int maxRow){
		ArrayList<MsgLogRecipientData> dataList = new ArrayList<MsgLogRecipientData>();
		MsgLogRecipientData tmpData;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			String sqlString = null;
			String conditionParameter = null;
			switch (newMsgLogData.getChannelType()) {
			case 0:
				sqlString = "SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location " +
							"FROM (" +
								"SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location " +
								"FROM MsgLogRecipient WHERE Mobile=? AND ChannelType=0 " +
								"ORDER BY CreateTime DESC LIMIT ?,?" +
							") " +
							"ORDER BY CreateTime ASC";
				conditionParameter = newMsgLogData.getMobile();
				break;
			case 1:
				sqlString = "SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location " +
							"FROM (" +
								"SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location " +
								"FROM MsgLogRecipient WHERE ChatID=? AND ChannelType=1 " +
								"ORDER BY CreateTime DESC LIMIT ?,?" +
							") " +
							"ORDER BY CreateTime ASC";
				conditionParameter = newMsgLogData.getChatID();
				break;
			case 2:
				sqlString = "SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location " +
							"FROM (" +
								"SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location " +
								"FROM MsgLogRecipient WHERE ChannelID=? AND ChannelType=2 " +
								"ORDER BY CreateTime DESC LIMIT ?,?" +
							") " +
							"ORDER BY CreateTime ASC";
				conditionParameter = newMsgLogData.getChannelID();
				break;
			case 3:
				sqlString = "SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location " +
							"FROM (" +
								"SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location " +
								"FROM MsgLogRecipient WHERE Mobile=? AND ChannelType=3 " +
								"ORDER BY CreateTime DESC LIMIT ?,?" +
							") " +
							"ORDER BY CreateTime DESC";
				conditionParameter = newMsgLogData.getMobile();
				break;
			default:
				break;
			}
			if(sqlString != null && conditionParameter != null) {
				// The three bind values fill the key and the inner LIMIT; the offset is fixed at
				// 0, so only the newest window is reachable through this method.
				cursor = mDB.rawQuery(sqlString, new String[]{ conditionParameter, "0", Integer.toString(maxRow) });
				if(cursor.moveToFirst()){
					while(!cursor.isAfterLast()){
						tmpData = new MsgLogRecipientData();
						tmpData.setBatchID(cursor.getString(0));
						tmpData.setMobile(cursor.getString(1));
						tmpData.setContent(cursor.getString(2));
						tmpData.setInOut(cursor.getInt(3));
						tmpData.setStatus(cursor.getInt(4));
						tmpData.setMsgType(cursor.getInt(5));
						tmpData.setCreateTime(cursor.getString(6));
						tmpData.setFileStatus(cursor.getInt(7));
						tmpData.setChatID(cursor.getString(8));
						tmpData.setChatRecipients(cursor.getString(9));
						tmpData.setContent2(cursor.getString(10));
						tmpData.setChannelID(cursor.getString(11));
						tmpData.setChannelType(cursor.getInt(12));
						tmpData.setLocation(cursor.getString(13));
						dataList.add(tmpData);
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return dataList;
	}
	/**
	 * Same windowing as the summary overload, except that ChannelType 3 is also re-sorted ASC
	 * here, so the two overloads return type 3 messages in opposite orders.
	 */
	public synchronized ArrayList<MsgLogRecipientData> selectMsgLogRecipient(MsgLogRecipientData msgData, int maxRow){
		ArrayList<MsgLogRecipientData> dataList = new ArrayList<MsgLogRecipientData>();
		MsgLogRecipientData tmpData;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			String sqlString = null;
			String conditionParameter = null;
			switch (msgData.getChannelType()) {
			case 0:
				sqlString = "SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location " +
							"FROM (" +
								"SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location " +
								"FROM MsgLogRecipient WHERE Mobile=? AND ChannelType=0 " +
								"ORDER BY CreateTime DESC LIMIT ?,?" +
							") " +
							"ORDER BY CreateTime ASC";
				conditionParameter = msgData.getMobile();
				break;
			case 1:
				sqlString = "SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location " +
							"FROM (" +
								"SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location " +
								"FROM MsgLogRecipient WHERE ChatID=? AND ChannelType=1 " +
								"ORDER BY CreateTime DESC LIMIT ?,?" +
							") " +
							"ORDER BY CreateTime ASC";
				conditionParameter = msgData.getChatID();
				break;
			case 2:
				sqlString = "SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location " +
							"FROM (" +
								"SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location " +
								"FROM MsgLogRecipient WHERE ChannelID=? AND ChannelType=2 " +
								"ORDER BY CreateTime DESC LIMIT ?,?" +
							") " +
							"ORDER BY CreateTime ASC";
				conditionParameter = msgData.getChannelID();
				break;
			case 3:
				sqlString = "SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location " +
							"FROM (" +
								"SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location " +
								"FROM MsgLogRecipient WHERE Mobile=? AND ChannelType=3 " +
								"ORDER BY CreateTime DESC LIMIT ?,?" +
							") " +
							"ORDER BY CreateTime ASC";
				conditionParameter = msgData.getMobile();
				break;
			default:
				break;
			}
			if(sqlString != null && conditionParameter != null) {
				cursor = mDB.rawQuery(sqlString, new String[]{ conditionParameter, "0", Integer.toString(maxRow) });
				if(cursor.moveToFirst()){
					while(!cursor.isAfterLast()){
						tmpData = new MsgLogRecipientData();
						tmpData.setBatchID(cursor.getString(0));
						tmpData.setMobile(cursor.getString(1));
						tmpData.setContent(cursor.getString(2));
						tmpData.setInOut(cursor.getInt(3));
						tmpData.setStatus(cursor.getInt(4));
						tmpData.setMsgType(cursor.getInt(5));
						tmpData.setCreateTime(cursor.getString(6));
						tmpData.setFileStatus(cursor.getInt(7));
						tmpData.setChatID(cursor.getString(8));
						tmpData.setChatRecipients(cursor.getString(9));
						tmpData.setContent2(cursor.getString(10));
						tmpData.setChannelID(cursor.getString(11));
						tmpData.setChannelType(cursor.getInt(12));
						tmpData.setLocation(cursor.getString(13));
						dataList.add(tmpData);
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return dataList;
	}
	/**
	 * Fills one object from the first row with this BatchID; a batch sent to several recipients
	 * has several rows, and without ORDER BY which one comes first is not fixed. With no match the
	 * freshly constructed object is returned rather than null.
	 */
	public synchronized MsgLogRecipientData selectMsgLogRecipient(String batchID){
		MsgLogRecipientData data = new MsgLogRecipientData();
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			String sqlString = "SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType, Location " +
					   		   "FROM  MsgLogRecipient " +
					   		   "WHERE BatchID=?";
			String conditionParameter = batchID;
			// sqlString is always set here, so only a null batchID skips the query and returns the
			// unfilled object.
			if(sqlString != null && conditionParameter != null) {
				cursor = mDB.rawQuery(sqlString, new String[]{ conditionParameter });
				if(cursor.moveToFirst() && !cursor.isAfterLast()){
					data.setBatchID(cursor.getString(0));
					data.setMobile(cursor.getString(1));
					data.setContent(cursor.getString(2));
					data.setInOut(cursor.getInt(3));
					data.setStatus(cursor.getInt(4));
					data.setMsgType(cursor.getInt(5));
					data.setCreateTime(cursor.getString(6));
					data.setFileStatus(cursor.getInt(7));
					data.setChatID(cursor.getString(8));
					data.setChatRecipients(cursor.getString(9));
					data.setContent2(cursor.getString(10));
					data.setChannelID(cursor.getString(11));
					data.setChannelType(cursor.getInt(12));
					data.setLocation(cursor.getString(13));
				}
				cursor.close();
			}
		}catch(SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 清除未讀數標示 (單一對話)
	 */
	public synchronized boolean clearNewMsgLogUnreadCount(NewMsgLogData newMsgLogData){
		boolean isSuccess = false;
		try{
			mDB = getWritableDatabase(mSQLCipherKey);
			String sqlString = null;
			String conditionParameter = null;
			switch (newMsgLogData.getChannelType()) {
			case 0:
				sqlString = "UPDATE NewMsgLog SET UnreadCount=0 WHERE Mobile=? AND ChannelType=0";
				conditionParameter = newMsgLogData.getMobile();
				break;
			case 1:
				sqlString = "UPDATE NewMsgLog SET UnreadCount=0 WHERE ChatID=? AND ChannelType=1";
				conditionParameter = newMsgLogData.getChatID();
				break;
			case 2:
				sqlString = "UPDATE NewMsgLog SET UnreadCount=0 WHERE ChannelID=? AND ChannelType=2";
				conditionParameter = newMsgLogData.getChannelID();
				break;
			case 3:
				sqlString = "UPDATE NewMsgLog SET UnreadCount=0 WHERE Mobile=? AND ChannelType=3";
				conditionParameter = newMsgLogData.getMobile();
				break;
			default:
				break;
			}
			if(sqlString != null && conditionParameter != null) {
				mDB.execSQL(sqlString, new Object[]{ conditionParameter });
				isSuccess = true;
			}
		}catch(SQLException sqlException) {
			isSuccess = false;
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	/**
	 * Same reset as the summary overload, with the key taken from a message's fields.
	 */
	public synchronized boolean clearNewMsgLogUnreadCount(MsgLogRecipientData msgData){
		boolean isSuccess = false;
		try{
			mDB = getWritableDatabase(mSQLCipherKey);
			String sqlString = null;
			String conditionParameter = null;
			switch (msgData.getChannelType()) {
			case 0:
				sqlString = "UPDATE NewMsgLog SET UnreadCount=0 WHERE Mobile=? AND ChannelType=0";
				conditionParameter = msgData.getMobile();
				break;
			case 1:
				sqlString = "UPDATE NewMsgLog SET UnreadCount=0 WHERE ChatID=? AND ChannelType=1";
				conditionParameter = msgData.getChatID();
				break;
			case 2:
				sqlString = "UPDATE NewMsgLog SET UnreadCount=0 WHERE ChannelID=? AND ChannelType=2";
				conditionParameter = msgData.getChannelID();
				break;
			case 3:
				sqlString = "UPDATE NewMsgLog SET UnreadCount=0 WHERE Mobile=? AND ChannelType=3";
				conditionParameter = msgData.getMobile();
				break;
			default:
				break;
			}
			if(sqlString != null && conditionParameter != null) {
				mDB.execSQL(sqlString, new Object[]{ conditionParameter });
				isSuccess = true;
			}
		}catch(SQLException sqlException) {
			isSuccess = false;
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	/**
	 * ChannelType 2 only; same as the case 2 branch above, given just the channel ID.
	 */
	public synchronized boolean clearNewMsgLogUnreadCountForPrivateChannel(String channelID){
		boolean isSuccess = false;
		try{
			mDB = getWritableDatabase(mSQLCipherKey);
			String sqlString = "UPDATE NewMsgLog SET UnreadCount=0 WHERE ChannelID=? AND ChannelType=2";
			mDB.execSQL(sqlString, new Object[]{ channelID });
			isSuccess = true;
		}catch(SQLException sqlException) {
			isSuccess = false;
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * Adds UnreadCount over every summary of every ChannelType, e.g. rows holding 2, 0 and 5 give
	 * 7.
	 */
	public synchronized int selectUnreadTotalCount(){
		int totalCount = 0;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			cursor = mDB.rawQuery("SELECT SUM(UnreadCount) AS TOTALCOUNT FROM NewMsgLog", null);
			if(cursor.moveToFirst()) {
				totalCount = cursor.getInt(0);
			}
			cursor.close();
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return totalCount;
	}
	/**
	 * Returns the conversation's messages whose Type is 2, 3 or 4, in no set order; Location is
	 * not selected, so that field is never filled on these results.
	 */
	public synchronized List<MsgLogRecipientData> selectAllMsgContainFile(NewMsgLogData newMsgLogData){
		List<MsgLogRecipientData> dataList = new ArrayList<MsgLogRecipientData>();
		MsgLogRecipientData tmpData;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			String sqlString = null;
			String conditionParameter = null;
			switch (newMsgLogData.getChannelType()) {
			case 0:
				sqlString = "SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType " +
							"FROM MsgLogRecipient " +
							"WHERE Type IN(2,3,4) AND Mobile=? AND ChannelType=0";
				conditionParameter = newMsgLogData.getMobile();
				break;
			case 1:
				sqlString = "SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType " +
							"FROM MsgLogRecipient " +
							"WHERE Type IN(2,3,4) AND ChatID=? AND ChannelType=1";
				conditionParameter = newMsgLogData.getChatID();
				break;
			case 2:
				sqlString = "SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType " +
							"FROM MsgLogRecipient " +
							"WHERE Type IN(2,3,4) AND ChannelID=? AND ChannelType=2";
				conditionParameter = newMsgLogData.getChannelID();
				break;
			case 3:
				sqlString = "SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType " +
							"FROM MsgLogRecipient " +
							"WHERE Type IN(2,3,4) AND Mobile=? AND ChannelType=3";
				conditionParameter = newMsgLogData.getMobile();
				break;
			default:
				break;
			}
			if(sqlString != null && conditionParameter != null) {
				cursor = mDB.rawQuery(sqlString, new String[]{ conditionParameter });
				if(cursor.moveToFirst()){
					while(!cursor.isAfterLast()){
						tmpData = new MsgLogRecipientData();
						tmpData.setBatchID(cursor.getString(0));
						tmpData.setMobile(cursor.getString(1));
						tmpData.setContent(cursor.getString(2));
						tmpData.setInOut(cursor.getInt(3));
						tmpData.setStatus(cursor.getInt(4));
						tmpData.setMsgType(cursor.getInt(5));
						tmpData.setCreateTime(cursor.getString(6));
						tmpData.setFileStatus(cursor.getInt(7));
						tmpData.setChatID(cursor.getString(8));
						tmpData.setChatRecipients(cursor.getString(9));
						tmpData.setContent2(cursor.getString(10));
						tmpData.setChannelID(cursor.getString(11));
						tmpData.setChannelType(cursor.getInt(12));
						dataList.add(tmpData);
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return dataList;
	}
	/**
	 * Counts rows that still hold the same Content and Type. It starts from true, so a failed
	 * query reports the file as in use, and only a successful count of 0 returns false.
	 */
	public synchronized boolean checkMsgFileIsInUse(MsgLogRecipientData msgData){
		boolean isInUse = true;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			// Type is bound as a string; because the Type column has INTEGER affinity, SQLite
			// converts the bound text before comparing, so '3' matches a stored 3.
			cursor = mDB.rawQuery("SELECT COUNT(BatchID) AS TOTALCOUNT FROM MsgLogRecipient WHERE Content=? AND Type=?", new String[]{msgData.getContent(), Integer.toString(msgData.getMsgType())});
			if(cursor.moveToFirst()) {
				int totalCount = cursor.getInt(0);
				if(totalCount > 0)
					isInUse = true;
				else
					isInUse = false;
			}
			cursor.close();
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isInUse;
	}
	
	/**
	 * 更新 MsgLogRecipient 的多筆訊息
	 * @param batchIDList BatchID 清單
	 * @param status 訊息狀態
	 */
	public synchronized boolean updateMessageStatus(List<String> batchIDList,  int status){
		boolean isSuccess = false;
		try{
			mDB = getWritableDatabase(mSQLCipherKey);
			if(batchIDList.size() > 0) {
				int totalBatchIDCount = batchIDList.size();
				StringBuilder sqlSB = new StringBuilder("UPDATE MsgLogRecipient SET Status=? WHERE BatchID IN (");
				sqlSB.append("?");
				// Adds count minus one ',?' pieces after the first '?', so the placeholder count
				// equals the list size.
				for(int i=0 ; i<totalBatchIDCount-1 ; i++) {
					sqlSB.append(",?");
				}
				sqlSB.append(")");
				
				// One slot longer than the list, because status takes index 0 ahead of the IDs.
				Object[] tmpObjArr = new Object[totalBatchIDCount+1];
				tmpObjArr[0] = status;
				// toArray keeps list order, so the IDs fill indexes 1 onward in the same order as
				// their placeholders.
				System.arraycopy(batchIDList.toArray(), 0, tmpObjArr, 1, totalBatchIDCount);
				mDB.execSQL(sqlSB.toString(), tmpObjArr);

				isSuccess = true;
			}
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	/**
	 * Oldest message of the conversation by CreateTime. With no messages, or a ChannelType outside
	 * 0 to 3, the freshly constructed object is returned; Location is not selected.
	 */
	public synchronized MsgLogRecipientData selectTheEarliestMsgLogRecipient(NewMsgLogData newMsgLogData){
		MsgLogRecipientData msgData = new MsgLogRecipientData();
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			String sqlString = null;
			String conditionParameter = null;
			switch (newMsgLogData.getChannelType()) {
			case 0:
				sqlString = "SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType " +
							"FROM MsgLogRecipient " +
							"WHERE Mobile=? AND ChannelType=0 " +
							"ORDER BY CreateTime ASC LIMIT 0,1";
				conditionParameter = newMsgLogData.getMobile();
				break;
			case 1:
				sqlString = "SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType " +
							"FROM MsgLogRecipient " +
							"WHERE ChatID=? AND ChannelType=1 " +
							"ORDER BY CreateTime ASC LIMIT 0,1";
				conditionParameter = newMsgLogData.getChatID();
				break;
			case 2:
				sqlString = "SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType " +
							"FROM MsgLogRecipient " +
							"WHERE ChannelID=? AND ChannelType=2 " +
							"ORDER BY CreateTime ASC LIMIT 0,1";
				conditionParameter = newMsgLogData.getChannelID();
				break;
			case 3:
				sqlString = "SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType " +
							"FROM MsgLogRecipient " +
							"WHERE Mobile=? AND ChannelType=3 " +
							"ORDER BY CreateTime ASC LIMIT 0,1";
				conditionParameter = newMsgLogData.getMobile();
				break;
			default:
				break;
			}
			if(sqlString != null && conditionParameter != null) {
				cursor = mDB.rawQuery(sqlString, new String[]{ conditionParameter });
				if(cursor.moveToFirst()){
					msgData.setBatchID(cursor.getString(0));
					msgData.setMobile(cursor.getString(1));
					msgData.setContent(cursor.getString(2));
					msgData.setInOut(cursor.getInt(3));
					msgData.setStatus(cursor.getInt(4));
					msgData.setMsgType(cursor.getInt(5));
					msgData.setCreateTime(cursor.getString(6));
					msgData.setFileStatus(cursor.getInt(7));
					msgData.setChatID(cursor.getString(8));
					msgData.setChatRecipients(cursor.getString(9));
					msgData.setContent2(cursor.getString(10));
					msgData.setChannelID(cursor.getString(11));
					msgData.setChannelType(cursor.getInt(12));
				}
				cursor.close();
			}
		}catch(SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return msgData;
	}
	/**
	 * 取得頻道中全部尚未發送成功的 Message
	 * 並以 CREATETIME 做倒序排序
	 * 
	 * @param channelID
	 */
	public synchronized ArrayList<MsgLogRecipientData> selectAllNotYetSuccessMessageForPirvateChannel(String channelID){
		ArrayList<MsgLogRecipientData> dataList = new ArrayList<MsgLogRecipientData>();
		MsgLogRecipientData tmpData;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			cursor = mDB.rawQuery("SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType FROM MsgLogRecipient WHERE InOut=1 AND FIleStatus<3 AND ChannelID=? AND ChannelType=2 ORDER BY CreateTime DESC", new String[]{ channelID });
			if(cursor.moveToFirst()){
				while(!cursor.isAfterLast()){
					tmpData = new MsgLogRecipientData();
					tmpData.setBatchID(cursor.getString(0));
					tmpData.setMobile(cursor.getString(1));
					tmpData.setContent(cursor.getString(2));
					tmpData.setInOut(cursor.getInt(3));
					tmpData.setStatus(cursor.getInt(4));
					tmpData.setMsgType(cursor.getInt(5));
					tmpData.setCreateTime(cursor.getString(6));
					tmpData.setFileStatus(cursor.getInt(7));
					tmpData.setChatID(cursor.getString(8));
					tmpData.setChatRecipients(cursor.getString(9));
					tmpData.setContent2(cursor.getString(10));
					tmpData.setChannelID(cursor.getString(11));
					tmpData.setChannelType(cursor.getInt(12));
					dataList.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return dataList;
	}
	/**
	 * Same filter on ChannelType -1 rows, with parentBatchID matched against the ChannelID column;
	 * these are the rows that insertMessage and insertMessageOnly keep out of NewMsgLog.
	 */
	public synchronized ArrayList<MsgLogRecipientData> selectAllNotYetSuccessMessageForReplyMessage(String parentBatchID){
		ArrayList<MsgLogRecipientData> dataList = new ArrayList<MsgLogRecipientData>();
		MsgLogRecipientData tmpData;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			cursor = mDB.rawQuery("SELECT BatchID, Mobile, Content, InOut, Status, Type, CreateTime, FIleStatus, ChatID, ChatRecipients, Content2, ChannelID, ChannelType FROM MsgLogRecipient WHERE InOut=1 AND FIleStatus<3 AND ChannelID=? AND ChannelType=-1 ORDER BY CreateTime DESC", new String[]{ parentBatchID });
			if(cursor.moveToFirst()){
				while(!cursor.isAfterLast()){
					tmpData = new MsgLogRecipientData();
					tmpData.setBatchID(cursor.getString(0));
					tmpData.setMobile(cursor.getString(1));
					tmpData.setContent(cursor.getString(2));
					tmpData.setInOut(cursor.getInt(3));
					tmpData.setStatus(cursor.getInt(4));
					tmpData.setMsgType(cursor.getInt(5));
					tmpData.setCreateTime(cursor.getString(6));
					tmpData.setFileStatus(cursor.getInt(7));
					tmpData.setChatID(cursor.getString(8));
					tmpData.setChatRecipients(cursor.getString(9));
					tmpData.setContent2(cursor.getString(10));
					tmpData.setChannelID(cursor.getString(11));
					tmpData.setChannelType(cursor.getInt(12));
					dataList.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return dataList;
	}
	
	// ContactsVoIPRef *******************************************************************************************
	public synchronized boolean insertContactVoIPRef(ECPContactData data){
		boolean isSuccess = false;
		try{
			mDB = getWritableDatabase(mSQLCipherKey);
			int isCommonValue = (data.isIsCommonContact()==true) ? 1 : 0;
			mDB.execSQL("INSERT INTO ContactsVoIPRef (UserNo, Mobile, NickName, VoIPMobile, VoIPExt, PhotoFileName, Department, IsCommonContact) VALUES(?,?,?,?,?,?,?,?)", 
							new Object[]{ data.getUserNo(),
										  data.getMobile(),
										  data.getNickname(),
										  data.getVoIPMobile(),
										  data.getVoIPExt(),
										  data.getPhoto(),
										  data.getDepartment(),
						    			  isCommonValue
			});
			isSuccess = true;
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	/**
	 * Rewrites every column except UserNo for that UserNo; returns true even when no row matched,
	 * so it does not add a missing contact.
	 */
	public synchronized boolean updateContactVoIPRef(ECPContactData data){
		boolean isSuccess = false;
		try{
			mDB = getWritableDatabase(mSQLCipherKey);
			int isCommonValue = (data.isIsCommonContact()== true) ? 1 : 0;
			mDB.execSQL("UPDATE ContactsVoIPRef SET Mobile=?, NickName=?, VoIPMobile=?, VoIPExt=?, PhotoFileName=?, Department=?, IsCommonContact=? WHERE UserNo=?", 
						new Object[]{ data.getMobile(),
									  data.getNickname(),
									  data.getVoIPMobile(),
									  data.getVoIPExt(),
									  data.getPhoto(),
									  data.getDepartment(),
					    			  isCommonValue,
					    			  data.getUserNo()
			});
			isSuccess = true;
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	/**
	 * Every contact in no set order; IsCommonContact reads back as true only when the stored value
	 * is exactly 1.
	 */
	public synchronized ArrayList<ECPContactData> selectAllVoIPContactRef(){
		ArrayList<ECPContactData> contactRefMap = new ArrayList<ECPContactData>();
		ECPContactData tmpMemberData;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			cursor = mDB.rawQuery("SELECT UserNo, Mobile, NickName, VoIPMobile, VoIPExt, PhotoFileName, Department, IsCommonContact FROM ContactsVoIPRef", null);
			if(cursor.moveToFirst()) {
				while(!cursor.isAfterLast()) {
					tmpMemberData = new ECPContactData();
					tmpMemberData.setUserNo(cursor.getInt(0));
					tmpMemberData.setMobile(cursor.getString(1));
					tmpMemberData.setNickname(cursor.getString(2));
					tmpMemberData.setVoIPMobile(cursor.getString(3));
					tmpMemberData.setVoIPExt(cursor.getString(4));
					tmpMemberData.setPhoto(cursor.getString(5));
					tmpMemberData.setDepartment(cursor.getString(6));
					tmpMemberData.setIsCommonContact((cursor.getInt(7)==1)?true:false);
					
					contactRefMap.add(tmpMemberData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return contactRefMap;
	}
	/**
	 * Same rows as the method above, sorted by Department text; order within one department is not
	 * fixed.
	 */
	public synchronized ArrayList<ECPContactData> selectAllVoIPContactRefOrderByDepartment(){
		ArrayList<ECPContactData> contactRefMap = new ArrayList<ECPContactData>();
		ECPContactData tmpMemberData;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			cursor = mDB.rawQuery("SELECT UserNo, Mobile, NickName, VoIPMobile, VoIPExt, PhotoFileName, Department, IsCommonContact FROM ContactsVoIPRef ORDER BY Department", null);
			if(cursor.moveToFirst()) {
				while(!cursor.isAfterLast()) {
					tmpMemberData = new ECPContactData();
					tmpMemberData.setUserNo(cursor.getInt(0));
					tmpMemberData.setMobile(cursor.getString(1));
					tmpMemberData.setNickname(cursor.getString(2));
					tmpMemberData.setVoIPMobile(cursor.getString(3));
					tmpMemberData.setVoIPExt(cursor.getString(4));
					tmpMemberData.setPhoto(cursor.getString(5));
					tmpMemberData.setDepartment(cursor.getString(6));
					tmpMemberData.setIsCommonContact((cursor.getInt(7)==1)?true:false);
					
					contactRefMap.add(tmpMemberData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return contactRefMap;
	}
	/**
	 * Matches the value against both VoIP columns and takes the first row. With no match, the
	 * returned object carries the argument in both VoIPMobile and VoIPExt and nothing else from
	 * the table.
	 */
	public synchronized ECPContactData selectVoIPContactRefByVoip(String voIPMobileOrExt){
		ECPContactData contactRefMap = new ECPContactData();
		contactRefMap.setVoIPMobile(voIPMobileOrExt);
		contactRefMap.setVoIPExt(voIPMobileOrExt);
		Cursor cursor = null;
		try {
			mDB = getReadableDatabase(mSQLCipherKey);
			cursor = mDB.rawQuery("SELECT UserNo, Mobile, NickName, VoIPMobile, VoIPExt, PhotoFileName, Department, IsCommonContact FROM ContactsVoIPRef WHERE VoIPMobile=? OR VoIPExt=?", new String[]{ voIPMobileOrExt, voIPMobileOrExt });
			if(cursor.moveToFirst()){
				contactRefMap.setUserNo(cursor.getInt(0));
				contactRefMap.setMobile(cursor.getString(1));
				contactRefMap.setNickname(cursor.getString(2));
				contactRefMap.setVoIPMobile(cursor.getString(3));
				contactRefMap.setVoIPExt(cursor.getString(4));
				contactRefMap.setPhoto(cursor.getString(5));
				contactRefMap.setDepartment(cursor.getString(6));
				contactRefMap.setIsCommonContact((cursor.getInt(7)==1)?true:false);
			}
			cursor.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactRefMap;
	}
	/**
	 * With no match the result holds only the given mobile; when several contacts share a Mobile,
	 * the first row found is used.
	 */
	public synchronized ECPContactData selectVoIPContactRefByMobile(String mobile){
		ECPContactData contactRefMap = new ECPContactData();
		contactRefMap.setMobile(mobile);
		Cursor cursor = null;
		try {
			mDB = getReadableDatabase(mSQLCipherKey);
			cursor = mDB.rawQuery("SELECT UserNo, Mobile, NickName, VoIPMobile, VoIPExt, PhotoFileName, Department, IsCommonContact FROM ContactsVoIPRef WHERE Mobile=?", new String[]{mobile});
			if(cursor.moveToFirst()){
				contactRefMap.setUserNo(cursor.getInt(0));
				contactRefMap.setMobile(cursor.getString(1));
				contactRefMap.setNickname(cursor.getString(2));
				contactRefMap.setVoIPMobile(cursor.getString(3));
				contactRefMap.setVoIPExt(cursor.getString(4));
				contactRefMap.setPhoto(cursor.getString(5));
				contactRefMap.setDepartment(cursor.getString(6));
				contactRefMap.setIsCommonContact((cursor.getInt(7)==1)?true:false);
			}
			cursor.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactRefMap;
	}
	/**
	 * UserNo is the primary key, so at most one row matches; with none, the result holds only the
	 * given userNo.
	 */
	public synchronized ECPContactData selectVoIPContactRefByUserNo(int userNo){
		ECPContactData contactRefMap = new ECPContactData();
		contactRefMap.setUserNo(userNo);
		Cursor cursor = null;
		try {
			mDB = getReadableDatabase(mSQLCipherKey);
			// userNo is bound as text and converted by SQLite when compared with the INTEGER
			// PRIMARY KEY column.
			cursor = mDB.rawQuery("SELECT UserNo, Mobile, NickName, VoIPMobile, VoIPExt, PhotoFileName, Department, IsCommonContact FROM ContactsVoIPRef WHERE UserNo=?", new String[]{String.valueOf(userNo)});
			if(cursor.moveToFirst()){
				contactRefMap.setUserNo(cursor.getInt(0));
				contactRefMap.setMobile(cursor.getString(1));
				contactRefMap.setNickname(cursor.getString(2));
				contactRefMap.setVoIPMobile(cursor.getString(3));
				contactRefMap.setVoIPExt(cursor.getString(4));
				contactRefMap.setPhoto(cursor.getString(5));
				contactRefMap.setDepartment(cursor.getString(6));
				contactRefMap.setIsCommonContact((cursor.getInt(7)==1)?true:false);
			}
			cursor.close();
		} catch (SQLException sqlException) {
			sqlException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactRefMap;
	}
	
	// CloudFileData *******************************************************************************************
	public synchronized boolean insertCloudFileData(String realName, String updateTime){
		boolean isSuccess = false;
		try{
			mDB = getWritableDatabase(mSQLCipherKey);
			mDB.execSQL("INSERT INTO CloudFileData(RealName, UpdateTime) VALUES(?,?)", new Object[]{ realName, updateTime });
			isSuccess = true;
		}catch (SQLException sqlException) {
			isSuccess = false;
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	/**
	 * Sets UpdateTime on every row with that RealName and returns true even when none matched.
	 */
	public synchronized boolean updateCloudFileData(String realName, String updateTime){
		boolean isSuccess = false;
		try{
			mDB = getWritableDatabase(mSQLCipherKey);
			mDB.execSQL("UPDATE CloudFileData SET UpdateTime=? WHERE RealName=?", new Object[]{ updateTime, realName });
			isSuccess = true;
		}catch(SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return isSuccess;
	}
	/**
	 * Returns null when the name has no row or the query fails; with duplicate names, the first
	 * row found is returned.
	 */
	public synchronized String selectCloudDataUpdateTimeByRealName(String realName){
		String updateTime = null;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			cursor = mDB.rawQuery("SELECT UpdateTime FROM CloudFileData WHERE RealName=?", new String[]{ realName });
			if(cursor.moveToFirst()){
				updateTime = cursor.getString(0);
			}
			cursor.close();
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return updateTime;
	}
	
	/**
	 * Empties all four tables but keeps their definitions. It is not synchronized, does not reopen
	 * mDB, and relies on an earlier method having opened it. Exceptions are not caught, so it
	 * returns true only after all four deletes ran.
	 */
	public boolean clearDB(){
		mDB.execSQL("DELETE FROM MsgLogRecipient");
		mDB.execSQL("DELETE FROM NewMsgLog");
		mDB.execSQL("DELETE FROM ContactsVoIPRef");
		mDB.execSQL("DELETE FROM CloudFileData");
		return true;
	}
	
	// Public *******************************************************************************************
	public synchronized List<NewMsgLogData> selectAllPublicChannelNewMsgLog(int startIndex, int maxRow){
		List<NewMsgLogData> dataList = new ArrayList<NewMsgLogData>();
		NewMsgLogData tmpData;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			cursor = mDB.rawQuery("SELECT SerialNo, Mobile, Content, InOut, Type, UnreadCount, CreateTime, ChatID, ChatRecipients, ChannelID, ChannelType FROM NewMsgLog WHERE ChannelType=3 ORDER BY CreateTime DESC LIMIT ?,?", new String[]{Integer.toString(startIndex), Integer.toString(maxRow)});
			if(cursor.moveToFirst()){
				while(!cursor.isAfterLast()){
					tmpData = new NewMsgLogData();
					tmpData.setSerialNo(cursor.getInt(0));
					tmpData.setMobile(cursor.getString(1));
					tmpData.setContent(cursor.getString(2));
					tmpData.setInOut(cursor.getInt(3));
					tmpData.setMsgType(cursor.getInt(4));
					tmpData.setUnreadCount(cursor.getInt(5));
					tmpData.setCreateTime(cursor.getString(6));
					tmpData.setChatID(cursor.getString(7));
					tmpData.setChatRecipients(cursor.getString(8));
					tmpData.setChannelID(cursor.getString(9));
					tmpData.setChannelType(cursor.getInt(10));
					dataList.add(tmpData);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return dataList;
	}
	/**
	 * Counts the same ChannelType 3 rows that the method above pages through.
	 */
	public synchronized int selectPublicChannelNewMsgLogType3Count(){
		int totalCount = 0;
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			cursor = mDB.rawQuery("SELECT COUNT(*) FROM NewMsgLog WHERE ChannelType=3", null);
			if(cursor.moveToFirst()) {
				totalCount = cursor.getInt(0);
			}
			cursor.close();
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return totalCount;
	}
	/**
	 * ADNO is matched against Mobile within ChannelType 3, the same key updateNewMsgLog uses for
	 * that type; with no match a freshly constructed object is returned.
	 */
	public synchronized NewMsgLogData selectNewMsgLogDataByADNO (String ADNO){
		NewMsgLogData tmpData = new NewMsgLogData();
		Cursor cursor = null;
		try{
			mDB = getReadableDatabase(mSQLCipherKey);
			cursor = mDB.rawQuery("SELECT SerialNo, Mobile, Content, InOut, Type, UnreadCount, CreateTime, ChatID, ChatRecipients, ChannelID, ChannelType FROM NewMsgLog WHERE Mobile = ? AND ChannelType=3", new String[]{ADNO});
			if(cursor.moveToFirst()){
				tmpData.setSerialNo(cursor.getInt(0));
				tmpData.setMobile(cursor.getString(1));
				tmpData.setContent(cursor.getString(2));
				tmpData.setInOut(cursor.getInt(3));
				tmpData.setMsgType(cursor.getInt(4));
				tmpData.setUnreadCount(cursor.getInt(5));
				tmpData.setCreateTime(cursor.getString(6));
				tmpData.setChatID(cursor.getString(7));
				tmpData.setChatRecipients(cursor.getString(8));
				tmpData.setChannelID(cursor.getString(9));
				tmpData.setChannelType(cursor.getInt(10));
			}
			cursor.close();
		}catch (SQLException sqlException) {
			sqlException.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return tmpData;
	}
}
