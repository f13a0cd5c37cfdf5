/*
 * Holds the SQL text for a message log table whose primary key is the pair BatchID and Mobile. The
 * statements cover table setup and removal, inserts, status updates, listings, counts, paged
 * history reads and deletes. Each string is concatenated once when the class loads, so renaming a
 * field constant changes every statement that uses it, but a table already created keeps its old
 * column names. The per-chat variants append one shared condition from DBConstant; each condition
 * carries one placeholder plus a fixed ChannelType, and that key is bound before any later
 * placeholders such as the page bounds. Read queries list their columns explicitly, and readers
 * depend on those positions.
 */
package tw.gov.jaldavel.TWeBooking.ecp.db.constant;

/**
 * Implementing DBConstant brings its condition strings into scope, though the statements below
 * still refer to them through DBConstant by name. The class holds only static constants and no
 * state.
 */
public class MsgLogRecipientConstant implements DBConstant {
    
    /***************** TABLE Names*****************/
    public static final String TABLE_NAME = "MsgLogRecipient";
    
    /***************** TABLE FIELDS*****************/
    public static final String FIELD_BATCH_ID = "BatchID";
    /**
     * Mobile is the second half of the composite primary key. The normal-chat and public-channel
     * conditions also match on it, and they are told apart only by ChannelType, 0 for normal chat
     * and 3 for public channel.
     */
    public static final String FIELD_MOBILE = "Mobile";
    /**
     * The in-use count matches Content exactly, together with Type. The file listings return
     * Content but never filter on it.
     */
    public static final String FIELD_CONTENT = "Content";
    /**
     * The unsent-row queries keep only rows whose InOut equals 1. No statement here writes InOut
     * except the insert and replace.
     */
    public static final String FIELD_IN_OUT = "InOut";
    /**
     * Status starts at 0 through the column default when an insert omits it. It is rewritten
     * either for every row whose BatchID is in a caller-built list or for one BatchID and Mobile
     * pair.
     */
    public static final String FIELD_STATUS = "Status";
    /**
     * The file listings keep only rows whose Type is 2, 3 or 4. The in-use count instead matches
     * Type against a bound value.
     */
    public static final String FIELD_TYPE = "Type";
    /**
     * CreateTime is stored as TEXT, so every ORDER BY on it compares strings. The earliest-row and
     * paged queries follow time order only if the stored text sorts the same way as the times it
     * holds. The FileStatus update also overwrites it.
     */
    public static final String FIELD_CREATE_TIME = "CreateTime";
    /**
     * FileStatus defaults to 0. The unsent-row queries keep rows where it is below 3, and
     * UPDATE_MSGLOGRECIPIENT_FILESTATUS_BY_BATCHID sets it, together with CreateTime, on every
     * recipient row of one batch.
     */
    public static final String FIELD_FILE_STATUS = "FIleStatus";
    /**
     * ChatID is nullable, unlike most columns. The group-chat condition matches on it with
     * ChannelType 1, so rows with a null ChatID never match a group lookup.
     */
    public static final String FIELD_CHAT_ID = "ChatID";
    /**
     * ChatRecipients is nullable text. It is written and read back, but no statement here filters
     * on it.
     */
    public static final String FIELD_CHAT_RECIPIENTS = "ChatRecipients";
    /**
     * Content2 is declared NULL explicitly, so inserts may bind null here.
     */
    public static final String FIELD_CONTENT2 = "Content2";
    /**
     * ChannelID defaults to an empty string when an insert omits it. The private-channel and
     * reply-message conditions match on it and differ only in ChannelType, 2 versus -1.
     */
    public static final String FIELD_CHANNEL_ID="ChannelID";
    /**
     * ChannelType defaults to 0, the same value the normal-chat condition requires. A row inserted
     * without a ChannelType therefore shows up in normal-chat reads for its Mobile.
     */
    public static final String FIELD_CHANNEL_TYPE="ChannelType";
    /**
     * Location defaults to an empty string. Only the BatchID lookup and the paged reads return it,
     * so the file listings, earliest-row and unsent-row results stop at ChannelType, with 13
     * columns.
     */
    public static final String FIELD_LOCATION="Location";
    
    /***************** TABLE CREATE*****************/
    public static final String MSGLOGRECIPIENT_CREATE =
        "CREATE TABLE " + TABLE_NAME + " (" +
            // PRIMARY KEY
            FIELD_BATCH_ID + " TEXT NOT NULL , " +
            FIELD_MOBILE + " TEXT NOT NULL , " +
            // FIELDS
            FIELD_CONTENT + " TEXT NOT NULL , " +
            FIELD_IN_OUT + " INTEGER NOT NULL , " +
            FIELD_STATUS + " INTEGER NOT NULL  DEFAULT 0, " +
            FIELD_TYPE + " INTEGER NOT NULL , " +
            FIELD_CREATE_TIME + " TEXT NOT NULL , " +
            FIELD_FILE_STATUS + " INTEGER NOT NULL  DEFAULT 0, " +
            FIELD_CHAT_ID + " TEXT, " +
            FIELD_CHAT_RECIPIENTS + " TEXT, " +
            FIELD_CONTENT2 + " TEXT NULL, " +
            FIELD_CHANNEL_ID + " TEXT NOT NULL  DEFAULT (''), " +
            FIELD_CHANNEL_TYPE + " INTEGER NOT NULL  DEFAULT 0, " +
            FIELD_LOCATION + " TEXT NOT NULL  DEFAULT ('')," +
            " PRIMARY KEY (" + FIELD_BATCH_ID + ", " + FIELD_MOBILE + ")" +
        ")";
    
    /***************** TABLE DROP*****************/
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    
    /***************** Delete ALL Data ***************/
    public static final String DELETE_ALL_MSGLOGRECIPIENT =
        "DELETE FROM " + TABLE_NAME;
    
