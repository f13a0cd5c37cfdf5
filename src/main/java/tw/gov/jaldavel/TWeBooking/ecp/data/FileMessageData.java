/*
 * Holds a stored file name and a display name, and the static toJsonMessage builds the JSON text
 * {"FileName":…, "ShowName":…} from two strings without reading the instance fields.
 */
package tw.gov.jaldavel.TWeBooking.ecp.data;

import org.json.JSONObject;

public class FileMessageData 
{
	private String mFileName;
	private String mShowName;
	
	public FileMessageData()
	{
		mFileName	= "";
		mShowName	= "";
	}
	
	public void setFileName(String name)
	{
		mFileName = name;
	}
	
	public String getFileName()
	{
		return mFileName;
	}
	
	public void setShowName(String name)
	{
		mShowName = name;
	}
	
	public String getShowName()
	{
		return mShowName;
	}
	
	public static String toJsonMessage(String fileName, String showName)
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("FileName", fileName);
			jsonObject.put("ShowName", showName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
