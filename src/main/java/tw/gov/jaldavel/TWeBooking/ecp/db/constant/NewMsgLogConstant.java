/*
 * Defines, as string constants, the SQLite schema for the NewMsgLog table and the SQL statements
 * run against it. Each row holds a message's content, direction (InOut), type, creation time and
 * an unread counter, which the update statements either increment or reset. Every statement is
 * built by joining the FIELD_ names, so renaming a column constant changes every query that uses
 * it. Rows are told apart by ChannelType: types 0 and 3 are matched on Mobile, type 1 on ChatID
 * and type 2 on ChannelID, and each select, update, clear and delete family repeats that pairing.
 * Callers bind the ? placeholders by position, so their argument order must follow each string.
 */
package tw.gov.jaldavel.TWeBooking.ecp.db.constant;

/**
 * Constant of NewMsgLog
 * 
 */
public class NewMsgLogConstant implements DBConstant
{
	
	// Table name
	public static final String TABLE_NAME = "NewMsgLog";
	/**
	 * Column names, reused verbatim in every statement below; in SELECT_NEWMSGLOG they appear in
	 * this same order, so cursor index 0 is SerialNo and index 10 is ChannelType.
	 */
	public static final String FIELD_SERIAL_NO = "SerialNo";
	public static final String FIELD_MOBILE = "Mobile";
	public static final String FIELD_CONTENT = "Content";
	public static final String FIELD_IN_OUT = "InOut";
	public static final String FIELD_TYPE = "Type";
	public static final String FIELD_UNREAD_COUNT = "UnreadCount";
	public static final String FIELD_CREATE_TIME = "CreateTime";
	public static final String FIELD_CHAT_ID = "ChatID";
	public static final String FIELD_CHAT_RECIPIENTS = "ChatRecipients";
	public static final String FIELD_CHANNEL_ID = "ChannelID";
	public static final String FIELD_CHANNEL_TYPE = "ChannelType";
	
	
	// ----------------------------------------------------------------------------
    // Create Table
    // ----------------------------------------------------------------------------
	public static final String NEWMSGLOG_CREATE = "CREATE TABLE "
    		+ TABLE_NAME + " ("
    		+ FIELD_SERIAL_NO + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , "
    		+ FIELD_MOBILE + " TEXT NOT NULL , "
    		+ FIELD_CONTENT + " TEXT NOT NULL , "
    		+ FIELD_IN_OUT + " INTEGER NOT NULL  DEFAULT 0, "
    		+ FIELD_TYPE + " INTEGER NOT NULL  DEFAULT 1, "
    		+ FIELD_UNREAD_COUNT + " INTEGER NOT NULL  DEFAULT 0, "
    		+ FIELD_CREATE_TIME + " TEXT NOT NULL , "
    		+ FIELD_CHAT_ID + " TEXT NOT NULL , "
    		+ FIELD_CHAT_RECIPIENTS + " TEXT NOT NULL , "
    		+ FIELD_CHANNEL_ID + " TEXT NOT NULL  DEFAULT (''), "
    		+ FIELD_CHANNEL_TYPE + " INTEGER NOT NULL  DEFAULT 0"
    		+ ")";
    
    
    // ----------------------------------------------------------------------------
    // Drop Table
    // ----------------------------------------------------------------------------
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    
    
    // ----------------------------------------------------------------------------
    // Insert Table
    // ----------------------------------------------------------------------------
	public static final String INSERT_NEWMSGLOG = "INSERT INTO "
			+ TABLE_NAME 
			+ "(" 
			+ FIELD_MOBILE + ", "
			+ FIELD_CONTENT + ", "
			+ FIELD_IN_OUT + ", "
			+ FIELD_TYPE + ", "
			+ FIELD_UNREAD_COUNT + ", "
			+ FIELD_CREATE_TIME + ", "
			+ FIELD_CHAT_ID + ", "
			+ FIELD_CHAT_RECIPIENTS + ", "
			+ FIELD_CHANNEL_ID + ", "
			+ FIELD_CHANNEL_TYPE
			+ ")"
    		+ " VALUES"
    		+ "(?,?,?,?,?,?,?,?,?,?)";
	
	
	
