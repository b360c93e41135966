/*
 * Reads the saved user email from HWSharedPreference under the key "email".
 */
package com.cytavia.mb.homeWorth.util;

import android.content.Context;

import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;

public class UserEmailFetcher {



    public static String getEmail(Context context){
        HWSharedPreference sharedPreference = new HWSharedPreference(context);
        // Returns an empty string instead of null when no email is stored, so callers can
        // concatenate the result directly.
        return sharedPreference.getData("email")==null?"":sharedPreference.getData("email");
    }


}