    /***************** INSERT DATA*****************/
    public static final String INSERT_MSGLOGRECIPIENT =
        "INSERT OR REPLACE INTO " + TABLE_NAME + "(" +
            FIELD_BATCH_ID + ", " +
            FIELD_MOBILE + ", " +
            FIELD_CONTENT + ", " +
            FIELD_IN_OUT + ", " +
            FIELD_STATUS + ", " +
            FIELD_TYPE + ", " +
            FIELD_CREATE_TIME + ", " +
            FIELD_FILE_STATUS + ", " +
            FIELD_CHAT_ID + ", " +
            FIELD_CHAT_RECIPIENTS + ", " +
            FIELD_CONTENT2 + ", " +
            FIELD_CHANNEL_ID + ", " +
            FIELD_CHANNEL_TYPE + ", " +
            FIELD_LOCATION + ")" +
            
        " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    
    /***************** REPLACE DATA*****************/
    public static final String REPLACE_MSGLOGRECIPIENT =
        "REPLACE INTO " + TABLE_NAME + "(" +
            FIELD_BATCH_ID + ", " +
            FIELD_MOBILE + ", " +
            FIELD_CONTENT + ", " +
            FIELD_IN_OUT + ", " +
            FIELD_STATUS + ", " +
            FIELD_TYPE + ", " +
            FIELD_CREATE_TIME + ", " +
            FIELD_FILE_STATUS + ", " +
            FIELD_CHAT_ID + ", " +
            FIELD_CHAT_RECIPIENTS + ", " +
            FIELD_CONTENT2 + ", " +
            FIELD_CHANNEL_ID + ", " +
            FIELD_CHANNEL_TYPE + ", " +
            FIELD_LOCATION + ")" +
        " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    
    /***************** SELECT QUERY *****************/
    
    public static final String SELECT_ALL_MSGLOGRECIPIENT =
        "SELECT * FROM " + TABLE_NAME;
    
    /**
     * 
     * @param None
     * @record columns for next
     * 1. MsgLogRecipientConstant.FIELD_BATCH_ID,
     * 2. MsgLogRecipientConstant.FIELD_MOBILE,
     * 3. MsgLogRecipientConstant.FIELD_CONTENT,
     * 4. MsgLogRecipientConstant.FIELD_IN_OUT,
     * 5. MsgLogRecipientConstant.FIELD_STATUS,
     * 6. MsgLogRecipientConstant.FIELD_TYPE,
     * 7. MsgLogRecipientConstant.FIELD_CREATE_TIME,
     * 8. MsgLogRecipientConstant.FIELD_FILE_STATUS,
     * 9. FIELD_CHAT_ID
     * 10.FIELD_CHAT_RECIPIENTS
     * 11.FIELD_CONTENT2
     * 12.FIELD_CHANNEL_ID
     * 13.FIELD_CHANNEL_TYPE
     */
    public static final String SELECT_ALL_MSGLOGRECIPIENT_CONTAIN_FILE =
        "SELECT " +
            FIELD_BATCH_ID + ", " +
            FIELD_MOBILE + ", " +
            FIELD_CONTENT + ", " +
            FIELD_IN_OUT + ", " +
            FIELD_STATUS + ", " +
            FIELD_TYPE + ", " +
            FIELD_CREATE_TIME + ", " +
            FIELD_FILE_STATUS + ", " +
            FIELD_CHAT_ID+ ", " +
            FIELD_CHAT_RECIPIENTS+ ", " +
            FIELD_CONTENT2+ ", " +
            FIELD_CHANNEL_ID+ ", " +
            FIELD_CHANNEL_TYPE+" "+
        "FROM " +
            TABLE_NAME + " " +
        "WHERE " + FIELD_TYPE + " IN(2,3,4)";
    
    /**
     * Uses the same 13 columns and the same Type filter as
     * SELECT_ALL_MSGLOGRECIPIENT_CONTAIN_FILE, narrowed by the normal-chat condition. Its one
     * placeholder takes the Mobile value, and rows come back in no stated order.
     */
    public static final String SELECT_ALL_MSGLOGRECIPIENT_CONTAIN_FILE_WITH_OPTION_NORMAL_CHAT =
            "SELECT " +
                FIELD_BATCH_ID + ", " +
                FIELD_MOBILE + ", " +
                FIELD_CONTENT + ", " +
                FIELD_IN_OUT + ", " +
                FIELD_STATUS + ", " +
                FIELD_TYPE + ", " +
                FIELD_CREATE_TIME + ", " +
                FIELD_FILE_STATUS + ", " +
                FIELD_CHAT_ID+ ", " +
                FIELD_CHAT_RECIPIENTS+ ", " +
                FIELD_CONTENT2+ ", " +
                FIELD_CHANNEL_ID+ ", " +
                FIELD_CHANNEL_TYPE+" "+
            "FROM " +
                TABLE_NAME + " " +
            "WHERE " + FIELD_TYPE + " IN(2,3,4) " +
        "AND "+ DBConstant.OPTION_CONDITION_FOR_NORMAL_CHAT;
    
    /**
     * Group-chat form of the file listing. It binds one ChatID and keeps rows with ChannelType 1
     * and Type 2, 3 or 4.
     */
    public static final String SELECT_ALL_MSGLOGRECIPIENT_CONTAIN_FILE_WITH_OPTION_GROUP_CHAT =
            "SELECT " +
                FIELD_BATCH_ID + ", " +
                FIELD_MOBILE + ", " +
                FIELD_CONTENT + ", " +
                FIELD_IN_OUT + ", " +
                FIELD_STATUS + ", " +
                FIELD_TYPE + ", " +
                FIELD_CREATE_TIME + ", " +
                FIELD_FILE_STATUS + ", " +
                FIELD_CHAT_ID+ ", " +
                FIELD_CHAT_RECIPIENTS+ ", " +
                FIELD_CONTENT2+ ", " +
                FIELD_CHANNEL_ID+ ", " +
                FIELD_CHANNEL_TYPE+" "+
            "FROM " +
                TABLE_NAME + " " +
            "WHERE " + FIELD_TYPE + " IN(2,3,4) " +
        "AND "+ DBConstant.OPTION_CONDITION_FOR_GROUP_CHAT;
    
