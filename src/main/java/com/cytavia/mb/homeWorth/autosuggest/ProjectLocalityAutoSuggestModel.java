/*
 * Gson target for a response whose "autoSuggest" array becomes a list of AutoSuggestModel. The
 * getter returns null when the key is absent.
 */
package com.cytavia.mb.homeWorth.autosuggest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProjectLocalityAutoSuggestModel implements Serializable{

	private static final long serialVersionUID = 1L;

	@SerializedName("autoSuggest")
	private ArrayList<AutoSuggestModel> autoSuggestList;

	public ArrayList<AutoSuggestModel> getAutoSuggestList() {
		return autoSuggestList;
	}

}
