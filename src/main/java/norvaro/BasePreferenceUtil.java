package norvaro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galritro.doznut.ClsDn;

/**
 * Base for typed preference wrappers: reads and writes String values in the app's default
 * SharedPreferences, logging each write and delete.
 */
public class BasePreferenceUtil {

	private SharedPreferences tokenPreferences;
	private ClsDn dn = null;

	//전달받은 Context로 PreferenceManager를 통해 SharedPreference를 가져온다.
	protected BasePreferenceUtil(Context context) {
		tokenPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		dn = new ClsDn(context);
	}

	// key : value 저장방식으로 데이터를 쉐어드에 저장한다.
	protected void put(String key, String value) {
		SharedPreferences.Editor editor = tokenPreferences.edit();
		editor.putString(key, value);
		// commit() writes to disk synchronously and returns a result, which is ignored here.
		editor.commit();
		dn.dnLog("d", "Token Preference Save OK");
	}

	//key값을 통해 쉐어드에 저장되진 String 값을 조회한다.
	protected String get(String key) {
		// Returns null when the key has never been stored.
		return tokenPreferences.getString(key, null);
	}

	//key값을 통해 쉐어드에 저장되진 String 삭제한다.
	protected void delete(String key) {
		SharedPreferences.Editor editor = tokenPreferences.edit();
		editor.remove(key);
		editor.commit();
		dn.dnLog("d", "Token Preference Delete OK");
	}
}