    /**
     * Private-channel form of the file listing. It binds one ChannelID and keeps rows with
     * ChannelType 2.
     */
    public static final String SELECT_ALL_MSGLOGRECIPIENT_CONTAIN_FILE_WITH_OPTION_PRIVATE_CHANNEL =
            "SELECT " +
                FIELD_BATCH_ID + ", " +
                FIELD_MOBILE + ", " +
                FIELD_CONTENT + ", " +
                FIELD_IN_OUT + ", " +
                FIELD_STATUS + ", " +
                FIELD_TYPE + ", " +
                FIELD_CREATE_TIME + ", " +
                FIELD_FILE_STATUS + ", " +
                FIELD_CHAT_ID+ ", " +
                FIELD_CHAT_RECIPIENTS+ ", " +
                FIELD_CONTENT2+ ", " +
                FIELD_CHANNEL_ID+ ", " +
                FIELD_CHANNEL_TYPE+" "+
            "FROM " +
                TABLE_NAME + " " +
            "WHERE " + FIELD_TYPE + " IN(2,3,4) " +
        "AND "+ DBConstant.OPTION_CONDITION_FOR_PRIVATE_CHANNEL;
    
    /**
     * Public-channel form of the file listing. It binds one Mobile and keeps rows with ChannelType
     * 3. The same Mobile bound to the normal-chat form finds ChannelType 0 rows instead, so the
     * two results never overlap.
     */
    public static final String SELECT_ALL_MSGLOGRECIPIENT_CONTAIN_FILE_WITH_OPTION_PUBLIC_CHANNEL =
            "SELECT " +
                FIELD_BATCH_ID + ", " +
                FIELD_MOBILE + ", " +
                FIELD_CONTENT + ", " +
                FIELD_IN_OUT + ", " +
                FIELD_STATUS + ", " +
                FIELD_TYPE + ", " +
                FIELD_CREATE_TIME + ", " +
                FIELD_FILE_STATUS + ", " +
                FIELD_CHAT_ID+ ", " +
                FIELD_CHAT_RECIPIENTS+ ", " +
                FIELD_CONTENT2+ ", " +
                FIELD_CHANNEL_ID+ ", " +
                FIELD_CHANNEL_TYPE+" "+
            "FROM " +
                TABLE_NAME + " " +
            "WHERE " + FIELD_TYPE + " IN(2,3,4) " +
        "AND "+ DBConstant.OPTION_CONDITION_FOR_PUBLIC_CHANNEL;
    
    /**
     * 
     * @param None
     * @return Select count query for MsgLogRecipient Table
     */
    public static final String SELECT_MSGLOGRECIPIENT_COUNT =
        "SELECT COUNT(*) FROM " + TABLE_NAME;
    
    /**
     * Counts every row of one normal chat whatever its Type, unlike the file listings. The caller
     * binds the Mobile value and gets one row with one column, 0 when nothing matches.
     */
    public static final String SELECT_MSGLOGRECIPIENT_COUNT_WITH_OPTION_NORMAL_CHAT =
            "SELECT COUNT(*) FROM " + TABLE_NAME+" WHERE " + DBConstant.OPTION_CONDITION_FOR_NORMAL_CHAT;
        
    /**
     * Counts one group chat's rows. The caller binds the ChatID, and ChannelType must be 1.
     */
    public static final String SELECT_MSGLOGRECIPIENT_COUNT_WITH_OPTION_GROUP_CHAT =
            "SELECT COUNT(*) FROM " + TABLE_NAME+" WHERE " + DBConstant.OPTION_CONDITION_FOR_GROUP_CHAT;
    
    /**
     * Counts one private channel's rows. The caller binds the ChannelID, and ChannelType must be
     * 2.
     */
    public static final String SELECT_MSGLOGRECIPIENT_COUNT_WITH_OPTION_PRIVATE_CHANNEL =
            "SELECT COUNT(*) FROM " + TABLE_NAME+" WHERE " + DBConstant.OPTION_CONDITION_FOR_PRIVATE_CHANNEL;
    
    /**
     * Counts the public-channel rows for one Mobile, which must have ChannelType 3.
     */
    public static final String SELECT_MSGLOGRECIPIENT_COUNT_WITH_OPTION_PUBLIC_CHANNEL =
            "SELECT COUNT(*) FROM " + TABLE_NAME+" WHERE " + DBConstant.OPTION_CONDITION_FOR_PUBLIC_CHANNEL;
    
    /**
     * Returns the single row with the smallest CreateTime text for one normal chat. The ascending
     * sort and then LIMIT 0,1 keep offset 0 and a count of 1, so a chat with no rows gives an
     * empty result. When several rows share that CreateTime, which one is returned is not fixed.
     */
    public static final String SELECT_THE_EARLIEST_MSGLOGRECIPIENT_WITH_CONDITION_FOR_NORMAL_CHAT=
    		"SELECT " +
    				FIELD_BATCH_ID + ", " +
    				FIELD_MOBILE + ", " +
    				FIELD_CONTENT + ", " +
    				FIELD_IN_OUT + ", " +
    				FIELD_STATUS + ", " +
    				FIELD_TYPE + ", " +
    				FIELD_CREATE_TIME + ", " +
    				FIELD_FILE_STATUS + ", " +
    				FIELD_CHAT_ID+ ", " +
    				FIELD_CHAT_RECIPIENTS+ ", " +
    				FIELD_CONTENT2+ ", " +
    				FIELD_CHANNEL_ID+ ", " +
    				FIELD_CHANNEL_TYPE+" "+
    				"FROM " +
    				MsgLogRecipientConstant.TABLE_NAME + " " +
    				"WHERE " + 
    				DBConstant.OPTION_CONDITION_FOR_NORMAL_CHAT 
    				+
    				" ORDER BY "
    				+
    				MsgLogRecipientConstant.FIELD_CREATE_TIME
    				+
    				" ASC LIMIT 0,1";
    