	// ----------------------------------------------------------------------------
    // Select Table 
    // ----------------------------------------------------------------------------
	public static final String SELECT_NEWMSGLOG = "SELECT "
			+ FIELD_SERIAL_NO + ", "
			+ FIELD_MOBILE + ", "
			+ FIELD_CONTENT + ", "
			+ FIELD_IN_OUT + ", "
			+ FIELD_TYPE + ", "
			+ FIELD_UNREAD_COUNT + ", "
			+ FIELD_CREATE_TIME + ", "
			+ FIELD_CHAT_ID + ", "
			+ FIELD_CHAT_RECIPIENTS + ", "
			+ FIELD_CHANNEL_ID + ", "
			+ FIELD_CHANNEL_TYPE + " "
			+ "FROM "
			+ TABLE_NAME;
	
	/**
	 * Type 0 rows are keyed by Mobile; the mobile string is the only bound value.
	 */
	public static final String SELECT_NEWMSGLOG_WITH_OPTION_NORMAL_CHAT = SELECT_NEWMSGLOG
			+ " WHERE " + FIELD_MOBILE + "=?"
			+ " AND " + FIELD_CHANNEL_TYPE + "=0";
	
	/**
	 * Type 1 rows are keyed by ChatID rather than Mobile.
	 */
	public static final String SELECT_NEWMSGLOG_WITH_OPTION_GROUP_CHAT = SELECT_NEWMSGLOG
			+ " WHERE " + FIELD_CHAT_ID + "=?"
			+ " AND " + FIELD_CHANNEL_TYPE + "=1";
	
	/**
	 * Type 2 rows are keyed by ChannelID.
	 */
	public static final String SELECT_NEWMSGLOG_WITH_OPTION_PRIVATE_CHANNEL = SELECT_NEWMSGLOG
			+ " WHERE " + FIELD_CHANNEL_ID + "=?"
			+ " AND " + FIELD_CHANNEL_TYPE + "=2";
	
	/**
	 * Type 3 is keyed by Mobile, as type 0 is, so only the ChannelType test keeps a type 0 row and
	 * a type 3 row with the same mobile apart.
	 */
	public static final String SELECT_NEWMSGLOG_WITH_OPTION_PUBLIC_CHANNEL = SELECT_NEWMSGLOG
			+ " WHERE " + FIELD_MOBILE + "=?"
			+ " AND " + FIELD_CHANNEL_TYPE + "=3";
	
	/**
	 * Mobile is bound to the single placeholder, ChannelType is fixed at 3, and the full column
	 * list comes back.
	 */
	public static final String SELECT_ADNO_FROM_NEWMSGLOG_BY_CHANNEL_3 = SELECT_NEWMSGLOG 
			+ " WHERE " + FIELD_MOBILE + " = ?"
			+ " AND " + FIELD_CHANNEL_TYPE + "=3";
	
	/**
	 * Counts every row of every type; the SUM query below returns NULL rather than 0 on an empty
	 * table, so a reader of TOTALCOUNT must treat a null column as zero.
	 */
	public static final String SELECT_NEWMSGLOG_COUNT = "SELECT COUNT(*) FROM " + TABLE_NAME;
	
	// Select total unread count with sum()
	public static final String SELECT_NEWMSGLOG_UNREAD_TOTAL_COUNT = "SELECT SUM(" + FIELD_UNREAD_COUNT + ") AS TOTALCOUNT FROM " + TABLE_NAME;
	
	// Select Channel Type 3
	public static final String SELECT_NEWMSGLOG_TYEP_3_COUNT = "SELECT COUNT(*) FROM " + TABLE_NAME + " WHERE " + FIELD_CHANNEL_TYPE + "=3";
	
	/**
	 * Newest first; CreateTime is TEXT, so this is a string sort, which matches time order only
	 * when every stored value uses one fixed-width format.
	 */
	public static final String SELECT_ALL_NEWMSGLOG = SELECT_NEWMSGLOG + " ORDER BY " + FIELD_CREATE_TIME + " DESC";
	
