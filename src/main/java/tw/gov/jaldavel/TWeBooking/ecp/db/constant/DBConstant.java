package tw.gov.jaldavel.TWeBooking.ecp.db.constant;

/**
 * Shared WHERE fragments for the MsgLogRecipient queries, each with one placeholder. ChannelType
 * is fixed inside each fragment: 0, 1, 2, 3 or -1. Changing a number here changes every query
 * built from that fragment.
 */
public interface DBConstant {
	/**
	 * condition solution to define Mobile Phone and ChannelType It can be used when single user chat
	 */
	public static final String OPTION_CONDITION_FOR_NORMAL_CHAT="Mobile=? AND ChannelType=0";
	
	/**
	 * condition solution to define ChatID and ChannelType It can be used when group chat
	 */
	public static final String OPTION_CONDITION_FOR_GROUP_CHAT="ChatID=? AND ChannelType=1";
	
	/**
	 * condition solution to define ChannelID and ChannelType It can be used when private channel chat
	 */
	public static final String OPTION_CONDITION_FOR_PRIVATE_CHANNEL="ChannelID=? AND ChannelType=2";
	
	/**
	 * condition solution to define Mobile Phone and ChannelType It can be used when public channel chat
	 */
	public static final String OPTION_CONDITION_FOR_PUBLIC_CHANNEL="Mobile=? AND ChannelType=3";
	
	/**
	 * condition solution to define ChannelID and ChannelType It can be used when reply message chat
	 */
	public static final String OPTION_CONDITION_FOR_REPLY_MESSAGE="ChannelID=? AND ChannelType=-1";
	
	/**
	 * condition solution to define BatchID
	 */
	public static final String OPTION_CONDITION_FOR_BATCH_ID="BatchID=?";
}