    /**
     * Earliest-row lookup for one group chat. The caller binds the ChatID, and the result has at
     * most one row of 13 columns.
     */
    public static final String SELECT_THE_EARLIEST_MSGLOGRECIPIENT_WITH_CONDITION_FOR_GROUP_CHAT=
    		"SELECT " +
    				FIELD_BATCH_ID + ", " +
    				FIELD_MOBILE + ", " +
    				FIELD_CONTENT + ", " +
    				FIELD_IN_OUT + ", " +
    				FIELD_STATUS + ", " +
    				FIELD_TYPE + ", " +
    				FIELD_CREATE_TIME + ", " +
    				FIELD_FILE_STATUS + ", " +
    				FIELD_CHAT_ID+ ", " +
    				FIELD_CHAT_RECIPIENTS+ ", " +
    				FIELD_CONTENT2+ ", " +
    				FIELD_CHANNEL_ID+ ", " +
    				FIELD_CHANNEL_TYPE+" "+
    				"FROM " +
    				MsgLogRecipientConstant.TABLE_NAME + " " +
    				"WHERE " + 
    				DBConstant.OPTION_CONDITION_FOR_GROUP_CHAT 
    				+
    				" ORDER BY "
    				+
    				MsgLogRecipientConstant.FIELD_CREATE_TIME
    				+
    				" ASC LIMIT 0,1";
    
    /**
     * Earliest-row lookup for one private channel, bound by ChannelID with ChannelType 2.
     */
    public static final String SELECT_THE_EARLIEST_MSGLOGRECIPIENT_WITH_CONDITION_FOR_PRIVATE_CHANNEL=
    		"SELECT " +
    				FIELD_BATCH_ID + ", " +
    				FIELD_MOBILE + ", " +
    				FIELD_CONTENT + ", " +
    				FIELD_IN_OUT + ", " +
    				FIELD_STATUS + ", " +
    				FIELD_TYPE + ", " +
    				FIELD_CREATE_TIME + ", " +
    				FIELD_FILE_STATUS + ", " +
    				FIELD_CHAT_ID+ ", " +
    				FIELD_CHAT_RECIPIENTS+ ", " +
    				FIELD_CONTENT2+ ", " +
    				FIELD_CHANNEL_ID+ ", " +
    				FIELD_CHANNEL_TYPE+" "+
    				"FROM " +
    				MsgLogRecipientConstant.TABLE_NAME + " " +
    				"WHERE " + 
    				DBConstant.OPTION_CONDITION_FOR_PRIVATE_CHANNEL 
    				+
    				" ORDER BY "
    				+
    				MsgLogRecipientConstant.FIELD_CREATE_TIME
    				+
    				" ASC LIMIT 0,1";
    
    /**
     * Earliest-row lookup among public-channel rows for one Mobile, with ChannelType 3.
     */
    public static final String SELECT_THE_EARLIEST_MSGLOGRECIPIENT_WITH_CONDITION_FOR_PUBLIC_CHANNEL=
    		"SELECT " +
    				FIELD_BATCH_ID + ", " +
    				FIELD_MOBILE + ", " +
    				FIELD_CONTENT + ", " +
    				FIELD_IN_OUT + ", " +
    				FIELD_STATUS + ", " +
    				FIELD_TYPE + ", " +
    				FIELD_CREATE_TIME + ", " +
    				FIELD_FILE_STATUS + ", " +
    				FIELD_CHAT_ID+ ", " +
    				FIELD_CHAT_RECIPIENTS+ ", " +
    				FIELD_CONTENT2+ ", " +
    				FIELD_CHANNEL_ID+ ", " +
    				FIELD_CHANNEL_TYPE+" "+
    				"FROM " +
    				MsgLogRecipientConstant.TABLE_NAME + " " +
    				"WHERE " + 
    				DBConstant.OPTION_CONDITION_FOR_PUBLIC_CHANNEL 
    				+
    				" ORDER BY "
    				+
    				MsgLogRecipientConstant.FIELD_CREATE_TIME
    				+
    				" ASC LIMIT 0,1";
    
    /**
     * @record columns for next
     * 1. MsgLogRecipientConstant.FIELD_BATCH_ID,
     * 2. MsgLogRecipientConstant.FIELD_MOBILE,
     * 3. MsgLogRecipientConstant.FIELD_CONTENT,
     * 4. MsgLogRecipientConstant.FIELD_IN_OUT,
     * 5. MsgLogRecipientConstant.FIELD_STATUS,
     * 6. MsgLogRecipientConstant.FIELD_TYPE,
     * 7. MsgLogRecipientConstant.FIELD_CREATE_TIME,
     * 8. MsgLogRecipientConstant.FIELD_FILE_STATUS,
     * 9. FIELD_CHAT_ID
     * 10.FIELD_CHAT_RECIPIENTS
     * 11.FIELD_CONTENT2 
     * 12.FIELD_CHANNEL_ID 
     * 13.FIELD_CHANNEL_TYPE 
     * 14.FIELD_LOCATION 
     */
    public static final String SELECT_MSGLOGRECIPIENT_WITH_BATCH_ID =
        "SELECT " +
            MsgLogRecipientConstant.FIELD_BATCH_ID + ", " +
            MsgLogRecipientConstant.FIELD_MOBILE + ", " +
            MsgLogRecipientConstant.FIELD_CONTENT + ", " +
            MsgLogRecipientConstant.FIELD_IN_OUT + ", " +
            MsgLogRecipientConstant.FIELD_STATUS + ", " +
            MsgLogRecipientConstant.FIELD_TYPE + ", " +
            MsgLogRecipientConstant.FIELD_CREATE_TIME + ", " +
            MsgLogRecipientConstant.FIELD_FILE_STATUS + ", " +
            FIELD_CHAT_ID+ ", " +
            FIELD_CHAT_RECIPIENTS+ ", " +
            FIELD_CONTENT2+ ", " +
            FIELD_CHANNEL_ID+ ", " +
            FIELD_CHANNEL_TYPE+ ", " +
            FIELD_LOCATION+" "+
    	"FROM  " +
            MsgLogRecipientConstant.TABLE_NAME + " " +
    	"WHERE " + 
    	MsgLogRecipientConstant.FIELD_BATCH_ID + "=?";
    