	/**
	 * SELECT * returns columns in CREATE TABLE order, which is the same as the explicit list
	 * above, so the same cursor indexes apply.
	 */
	public static final String SELECT_ALL_NEWMSGLOGDATA = "SELECT * FROM " + TABLE_NAME;
	/**
	 * Paging query that leaves out ChannelType 2 rows; SQLite reads LIMIT ?,? as offset then
	 * count, so binding 20 and 10 returns the 21st to 30th newest rows.
	 */
	public static final String SELECT_ALL_NEWMSGLOG_WITH_LIMIT = SELECT_NEWMSGLOG + " WHERE " + FIELD_CHANNEL_TYPE + "<>2" + " ORDER BY " + FIELD_CREATE_TIME + " DESC" + " LIMIT " + "?,?";
	
	/**
	 * Same paging as the query above, but only ChannelType 3 rows.
	 */
	public static final String SELECT_ALL_PUBLIC_CHANNEL_NEWMSGLOG_WITH_LIMIT = SELECT_NEWMSGLOG + " WHERE " + FIELD_CHANNEL_TYPE + "=3" + " ORDER BY " + FIELD_CREATE_TIME + " DESC" + " LIMIT " + "?,?";
	
	/**
	 * Rows whose counter is positive, which are the rows that have been incremented since they
	 * were last cleared.
	 */
	public static final String SELECT_ALL_UNREAD_NEWMSGLOG = SELECT_NEWMSGLOG + " WHERE " + FIELD_UNREAD_COUNT + ">0";
	
		
    // ----------------------------------------------------------------------------
    // Update Table
    // ----------------------------------------------------------------------------
	public static final String UPDATE_NEWMSGLOG_AND_UNREADCOUNT_PLUS_ONE_WITH_OPTION_NORMAL_CHAT
			= "UPDATE "
					+ TABLE_NAME
					+ " SET "
					+ FIELD_CONTENT + "=?, "
					+ FIELD_IN_OUT + "=?, "
					+ FIELD_TYPE + "=?, "
					+ FIELD_UNREAD_COUNT + "=" + FIELD_UNREAD_COUNT + "+1, "
					+ FIELD_CREATE_TIME + "=?"
					+ " WHERE " + FIELD_MOBILE + "=?"
					+ " AND " + FIELD_CHANNEL_TYPE + "=0";
	
	/**
	 * Binds Content, InOut, Type and CreateTime in that order, then the key, here ChatID.
	 * UnreadCount is raised in SQL from its stored value, so two calls on a row at 0 leave it at 2
	 * without the caller ever reading it.
	 */
	public static final String UPDATE_NEWMSGLOG_AND_UNREADCOUNT_PLUS_ONE_WITH_OPTION_GROUP_CHAT
		= "UPDATE "
				+ TABLE_NAME
				+ " SET "
				+ FIELD_CONTENT + "=?, "
				+ FIELD_IN_OUT + "=?, "
				+ FIELD_TYPE + "=?, "
				+ FIELD_UNREAD_COUNT + "=" + FIELD_UNREAD_COUNT + "+1, "
				+ FIELD_CREATE_TIME + "=?"
				+ " WHERE " + FIELD_CHAT_ID + "=?"
				+ " AND " + FIELD_CHANNEL_TYPE + "=1";
	
	/**
	 * ChannelID is the fifth bound value, limited to type 2 rows.
	 */
	public static final String UPDATE_NEWMSGLOG_AND_UNREADCOUNT_PLUS_ONE_WITH_OPTION_PRIVATE_CHANNEL
		= "UPDATE "
				+ TABLE_NAME
				+ " SET "
				+ FIELD_CONTENT + "=?, "
				+ FIELD_IN_OUT + "=?, "
				+ FIELD_TYPE + "=?, "
				+ FIELD_UNREAD_COUNT + "=" + FIELD_UNREAD_COUNT + "+1, "
				+ FIELD_CREATE_TIME + "=?"
				+ " WHERE " + FIELD_CHANNEL_ID + "=?"
				+ " AND " + FIELD_CHANNEL_TYPE + "=2";
	
