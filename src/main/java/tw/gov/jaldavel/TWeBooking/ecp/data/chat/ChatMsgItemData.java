/*
 * Wraps one chat message record and derives what a chat list row shows: sender nickname, whether
 * the nickname and content are shown, an HH:mm time string and an icon. setMsgData stores the
 * record, then updateTimeString and loadContactInfo fill those fields from the record and from the
 * user and contacts singletons held by the application. Subclasses override setMsgData and call it
 * first, so the base fields are set before they choose their item type and content. The Parcelable
 * code writes and reads the record, four flags and four strings in one fixed order after the
 * superclass data.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

import tw.gov.jaldavel.TWeBooking.ecp.WELVEBEXApplication;
import tw.gov.jaldavel.TWeBooking.ecp.addressbook.data.ECPContactData;
import tw.gov.jaldavel.TWeBooking.ecp.cache.ContactsSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.cache.UserInfoSingleton;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgCommandItemData;
import tw.gov.jaldavel.TWeBooking.ecp.data.MsgLogRecipientData;
import tw.gov.jaldavel.TWeBooking.ecp.util.ACUtility;

public class ChatMsgItemData extends ChatItemData implements Parcelable {

	/**
	 * Source record, null until setMsgData runs; loadContactInfo does nothing while it is null.
	 */
	protected MsgLogRecipientData mMsgData;
	protected boolean mMyChannelChat;
	protected String mSenderNickname;
	protected boolean mNicknameShow;
	protected boolean mContentShow;
	protected String mNicknameString;
	protected String mContentString;
	protected String mTimeString;
	/**
	 * Set true whenever loadContactInfo assigns an icon. A message from someone not in the
	 * contacts clears mIcon but leaves this flag as it was.
	 */
	protected boolean mUrlIcon;
	protected String mIcon;
	
	public String getSenderNickname() {
		return mSenderNickname;
	}
	
	
	public ChatMsgItemData(){
	}
	
	/**
	 * Fills the nickname, icon and show flags from mMsgData. Any exception is only logged, so the
	 * fields can be left partly set.
	 */
	public void loadContactInfo(){
		
		try{
			if(mMsgData!=null){
				UserInfoSingleton tmpUser = WELVEBEXApplication.getUserInfoSingletonInstance();
				ContactsSingleton tmpContact = WELVEBEXApplication.getContactsSingletonInstance();
				
				// Reset to false on every call before the branch below reads it; isMyChannelChat
				// and the parcel report this value.
				mMyChannelChat = false;
				
				if(mMyChannelChat){
					
					// InOut 1: message sent by the current user
					if(mMsgData.getInOut()==1 ){
						ECPContactData tmpContactData = tmpContact.getContactByMobile(mMsgData.getMobile());
						
						if(tmpContactData!=null){
							mSenderNickname = tmpContactData.getNickname();
							
							mIcon = ACUtility.getADDownloadUrlPathString(tmpContactData.getPhoto());
							mUrlIcon = true;
						}
						else{
							mIcon = null;
						}
						
						if(!ACUtility.isNullOrEmptyString(mMsgData.getChatRecipients())){
							String tmpNickname = "";
							
							try{
								
								JsonNode tmpNode = ACUtility.readJsonNode(mMsgData.getChatRecipients());
								
								if(tmpNode.has("Nickname") && !ACUtility.isNullOrEmptyString(tmpNode.get("Nickname").asText())){
									tmpNickname = tmpNode.get("Nickname").asText();
								}
								else if(tmpNode.has("Mobile") && !ACUtility.isNullOrEmptyString(tmpNode.get("Mobile").asText())){
									
									tmpNickname = tmpNode.get("Mobile").asText().replace("+8869", "09");
								}
							}
							catch(Exception ex2){
								ex2.printStackTrace();
							}
							finally{
								if(!ACUtility.isNullOrEmptyString(tmpNickname)){
									mNicknameString = "To " + tmpNickname;
									mNicknameShow = true;
								}
								else{
									mNicknameShow = false;
								}
							}
						}
						else{
							
							mNicknameShow = false;
							
						}
					
					}
					else{
						
						mNicknameShow = true;
						mUrlIcon = true;
						
						if(!ACUtility.isNullOrEmptyString(mMsgData.getChatRecipients())){
							String tmpNickname = "";
							
							try{
								
								JsonNode tmpNode = ACUtility.readJsonNode(mMsgData.getChatRecipients());
								
								if(tmpNode.has("Nickname") && !ACUtility.isNullOrEmptyString(tmpNode.get("Nickname").asText())){
									tmpNickname = tmpNode.get("Nickname").asText();
								}
								else if(tmpNode.has("Mobile") && !ACUtility.isNullOrEmptyString(tmpNode.get("Mobile").asText())){
									
									tmpNickname = tmpNode.get("Mobile").asText().replace("+8869", "09");
								}
							}
							catch(Exception ex2){
								ex2.printStackTrace();
							}
							finally{
								if(!ACUtility.isNullOrEmptyString(tmpNickname)){
									mNicknameString = tmpNickname;
									mSenderNickname = mNicknameString;
									mNicknameShow = true;
								}
								else{
									mNicknameShow = false;
								}
							}
						}
						else{
						
							ECPContactData tmpContactData = tmpContact.getContactByMobile(mMsgData.getMobile());
						
							if(tmpContactData!=null){
								mNicknameString = tmpContactData.getNickname();
								mIcon = tmpContactData.getPhoto();
							}
							else{
								mIcon = null;
						
								if(mMsgData.getMobile().startsWith("+8869")){
									mNicknameString = mMsgData.getMobile().replace("+8869", "09");
								}
								else{
									mNicknameString = mMsgData.getMobile();
								}
							}
						
							mSenderNickname = mNicknameString;
						}
					}
					
				}
				else{
					
					// Sent by the current user (InOut 1): the name and photo URL come from the
					// user singleton, and the nickname row stays hidden.
					if(mMsgData.getInOut()==1 ){
						mSenderNickname = WELVEBEXApplication.getUserInfoSingletonInstance().getNickname();
						mNicknameShow = false;
						
						mIcon = tmpUser.getUserPhotoUrl();
						mUrlIcon = true;
					}
					else{
					
						// Any other InOut: the sender is looked up by mobile, and a matching
						// contact supplies the nickname and photo.
						ECPContactData tmpContactData = tmpContact.getContactByMobile(mMsgData.getMobile());
						
						if(tmpContactData!=null){
							mNicknameString = tmpContactData.getNickname();
							mSenderNickname = tmpContactData.getNickname();
						
							mIcon = tmpContactData.getPhoto();
							mUrlIcon = true;
						}
						else{
						
							// With no matching contact the mobile itself becomes the name, e.g.
							// +886912345678 becomes 0912345678, and any other mobile is shown
							// unchanged. A null mobile throws here, and the outer catch logs it.
							if(mMsgData.getMobile().startsWith("+8869")){
								mNicknameString = mMsgData.getMobile().replace("+8869", "09");
								mSenderNickname = mNicknameString;
							}
							else{
								mNicknameString = mMsgData.getMobile();
								mSenderNickname = mNicknameString;
							}
						
							// mUrlIcon is not touched on this path, so it keeps its earlier value.
							mIcon = null;
						}
						
						// Channel types 0, 1 and 2 show the nickname and 3 hides it. Any other
						// value leaves mNicknameShow unchanged, which is false on a fresh object.
						switch(mMsgData.getChannelType()){
							case 0:
								mNicknameShow = true;
								break;
							case 1:
								mNicknameShow = true;
								break;
							case 2:
								mNicknameShow = true;
								break;
							case 3:
								mNicknameShow = false;
								break;
						}
					}
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Formats the record's create time as HH:mm. A null mMsgData or a formatting failure is logged
	 * and leaves mTimeString unchanged.
	 */
	public void updateTimeString(){
		
		try{
			mTimeString = ACUtility.getHHmmDateString(mMsgData.getCreateTime());
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Base command list holds only the delete command; subclasses may return more.
	 */
	public ArrayList<MsgCommandItemData> getCommandList(){
		
		ArrayList<MsgCommandItemData> tmpList = new ArrayList<MsgCommandItemData>();
		
		try{
			// If building the command throws, an empty list is returned rather than null.
			tmpList.add(new MsgCommandItemData(MsgCommandItemData.ITEM_TYPE_DELETE));
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		return tmpList;
	}
	
	public MsgLogRecipientData getMsgData() { return mMsgData; }
	/**
	 * Stores the record, then refreshes the time and then the contact fields. Subclass overrides
	 * call this before reading mMsgData.
	 */
	public void setMsgData(MsgLogRecipientData msgData) {
		
		try{
			mMsgData = msgData;
		
			updateTimeString();
			loadContactInfo();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public boolean isNicknameShow() { return mNicknameShow; }
	
	public boolean isContentShow() { return mContentShow; }

	public String getNicknameString() { return mNicknameString; }

	public String getContentString() { return mContentString; }

	public String getTimeString() { return mTimeString; }

	public boolean isUrlIcon() { return mUrlIcon; }

	public String getIcon() { return mIcon; }
	
	public boolean isMyChannelChat(){ return mMyChannelChat; }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Superclass data goes first, and both Parcel constructors call super(in) first so they
		// read it back from the same position.
		super.writeToParcel(dest, flags);
		
		try{
		
			// This write order is a contract with both Parcel constructors and with subclasses
			// that append fields after it. Changing one side without the other shifts every later
			// read.
			dest.writeParcelable(mMsgData, flags);
			
			boolean[] boolArray = new boolean[]{mMyChannelChat, mNicknameShow, mContentShow, mUrlIcon};
			dest.writeBooleanArray(boolArray);
			
			dest.writeString(mNicknameString);
			dest.writeString(mContentString);
			dest.writeString(mTimeString);
			dest.writeString(mIcon);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds objects through the single-argument Parcel constructor.
	 */
	public static final Creator<ChatMsgItemData> CREATOR = new Creator<ChatMsgItemData>(){

		@Override
		public ChatMsgItemData createFromParcel(Parcel in) {
			
			return new ChatMsgItemData(in);
		}

		@Override
		public ChatMsgItemData[] newArray(int size) {
			
			return new ChatMsgItemData[size];
		}
		
	};

	protected ChatMsgItemData(Parcel in) {
		super(in);
		
		try{
			// Uses MsgLogRecipientData's class loader so the nested Parcelable can be created.
			mMsgData = in.readParcelable(MsgLogRecipientData.class.getClassLoader());
		
			// The length must match the four flags written, and the indices map back to the same
			// fields in the same order.
			boolean[] boolArray = new boolean[4];
			in.readBooleanArray(boolArray);
			mMyChannelChat = boolArray[0];
			mNicknameShow = boolArray[1];
			mContentShow = boolArray[2];
			mUrlIcon = boolArray[3];
			
			mNicknameString = in.readString();
			mContentString = in.readString();
			mTimeString = in.readString();
			mIcon = in.readString();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same read order as the constructor above, but it passes an item type on to the superclass
	 * reader.
	 */
	protected ChatMsgItemData(int itemType, Parcel in) {
		super(itemType, in);
		
		try{
		
			mMsgData = in.readParcelable(MsgLogRecipientData.class.getClassLoader());
		
			boolean[] boolArray = new boolean[4];
			in.readBooleanArray(boolArray);
			mMyChannelChat = boolArray[0];
			mNicknameShow = boolArray[1];
			mContentShow = boolArray[2];
			mUrlIcon = boolArray[3];
			
			mNicknameString = in.readString();
			mContentString = in.readString();
			mTimeString = in.readString();
			mIcon = in.readString();
			}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