    /**
    * @record columns for next
    * 1. MsgLogRecipientConstant.FIELD_BATCH_ID,
    * 2. MsgLogRecipientConstant.FIELD_MOBILE,
    * 3. MsgLogRecipientConstant.FIELD_CONTENT,
    * 4. MsgLogRecipientConstant.FIELD_IN_OUT,
    * 5. MsgLogRecipientConstant.FIELD_STATUS,
    * 6. MsgLogRecipientConstant.FIELD_TYPE,
    * 7. MsgLogRecipientConstant.FIELD_CREATE_TIME,
    * 8. MsgLogRecipientConstant.FIELD_FILE_STATUS,
    * 9. FIELD_CHAT_ID
    * 10.FIELD_CHAT_RECIPIENTS
    * 11.FIELD_CONTENT2 
    * 12.FIELD_CHANNEL_ID 
    * 13.FIELD_CHANNEL_TYPE 
    * 14.FIELD_LOCATION 
    */
   public static final String SELECT_MSGLOGRECIPIENT_WITH_CONDITION_FOR_NORMAL_CHAT =
       "SELECT " +
           MsgLogRecipientConstant.FIELD_BATCH_ID + ", " +
           MsgLogRecipientConstant.FIELD_MOBILE + ", " +
           MsgLogRecipientConstant.FIELD_CONTENT + ", " +
           MsgLogRecipientConstant.FIELD_IN_OUT + ", " +
           MsgLogRecipientConstant.FIELD_STATUS + ", " +
           MsgLogRecipientConstant.FIELD_TYPE + ", " +
           MsgLogRecipientConstant.FIELD_CREATE_TIME + ", " +
           MsgLogRecipientConstant.FIELD_FILE_STATUS + ", " +
           FIELD_CHAT_ID+ ", " +
           FIELD_CHAT_RECIPIENTS+ ", " +
           FIELD_CONTENT2+ ", " +
           FIELD_CHANNEL_ID+ ", " +
           FIELD_CHANNEL_TYPE+ ", " +
           FIELD_LOCATION+" "+
           "FROM " +
           "(SELECT " +
           MsgLogRecipientConstant.FIELD_BATCH_ID + ", " +
           MsgLogRecipientConstant.FIELD_MOBILE + ", " +
           MsgLogRecipientConstant.FIELD_CONTENT + ", " +
           MsgLogRecipientConstant.FIELD_IN_OUT + ", " +
           MsgLogRecipientConstant.FIELD_STATUS + ", " +
           MsgLogRecipientConstant.FIELD_TYPE + ", " +
           MsgLogRecipientConstant.FIELD_CREATE_TIME + ", " +
           MsgLogRecipientConstant.FIELD_FILE_STATUS + ", " +
           FIELD_CHAT_ID+ ", " +
           FIELD_CHAT_RECIPIENTS+ ", " +
           FIELD_CONTENT2+ ", " +
           FIELD_CHANNEL_ID+ ", " +
           FIELD_CHANNEL_TYPE+ ", " +
           FIELD_LOCATION+" "+
       	"FROM " +
           MsgLogRecipientConstant.TABLE_NAME + " " +
       	"WHERE " + 
       	DBConstant.OPTION_CONDITION_FOR_NORMAL_CHAT +
       " ORDER BY " + 
           MsgLogRecipientConstant.FIELD_CREATE_TIME + " DESC" +
       " LIMIT ?,?) ORDER BY " + MsgLogRecipientConstant.FIELD_CREATE_TIME + " ASC";
   
   
   /**
    * Reads one page of a group chat's history. The inner query sorts by CreateTime descending, and
    * LIMIT ?,? skips an offset of the newest rows and keeps a count; the outer query then re-sorts
    * that page ascending. Bind the ChatID, then the offset, then the count. For example, with 50
    * rows, offset 0 and count 20 return the 20 newest oldest first, and offset 20 returns the next
    * older 20. The result has 14 columns, including Location.
    */
   public static final String SELECT_MSGLOGRECIPIENT_WITH_CONDITION_FOR_GROUP_CHAT =
	       "SELECT " +
	           MsgLogRecipientConstant.FIELD_BATCH_ID + ", " +
	           MsgLogRecipientConstant.FIELD_MOBILE + ", " +
	           MsgLogRecipientConstant.FIELD_CONTENT + ", " +
	           MsgLogRecipientConstant.FIELD_IN_OUT + ", " +
	           MsgLogRecipientConstant.FIELD_STATUS + ", " +
	           MsgLogRecipientConstant.FIELD_TYPE + ", " +
	           MsgLogRecipientConstant.FIELD_CREATE_TIME + ", " +
	           MsgLogRecipientConstant.FIELD_FILE_STATUS + ", " +
	           FIELD_CHAT_ID+ ", " +
	           FIELD_CHAT_RECIPIENTS+ ", " +
	           FIELD_CONTENT2+ ", " +
	           FIELD_CHANNEL_ID+ ", " +
	           FIELD_CHANNEL_TYPE+ ", " +
	           FIELD_LOCATION+
	       " FROM " +
	           "(SELECT " +
	           MsgLogRecipientConstant.FIELD_BATCH_ID + ", " +
	           MsgLogRecipientConstant.FIELD_MOBILE + ", " +
	           MsgLogRecipientConstant.FIELD_CONTENT + ", " +
	           MsgLogRecipientConstant.FIELD_IN_OUT + ", " +
	           MsgLogRecipientConstant.FIELD_STATUS + ", " +
	           MsgLogRecipientConstant.FIELD_TYPE + ", " +
	           MsgLogRecipientConstant.FIELD_CREATE_TIME + ", " +
	           MsgLogRecipientConstant.FIELD_FILE_STATUS + ", " +
	           FIELD_CHAT_ID+ ", " +
	           FIELD_CHAT_RECIPIENTS+ ", " +
	           FIELD_CONTENT2+ ", " +
	           FIELD_CHANNEL_ID+ ", " +
	           FIELD_CHANNEL_TYPE+ ", " +
	           FIELD_LOCATION+" "+
	       	"FROM " +
	           MsgLogRecipientConstant.TABLE_NAME + " " +
	       	"WHERE " + 
	       	DBConstant.OPTION_CONDITION_FOR_GROUP_CHAT + 
	       " ORDER BY " +
	           MsgLogRecipientConstant.FIELD_CREATE_TIME + " DESC" +
	       " LIMIT ?,?) ORDER BY " + MsgLogRecipientConstant.FIELD_CREATE_TIME + " ASC";
   
