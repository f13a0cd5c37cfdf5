/*
 * Keeps one contact's name, mobile number, email, photo and background file names, and two flags,
 * and derives a display form of the mobile number whenever the number is set. The Parcelable
 * members copy all six strings, the derived one included, and pack both flags into a single
 * boolean array.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactData implements Parcelable
{
	private String mName;
	private String mMobile;
	private String mEmail;
	private String mPhotoFileName;
	private String mBackgroundFileName;
	/**
	 * The constructor does not set this, so it stays null until setMobile runs or a Parcel
	 * supplies it.
	 */
	private String mDisplayMobile;
	
	private boolean mE8DUser;
	private boolean mNeedSync;
	
	public ContactData()
	{
		mName 				= "";
		mMobile 			= "";
		mEmail 				= "";
		mPhotoFileName		= "";
		mBackgroundFileName	= "";
		
		mE8DUser 			= false;
		mNeedSync 			= false;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		this.mName = name;
	}

	public String getMobile()
	{
		return mMobile;
	}

	/**
	 * The number must not be null, because startsWith is called on it. A "+886" prefix is replaced
	 * by "0" for display, so "+886912345678" gives "0912345678"; any other number, such as
	 * "0912345678", is shown unchanged.
	 */
	public void setMobile(String mobile)
	{
		this.mMobile = mobile;

		if(mMobile.startsWith("+886"))
			mDisplayMobile = mMobile.replace("+886", "0");
		else
			mDisplayMobile = mMobile;
	}
	
	public String getDisplayMobile()
	{
		return mDisplayMobile;
	}

	public String getEmail()
	{
		return mEmail;
	}

	public void setEmail(String email)
	{
		this.mEmail = email;
	}
	
	public String getPhotoFileName()
	{
		return mPhotoFileName;
	}

	public void setPhotoFileName(String photoFileName)
	{
		this.mPhotoFileName = photoFileName;
	}

	public String getBackgroundFileName()
	{
		return mBackgroundFileName;
	}

	public void setBackgroundFileName(String backgroundFileName)
	{
		this.mBackgroundFileName = backgroundFileName;
	}

	public boolean isE8DUser()
	{
		return mE8DUser;
	}

	public void setE8DUser(boolean e8dUser)
	{
		mE8DUser = e8dUser;
	}
	
	public boolean isNeedSync()
	{
		return mNeedSync;
	}

	public void setNeedSync(boolean needSync)
	{
		this.mNeedSync = needSync;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mName);
		dest.writeString(mMobile);
		dest.writeString(mEmail);
		dest.writeString(mPhotoFileName);
		dest.writeString(mBackgroundFileName);
		dest.writeString(mDisplayMobile);
		
		// Both flags go into one array of length 2, and the constructor must read them with an
		// array of the same length because readBooleanArray requires matching lengths.
		dest.writeBooleanArray(new boolean[] { mE8DUser, mNeedSync });
	}

	private ContactData(Parcel in)
	{
		mName 				= in.readString();
		mMobile 			= in.readString();
		mEmail 				= in.readString();
		mPhotoFileName		= in.readString();
		mBackgroundFileName	= in.readString();
		mDisplayMobile 		= in.readString();
		boolean booleanArr[] = new boolean[2];
		
		in.readBooleanArray(booleanArr);
		mE8DUser 			= booleanArr[0];
		mNeedSync 			= booleanArr[1];
	}
	
	public static final Parcelable.Creator<ContactData> CREATOR = new Parcelable.Creator<ContactData>()
	{

		@Override
		public ContactData createFromParcel(Parcel in)
		{
			return new ContactData(in);
		}

		@Override
		public ContactData[] newArray(int size)
		{
			return new ContactData[size];
		}

	};

	
}
