/*
 * Stores one boolean flag in the private preferences file named by mKeySharedPreferenceName;
 * isUseKeyStore reads it and setIsUseKeyStore writes it. Reads default to true, so the flag turns
 * off only after false has been saved.
 */
package tw.gov.jaldavel.TWeBooking.ecp.db;

import android.content.Context;
import android.content.SharedPreferences;

import tw.gov.jaldavel.TWeBooking.ecp.util.UtilDebug;

public class KeyControl {
    private static final String KEY_OF_GET_KEY_FUNCTION ="KEY_OF_GET_KEY_FUNCTION" ;
    public static String mKeySharedPreferenceName = "getKFunction.pref";
    private Context mContext;

    public KeyControl(Context conxt){
        mContext = conxt;
    }

    private SharedPreferences getKeySharePref(){
        SharedPreferences Key;
        try{
            // Any failure here is logged and turned into a null return, which callers must handle.
            Key = mContext.getSharedPreferences(mKeySharedPreferenceName, Context.MODE_PRIVATE );
        }catch (Exception e){
            UtilDebug.Log("KeyControl","getKeySharePref");
            return null;
        }
        return Key;
    }
    public boolean isUseKeyStore(){
        SharedPreferences Key;
        boolean isuseKeyStore = true;
        try{
            Key = getKeySharePref();
            // A null preferences object and an absent key both leave the default true; for
            // example, a fresh install returns true.
            if(Key!=null && Key.contains(KEY_OF_GET_KEY_FUNCTION)){
                isuseKeyStore = Key.getBoolean(KEY_OF_GET_KEY_FUNCTION,true);
            }
        }catch (Exception e){
            UtilDebug.Log("KeyControl","isUseKeyStore");
            return isuseKeyStore;
        }
        return isuseKeyStore;
    }
    public void setIsUseKeyStore(boolean isUseKeyStore){
        try{
            SharedPreferences userInfoPref;
            SharedPreferences.Editor userInfoEditorPref;
            userInfoPref = getKeySharePref();
            userInfoEditorPref = userInfoPref.edit();
            userInfoEditorPref.putBoolean(KEY_OF_GET_KEY_FUNCTION, isUseKeyStore);
            // commit writes synchronously. If getKeySharePref returned null, the edit call throws,
            // the failure is only logged and nothing is saved.
            userInfoEditorPref.commit();
        }catch (Exception e){
            UtilDebug.Log("KeyControl","setIsUseKeyStore");
        }
    }

}