   /**
    * Same paging as the group-chat query, but keyed by one ChannelID with ChannelType 2. The
    * binding order is ChannelID, offset, count.
    */
   public static final String SELECT_MSGLOGRECIPIENT_WITH_CONDITION_FOR_PRIVATE_CHANNEL =
	       "SELECT " +
	           MsgLogRecipientConstant.FIELD_BATCH_ID + ", " +
	           MsgLogRecipientConstant.FIELD_MOBILE + ", " +
	           MsgLogRecipientConstant.FIELD_CONTENT + ", " +
	           MsgLogRecipientConstant.FIELD_IN_OUT + ", " +
	           MsgLogRecipientConstant.FIELD_STATUS + ", " +
	           MsgLogRecipientConstant.FIELD_TYPE + ", " +
	           MsgLogRecipientConstant.FIELD_CREATE_TIME + ", " +
	           MsgLogRecipientConstant.FIELD_FILE_STATUS + ", " +
	           FIELD_CHAT_ID+ ", " +
	           FIELD_CHAT_RECIPIENTS+ ", " +
	           FIELD_CONTENT2+ ", " +
	           FIELD_CHANNEL_ID+ ", " +
	           FIELD_CHANNEL_TYPE+ ", " +
	           FIELD_LOCATION+" "+
	       	"FROM " +
	       	"(SELECT " +
	           MsgLogRecipientConstant.FIELD_BATCH_ID + ", " +
	           MsgLogRecipientConstant.FIELD_MOBILE + ", " +
	           MsgLogRecipientConstant.FIELD_CONTENT + ", " +
	           MsgLogRecipientConstant.FIELD_IN_OUT + ", " +
	           MsgLogRecipientConstant.FIELD_STATUS + ", " +
	           MsgLogRecipientConstant.FIELD_TYPE + ", " +
	           MsgLogRecipientConstant.FIELD_CREATE_TIME + ", " +
	           MsgLogRecipientConstant.FIELD_FILE_STATUS + ", " +
	           FIELD_CHAT_ID+ ", " +
	           FIELD_CHAT_RECIPIENTS+ ", " +
	           FIELD_CONTENT2+ ", " +
	           FIELD_CHANNEL_ID+ ", " +
	           FIELD_CHANNEL_TYPE+ ", " +
	           FIELD_LOCATION+" "+
	       	"FROM " +
	           MsgLogRecipientConstant.TABLE_NAME + " " +
	       	"WHERE " + 
	       	DBConstant.OPTION_CONDITION_FOR_PRIVATE_CHANNEL + 
	       " ORDER BY " +
	           MsgLogRecipientConstant.FIELD_CREATE_TIME + " DESC" +
	       " LIMIT ?,?) ORDER BY " + MsgLogRecipientConstant.FIELD_CREATE_TIME + " ASC";
   
   /**
    * Same paging for the public-channel rows of one Mobile with ChannelType 3. An offset past the
    * last row gives an empty page.
    */
   public static final String SELECT_MSGLOGRECIPIENT_WITH_CONDITION_FOR_PUBLIC_CHANNEL =
	       "SELECT " +
	           MsgLogRecipientConstant.FIELD_BATCH_ID + ", " +
	           MsgLogRecipientConstant.FIELD_MOBILE + ", " +
	           MsgLogRecipientConstant.FIELD_CONTENT + ", " +
	           MsgLogRecipientConstant.FIELD_IN_OUT + ", " +
	           MsgLogRecipientConstant.FIELD_STATUS + ", " +
	           MsgLogRecipientConstant.FIELD_TYPE + ", " +
	           MsgLogRecipientConstant.FIELD_CREATE_TIME + ", " +
	           MsgLogRecipientConstant.FIELD_FILE_STATUS + ", " +
	           FIELD_CHAT_ID+ ", " +
	           FIELD_CHAT_RECIPIENTS+ ", " +
	           FIELD_CONTENT2+ ", " +
	           FIELD_CHANNEL_ID+ ", " +
	           FIELD_CHANNEL_TYPE+ ", " +
	           FIELD_LOCATION+" "+
	       	"FROM " +
	       	"(SELECT " +
	           MsgLogRecipientConstant.FIELD_BATCH_ID + ", " +
	           MsgLogRecipientConstant.FIELD_MOBILE + ", " +
	           MsgLogRecipientConstant.FIELD_CONTENT + ", " +
	           MsgLogRecipientConstant.FIELD_IN_OUT + ", " +
	           MsgLogRecipientConstant.FIELD_STATUS + ", " +
	           MsgLogRecipientConstant.FIELD_TYPE + ", " +
	           MsgLogRecipientConstant.FIELD_CREATE_TIME + ", " +
	           MsgLogRecipientConstant.FIELD_FILE_STATUS + ", " +
	           FIELD_CHAT_ID+ ", " +
	           FIELD_CHAT_RECIPIENTS+ ", " +
	           FIELD_CONTENT2+ ", " +
	           FIELD_CHANNEL_ID+ ", " +
	           FIELD_CHANNEL_TYPE+ ", " +
	           FIELD_LOCATION+" "+
	       	"FROM " +
	           MsgLogRecipientConstant.TABLE_NAME + " " +
	       	"WHERE " + 
	       	DBConstant.OPTION_CONDITION_FOR_PUBLIC_CHANNEL + 
	       " ORDER BY " +
	           MsgLogRecipientConstant.FIELD_CREATE_TIME + " DESC" +
	       " LIMIT ?,?) ORDER BY " + MsgLogRecipientConstant.FIELD_CREATE_TIME + " ASC";
   