	/**
	 * Mobile is the fifth bound value, limited to type 3 rows.
	 */
	public static final String UPDATE_NEWMSGLOG_AND_UNREADCOUNT_PLUS_ONE_WITH_OPTION_PUBLIC_CHANNEL
			= "UPDATE "
					+ TABLE_NAME
					+ " SET "
					+ FIELD_CONTENT + "=?, "
					+ FIELD_IN_OUT + "=?, "
					+ FIELD_TYPE + "=?, "
					+ FIELD_UNREAD_COUNT + "=" + FIELD_UNREAD_COUNT + "+1, "
					+ FIELD_CREATE_TIME + "=?"
					+ " WHERE " + FIELD_MOBILE + "=?"
					+ " AND " + FIELD_CHANNEL_TYPE + "=3";
	
	/**
	 * Has no WHERE clause, so run as it stands it rewrites and increments every row; the keyed
	 * variants above carry their own filters instead of building on this string.
	 */
	public static final String UPDATE_NEWMSGLOG_AND_UNREADCOUNT_PLUS_ONE 
	= "UPDATE "
				+ TABLE_NAME
				+ " SET "
				+ FIELD_CONTENT + "=?, "
				+ FIELD_IN_OUT + "=?, "
				+ FIELD_TYPE + "=?, "
				+ FIELD_UNREAD_COUNT + "=" + FIELD_UNREAD_COUNT + "+1, "
				+ FIELD_CREATE_TIME + "=?";
	
	
	/**
	 * Base string for the four variants below, which append a WHERE clause. On its own it
	 * overwrites every row and sets UnreadCount to 0 instead of incrementing it.
	 */
	public static final String UPDATE_NEWMSGLOG_AND_CLEAR_UNREADCOUNT = "UPDATE "
			+ TABLE_NAME
			+ " SET "
			+ FIELD_CONTENT + "=?, "
			+ FIELD_IN_OUT + "=?, "
			+ FIELD_TYPE + "=?, "
			+ FIELD_UNREAD_COUNT + "=0, "
			+ FIELD_CREATE_TIME + "=?";
	
	/**
	 * Takes the same four leading values as the plus-one update, then Mobile for type 0.
	 */
	public static final String UPDATE_NEWMSGLOG_AND_CLEAR_UNREADCOUNT_WITH_OPTION_NORMAL_CHAT
			= UPDATE_NEWMSGLOG_AND_CLEAR_UNREADCOUNT
					+ " WHERE " + FIELD_MOBILE + "=?"
					+ " AND " + FIELD_CHANNEL_TYPE + "=0";
	
	/**
	 * ChatID is the fifth bound value.
	 */
	public static final String UPDATE_NEWMSGLOG_AND_CLEAR_UNREADCOUNT_WITH_OPTION_GROUP_CHAT
			= UPDATE_NEWMSGLOG_AND_CLEAR_UNREADCOUNT
					+ " WHERE " + FIELD_CHAT_ID + "=?"
					+ " AND " + FIELD_CHANNEL_TYPE + "=1";
	
	public static final String UPDATE_NEWMSGLOG_AND_CLEAR_UNREADCOUNT_WITH_OPTION_PRIVATE_CHANNEL
			= UPDATE_NEWMSGLOG_AND_CLEAR_UNREADCOUNT
					+ " WHERE " + FIELD_CHANNEL_ID + "=?"
					+ " AND " + FIELD_CHANNEL_TYPE + "=2";
	
	/**
	 * Mobile is the fifth bound value, limited to type 3.
	 */
	public static final String UPDATE_NEWMSGLOG_AND_CLEAR_UNREADCOUNT_WITH_OPTION_PUBLIC_CHANNEL
			= UPDATE_NEWMSGLOG_AND_CLEAR_UNREADCOUNT
					+ " WHERE " + FIELD_MOBILE + "=?"
					+ " AND " + FIELD_CHANNEL_TYPE + "=3";
	
	
	/**
	 * Resets only the counter and leaves content and time as they are, so Mobile is the only bound
	 * value.
	 */
	public static final String CLEAR_NEWMSGLOG_UNREADCOUNT_WITH_OPTION_NORMAL_CHAT
			= "UPDATE "
					+ TABLE_NAME
					+ " SET "
					+ FIELD_UNREAD_COUNT + "=0"
					+ " WHERE " + FIELD_MOBILE + "=?"
					+ " AND " + FIELD_CHANNEL_TYPE + "=0";
	
