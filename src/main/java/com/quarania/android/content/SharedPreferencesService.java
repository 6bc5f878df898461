/*
 * Opens one private preferences file by name when constructed, and exposes it, its editor and the
 * context only to subclasses.
 */
package com.quarania.android.content;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesService {

    private SharedPreferences settings;
    private Context context;
    public SharedPreferencesService(Context context, String name){
        this.context = context;
        settings = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
    }

    protected SharedPreferences.Editor getEditor(){
        // Edits made through the returned editor take effect only after commit or apply is called
        // on it.
        return settings.edit();
    }

    protected SharedPreferences getSettings(){
        return settings;
    }

    protected Context getContext(){
        return context;
    }
}
