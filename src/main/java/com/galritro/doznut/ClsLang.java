/*
 * Looks up translated strings from one JSON object stored as text in preferences through
 * ClsSetting; setLang replaces that text and its version together.
 */
package com.galritro.doznut;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ClsLang {
    private Context langCon = null;
    private JSONObject langData = null;
    private String data = "";
    private ClsSetting setting;

    public ClsLang(Context con){
        if(this.langCon == null){this.langCon = con;}
        this.setting = new ClsSetting(this.langCon);
    }

    public void setLang(String version, JSONObject data) {
        setting.deleteLangData();
        setting.deleteLangVersion();

        setting.setLangData(data.toString());
        setting.setLangVersion(version);
    }



    /**
     * Re-reads and re-parses the stored JSON on every call. If the key is absent or the stored
     * text is not valid JSON, the JSONException is printed and an empty string is returned.
     */
    public String getLang(String key) {
        String value = "";
        try {
            data = setting.getLangData();
            this.langData = new JSONObject(data);
            value = langData.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }
}