	/**
	 * Binds ChatID only.
	 */
	public static final String CLEAR_NEWMSGLOG_UNREADCOUNT_WITH_OPTION_GROUP_CHAT
			= "UPDATE "
					+ TABLE_NAME
					+ " SET "
					+ FIELD_UNREAD_COUNT + "=0"
					+ " WHERE " + FIELD_CHAT_ID + "=?"
					+ " AND " + FIELD_CHANNEL_TYPE + "=1";
	
	/**
	 * Binds ChannelID only.
	 */
	public static final String CLEAR_NEWMSGLOG_UNREADCOUNT_WITH_OPTION_PRIVATE_CHANNEL
			= "UPDATE "
					+ TABLE_NAME
					+ " SET "
					+ FIELD_UNREAD_COUNT + "=0"
					+ " WHERE " + FIELD_CHANNEL_ID + "=?"
					+ " AND " + FIELD_CHANNEL_TYPE + "=2";
	
	public static final String CLEAR_NEWMSGLOG_UNREADCOUNT_WITH_OPTION_PUBLIC_CHANNEL
			= "UPDATE "
					+ TABLE_NAME
					+ " SET "
					+ FIELD_UNREAD_COUNT + "=0"
					+ " WHERE " + FIELD_MOBILE + "=?"
					+ " AND " + FIELD_CHANNEL_TYPE + "=3";
	
	/**
	 * Zeroes the counter on every row; afterwards the SUM total is 0 for a non-empty table.
	 */
	public static final String CLEAR_NEWMSGLOG_UNREADCOUNT = "UPDATE "
			+ TABLE_NAME
			+ " SET "
			+ FIELD_UNREAD_COUNT + "=0";
	
	
	// ----------------------------------------------------------------------------
    // Delete Table 
    // ----------------------------------------------------------------------------
	public static final String DELETE_ALL_NEWMSGLOG_WITH_OPTION_NORMAL_CHAT = "DELETE "
    		+ "FROM "
    		+ TABLE_NAME
    		+ " WHERE "
    		+ FIELD_MOBILE + "=?"
    		+ " AND " + FIELD_CHANNEL_TYPE + "=0";
	
	/**
	 * Removes every type 1 row for the bound ChatID; rows of other types that share the same value
	 * are kept.
	 */
	public static final String DELETE_ALL_NEWMSGLOG_WITH_OPTION_GROUP_CHAT = "DELETE "
    		+ "FROM "
    		+ TABLE_NAME
    		+ " WHERE "
    		+ FIELD_CHAT_ID + "=?"
    		+ " AND " + FIELD_CHANNEL_TYPE + "=1";
	
	/**
	 * Removes type 2 rows matching the bound ChannelID.
	 */
	public static final String DELETE_ALL_NEWMSGLOG_WITH_OPTION_PRIVATE_CHANNEL = "DELETE "
    		+ "FROM "
    		+ TABLE_NAME
    		+ " WHERE "
    		+ FIELD_CHANNEL_ID + "=?"
    		+ " AND " + FIELD_CHANNEL_TYPE + "=2";
	
	public static final String DELETE_ALL_NEWMSGLOG_WITH_OPTION_PUBLIC_CHANNEL = "DELETE "
    		+ "FROM "
    		+ TABLE_NAME
    		+ " WHERE "
    		+ FIELD_MOBILE + "=?"
    		+ " AND " + FIELD_CHANNEL_TYPE + "=3";
	
	/**
	 * Empties the table without dropping it; because SerialNo uses AUTOINCREMENT, SQLite does not
	 * reuse the numbers of deleted rows.
	 */
	public static final String DELETE_ALL_NEWMSGLOG = "DELETE "
    		+ "FROM "
    		+ TABLE_NAME;

}
