package com.cytavia.mb.homeWorth.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class acts as a app level storage.
 * Use this to store value of any constants so that those values can be retrieved later when needed.
 * 
 * Add a key to add a values and then use method setData() or setIntData() according to data type you want to save.
 * 
 * 
 * NOTE : To retrieve any value use method getData() or getIntData(), 
 * 		  but make sure that the type of data you are retrieving is same as what you are saving.
 * 		  For eg. if you are using setIntData() then use only getIntData() to retrieve data.
 * 				  if you are using setData() then use only getData() to retrieve data.
 *
 */
public class HWSharedPreference {

	private Context mContext;
	public static final String KEY_RENTAL_UPDATE ="rental_upt";
	public static final String KEY_REG_ID_GEN ="generate";
	public static final String KEY_USER_NAME ="name";
	public static final String KEY_USER_EMAIL ="email";
	public static final String KEY_MOBILE ="mobile"; 
	public static final String KEY_CT ="ct"; 
	public static final String KEY_ISD ="isd"; 
	public static final String KEY_STY ="sty"; 
	public static final String KEY_ONCE_WEEK ="once_week"; 
	public static final String KEY_ONCE_MONTH ="once_mon"; 
	public static final String KEY_DAILY_STATUS ="daily_src"; 
	public static final String KEY_NC_STATUS ="nt_status"; 
	public static final String KEY_CT_NAME ="ctname"; 
	public static final String KEY_PRICE_UPDATE ="prc_upt"; 
	public static final String KEY_WT_SKIP ="wt_skip";
	public static final String KEY_USER_TYPE="uty";
	public static final  String KEY_SNAME = "sname";
	/** This constant value is to save KeyEstimateShowContactForm 	 */
	public static final String KEY_ESTIMATE_SHOW_CONTACT_FORM ="show_contact";
	/** This constant value is to save 3Week status 	**/
	public static final String KEY_3_WEEK ="3_week";
	/** This constant value is to save 3Month status 	**/
	public static final String KEY_3_MONTH ="3_month";
	/**This constant value is to save Growth Update **/
	public static final String KEY_GROWTH_UPDATE ="grw_upt";
	/**This constant value is to hold demand value **/
	public static final String KEY_DEMAND_UDATE ="dmd_upt";
	/**This constant value is to hold popularity value of loclity or society **/
	public static final String KEY_POPULAR_UPDATE ="popular_upt";
	/**This constant value is to save dummy email **/
	public static final String DUMMY_EMAIL ="";
	/**This constant value is to save Device Id **/
	public static final String KEY_DEVICE_ID ="device_id";
	
	
	
	
	/**
	 * A single editor is created in the constructor and reused for every write; each setter
	 * commits right away, so writes are synchronous and visible to the next get.
	 */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	/**
	 * To create object of this class to access the methods use the constructor.
	 */
	public HWSharedPreference(Context context) {
		mContext = context;
		// All instances share the one private "HomeWorth" file, so clearData on any instance wipes
		// every key listed here.
		preferences = mContext.getSharedPreferences("HomeWorth", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}
	/**
	 * To store any String data in app use this method.
	 */
	public void setData(String key, String data) {
		editor.putString(key, data);
		editor.commit();
	}

	/**
	 * To retrieve any String data from app use this method.
	 */
	public String getData(String key) {
		// An absent key returns null, so callers must null-check rather than compare to an empty
		// string.
		return preferences.getString(key, null);
	}
	/**
	 * To store any Long data in app use this method.
	 */
	public void setLongData(String key, long data) {
		editor.putLong(key, data);
		editor.commit();
	}

	/**
	 * To retrieve any Long data from app use this method.
	 */
	public long getLongData(String key) {
		// An absent long key reads as 0, the same as a stored 0.
		return preferences.getLong(key, 0);
	}
	/**
	 * To store any Integer data in app use this method.
	 */
	public void setIntData(String key, int data) {
		editor.putInt(key, data);
		editor.commit();
	}
	/**
	 * To remove any particular data from shared Pref use this method
	 * @param key
	 */
	public void deleteData(String key)
	{
		editor.remove(key);
		editor.commit();
	}

	/**
	 * To retrieve any Integer data from app use this method.
	 */
	public int getIntData(String key) {
		// The contact form key defaults to 1 when unset, and every other int key defaults to -1,
		// so an unset key can be told apart from a stored 0. The key comparison ignores case.
		if(key.equalsIgnoreCase(KEY_ESTIMATE_SHOW_CONTACT_FORM))
			return preferences.getInt(key, 1);
		return preferences.getInt(key, -1); 
	}

	/**
	 * To clear whole storage use this method.
	 */
	public void clearData()
	{
		// Removes every key, including the device id and user details, in one commit.
		editor.clear();
		editor.commit();
	}
	/**
	 * To store any boolean data in app use this method.
	 */
	public void setBooleanData(String key, boolean status) {
		editor.putBoolean(key, status);
		editor.commit();
	}

	/**
	 * To retrieve any boolean data from app use this method.
	 */
	public boolean getBooleanData(String key) {
		// An absent boolean key reads as false, the same as a stored false.
		return preferences.getBoolean(key, false);
	}



}