   /**
    * Selects the same page as the public-channel paged query, but the outer sort is also
    * descending, so the page comes back newest first. For example, with offset 0 and count 10, the
    * first row is the newest of the ten.
    */
   public static final String SELECT_MSGLOGRECIPIENT_WITH_CONDITION_FOR_PUBLIC_CHANNEL_RAILWAY_BY_CREATETIME_DESC =
	       "SELECT " +
	           MsgLogRecipientConstant.FIELD_BATCH_ID + ", " +
	           MsgLogRecipientConstant.FIELD_MOBILE + ", " +
	           MsgLogRecipientConstant.FIELD_CONTENT + ", " +
	           MsgLogRecipientConstant.FIELD_IN_OUT + ", " +
	           MsgLogRecipientConstant.FIELD_STATUS + ", " +
	           MsgLogRecipientConstant.FIELD_TYPE + ", " +
	           MsgLogRecipientConstant.FIELD_CREATE_TIME + ", " +
	           MsgLogRecipientConstant.FIELD_FILE_STATUS + ", " +
	           FIELD_CHAT_ID+ ", " +
	           FIELD_CHAT_RECIPIENTS+ ", " +
	           FIELD_CONTENT2+ ", " +
	           FIELD_CHANNEL_ID+ ", " +
	           FIELD_CHANNEL_TYPE+ ", " +
	           FIELD_LOCATION+" "+
	       	"FROM " +
	       	"(SELECT " +
	           MsgLogRecipientConstant.FIELD_BATCH_ID + ", " +
	           MsgLogRecipientConstant.FIELD_MOBILE + ", " +
	           MsgLogRecipientConstant.FIELD_CONTENT + ", " +
	           MsgLogRecipientConstant.FIELD_IN_OUT + ", " +
	           MsgLogRecipientConstant.FIELD_STATUS + ", " +
	           MsgLogRecipientConstant.FIELD_TYPE + ", " +
	           MsgLogRecipientConstant.FIELD_CREATE_TIME + ", " +
	           MsgLogRecipientConstant.FIELD_FILE_STATUS + ", " +
	           FIELD_CHAT_ID+ ", " +
	           FIELD_CHAT_RECIPIENTS+ ", " +
	           FIELD_CONTENT2+ ", " +
	           FIELD_CHANNEL_ID+ ", " +
	           FIELD_CHANNEL_TYPE+ ", " +
	           FIELD_LOCATION+" "+
	       	"FROM " +
	           MsgLogRecipientConstant.TABLE_NAME + " " +
	       	"WHERE " + 
	       	DBConstant.OPTION_CONDITION_FOR_PUBLIC_CHANNEL + 
	       " ORDER BY " +
	           MsgLogRecipientConstant.FIELD_CREATE_TIME + " DESC" +
	       " LIMIT ?,?) ORDER BY " + MsgLogRecipientConstant.FIELD_CREATE_TIME + " DESC";
   
   
    /**
     * @record columns for next
     * 1. MsgLogRecipientConstant.FIELD_BATCH_ID,
     * 2. MsgLogRecipientConstant.FIELD_MOBILE,
     * 3. MsgLogRecipientConstant.FIELD_CONTENT,
     * 4. MsgLogRecipientConstant.FIELD_IN_OUT,
     * 5. MsgLogRecipientConstant.FIELD_STATUS,
     * 6. MsgLogRecipientConstant.FIELD_TYPE,
     * 7. MsgLogRecipientConstant.FIELD_CREATE_TIME,
     * 8. MsgLogRecipientConstant.FIELD_FILE_STATUS,
     * 9. FIELD_CHAT_ID
     * 10.FIELD_CHAT_RECIPIENTS
     * 11.FIELD_CONTENT2 
     * 12.FIELD_CHANNEL_ID 
     * 13.FIELD_CHANNEL_TYPE 
     */
    public static final String SELECT_ALL_MSGLOGRECIPIENT_SEND_NOT_SUCCESS =
        "SELECT " +
            MsgLogRecipientConstant.FIELD_BATCH_ID + ", " +
            MsgLogRecipientConstant.FIELD_MOBILE + ", " +
            MsgLogRecipientConstant.FIELD_CONTENT + ", " +
            MsgLogRecipientConstant.FIELD_IN_OUT + ", " +
            MsgLogRecipientConstant.FIELD_STATUS + ", " +
            MsgLogRecipientConstant.FIELD_TYPE + ", " +
            MsgLogRecipientConstant.FIELD_CREATE_TIME + ", " +
            MsgLogRecipientConstant.FIELD_FILE_STATUS + ", " +
            FIELD_CHAT_ID+ ", " +
            FIELD_CHAT_RECIPIENTS+ ", " +
            FIELD_CONTENT2+ ", " +
            FIELD_CHANNEL_ID+ ", " +
            FIELD_CHANNEL_TYPE+" "+
        "FROM " +
            MsgLogRecipientConstant.TABLE_NAME + " " +
        "WHERE " + MsgLogRecipientConstant.FIELD_IN_OUT + "=1 " +
            "AND " + MsgLogRecipientConstant.FIELD_FILE_STATUS + "<3";
    
    /**
     * Returns rows with InOut 1 and FileStatus below 3 for one reply-message channel, newest
     * first. The caller binds the ChannelID, and the condition adds ChannelType -1. The result has
     * 13 columns, without Location.
     */
    public static final String SELECT_ALL_MSGLOGRECIPIENT_SEND_NOT_SUCCESS_WITH_CONDITION_FOR_REPLY_MESSAGE =
            "SELECT " +
                MsgLogRecipientConstant.FIELD_BATCH_ID + ", " +
                MsgLogRecipientConstant.FIELD_MOBILE + ", " +
                MsgLogRecipientConstant.FIELD_CONTENT + ", " +
                MsgLogRecipientConstant.FIELD_IN_OUT + ", " +
                MsgLogRecipientConstant.FIELD_STATUS + ", " +
                MsgLogRecipientConstant.FIELD_TYPE + ", " +
                MsgLogRecipientConstant.FIELD_CREATE_TIME + ", " +
                MsgLogRecipientConstant.FIELD_FILE_STATUS + ", " +
                FIELD_CHAT_ID+ ", " +
                FIELD_CHAT_RECIPIENTS+ ", " +
                FIELD_CONTENT2+ ", " +
                FIELD_CHANNEL_ID+ ", " +
                FIELD_CHANNEL_TYPE+" "+
            "FROM " +
                MsgLogRecipientConstant.TABLE_NAME + " " +
            "WHERE " + MsgLogRecipientConstant.FIELD_IN_OUT + "=1 " +
                "AND " + MsgLogRecipientConstant.FIELD_FILE_STATUS + "<3 "+
            "AND " + DBConstant.OPTION_CONDITION_FOR_REPLY_MESSAGE +
            " ORDER BY " + MsgLogRecipientConstant.FIELD_CREATE_TIME+ " DESC";
    
