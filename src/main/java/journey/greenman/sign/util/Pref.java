/*
 * Stores one URI string under the key "URI" in the private preferences file named by
 * PREFERENCE_NAME, and reads it back.
 */
package journey.greenman.sign.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {

	/**
	 * Both fields are overwritten on every call, so no state carries over between calls.
	 */
	private static SharedPreferences sharedPreferences = null;
	private static SharedPreferences.Editor editor = null;
	public static String PREFERENCE_NAME  = "SYAPref";


	public static boolean storeUri(Context context,String uriString)
	{
		sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.putString("URI",uriString);
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();

	}

	public static String getUri(Context context)
	{
		sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns null when no URI has been stored.
		return sharedPreferences.getString("URI",null);
	}




}