    /**
     * Same unsent-row filter and newest-first order for one private channel. The caller binds the
     * ChannelID, and ChannelType must be 2.
     */
    public static final String SELECT_ALL_MSGLOGRECIPIENT_SEND_NOT_SUCCESS_WITH_CONDITION_FOR_PRIVATE_CHANNEL =
            "SELECT " +
                MsgLogRecipientConstant.FIELD_BATCH_ID + ", " +
                MsgLogRecipientConstant.FIELD_MOBILE + ", " +
                MsgLogRecipientConstant.FIELD_CONTENT + ", " +
                MsgLogRecipientConstant.FIELD_IN_OUT + ", " +
                MsgLogRecipientConstant.FIELD_STATUS + ", " +
                MsgLogRecipientConstant.FIELD_TYPE + ", " +
                MsgLogRecipientConstant.FIELD_CREATE_TIME + ", " +
                MsgLogRecipientConstant.FIELD_FILE_STATUS + ", " +
                FIELD_CHAT_ID+ ", " +
                FIELD_CHAT_RECIPIENTS+ ", " +
                FIELD_CONTENT2+ ", " +
                FIELD_CHANNEL_ID+ ", " +
                FIELD_CHANNEL_TYPE+" "+
            "FROM " +
                MsgLogRecipientConstant.TABLE_NAME + " " +
            "WHERE " + MsgLogRecipientConstant.FIELD_IN_OUT + "=1 " +
                "AND " + MsgLogRecipientConstant.FIELD_FILE_STATUS + "<3 "+
            "AND " + DBConstant.OPTION_CONDITION_FOR_PRIVATE_CHANNEL +
            " ORDER BY " + MsgLogRecipientConstant.FIELD_CREATE_TIME+ " DESC";
    
    /***************** UPDATE DATA*****************/
    public static final String UPDATE_MSGLOGRECIPIENT_FILESTATUS_BY_BATCHID =
        "UPDATE " +  MsgLogRecipientConstant.TABLE_NAME + " SET " +
            MsgLogRecipientConstant.FIELD_FILE_STATUS + "=?, " +
            MsgLogRecipientConstant.FIELD_CREATE_TIME + "=?" + " " +
        "WHERE " + MsgLogRecipientConstant.FIELD_BATCH_ID + "=?";
    
    /***************** UPDATE DATA*****************/
    public static final String UPDATE_MSGLOGRECIPIENT_STATUS_BY_BATCHIDLIST_START =
        "UPDATE " + MsgLogRecipientConstant.TABLE_NAME + " SET " +
            MsgLogRecipientConstant.FIELD_STATUS + "=? " +
        "WHERE " + MsgLogRecipientConstant.FIELD_BATCH_ID + " IN (";
    
    /***************** UPDATE DATA*****************/
    public static final String UPDATE_MSGLOGRECIPIENT_STATUS_BY_BATCHIDLIST_END = ")";
    
    /**
     * BatchID and Mobile together form the primary key, so this update changes at most one row.
     * Bind Status, then BatchID, then Mobile. A pair that is not present changes no rows and
     * raises no error.
     */
    public static final String UPDATE_MSGLOGRECIPIENT_STATUS_BY_BATCHID_AND_MOBILE =
        "UPDATE " + MsgLogRecipientConstant.TABLE_NAME + " SET " +
            MsgLogRecipientConstant.FIELD_STATUS + "=? " +
        "WHERE " + MsgLogRecipientConstant.FIELD_BATCH_ID + "=? " +
            "AND " + MsgLogRecipientConstant.FIELD_MOBILE + "=?";
    
    /***************** DELETE DATA*****************/
    public static final String DELETE_MSGLOGRECIPIENT_BY_BATCHID =
        "DELETE FROM " + MsgLogRecipientConstant.TABLE_NAME + " " +
        "WHERE " + MsgLogRecipientConstant.FIELD_BATCH_ID + "=?";
    
    /**
     * Counts rows whose Content and Type equal the two bound values, bound in that order, under
     * the alias TOTALCOUNT. Counting BatchID gives the full row count because BatchID is NOT NULL.
     * A result of 0 means no row holds that Content with that Type.
     */
    public static final String SELECT_COUNT_TO_CHECK_FILE_ISINUSE =
        "SELECT COUNT(" + MsgLogRecipientConstant.FIELD_BATCH_ID + ") AS TOTALCOUNT FROM " +
                MsgLogRecipientConstant.TABLE_NAME + " " +
        "WHERE " + MsgLogRecipientConstant.FIELD_CONTENT + "=? " +
            "AND "+MsgLogRecipientConstant.FIELD_TYPE+"=?";
    
    /*****************DELETE DATA WITH CONDITION***************/
    public static final String DELETE_ALL_MSGLOGRECIPIENT_WITH_OPTION_NORMAL_CHAT =
            DELETE_ALL_MSGLOGRECIPIENT + " WHERE " + DBConstant.OPTION_CONDITION_FOR_NORMAL_CHAT;
    
    /**
     * Adds the group-chat condition to the unconditioned delete, giving a DELETE with WHERE
     * ChatID=? AND ChannelType=1. Only rows of the bound ChatID are removed.
     */
    public static final String DELETE_ALL_MSGLOGRECIPIENT_WITH_OPTION_GROUP_CHAT =
            DELETE_ALL_MSGLOGRECIPIENT + " WHERE " + DBConstant.OPTION_CONDITION_FOR_GROUP_CHAT;
    
    /**
     * Removes the rows of one private channel: the caller binds the ChannelID, and ChannelType
     * must be 2.
     */
    public static final String DELETE_ALL_MSGLOGRECIPIENT_WITH_OPTION_PRIVATE_CHANNEL =
            DELETE_ALL_MSGLOGRECIPIENT + " WHERE " + DBConstant.OPTION_CONDITION_FOR_PRIVATE_CHANNEL;
    
    /**
     * Removes the public-channel rows of one Mobile with ChannelType 3, leaving that Mobile's
     * normal-chat rows in place.
     */
    public static final String DELETE_ALL_MSGLOGRECIPIENT_WITH_OPTION_PUBLIC_CHANNEL =
            DELETE_ALL_MSGLOGRECIPIENT + " WHERE " + DBConstant.OPTION_CONDITION_FOR_PUBLIC_CHANNEL;
}
