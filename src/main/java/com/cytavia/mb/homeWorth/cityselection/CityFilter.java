package com.cytavia.mb.homeWorth.cityselection;

import android.content.Context;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Filters the city list by name; publishResults casts the context to CitySelectionActivity, so
 * only that activity may own it.
 */
public class CityFilter extends Filter {

	private Context context;
	private ArrayList<CityModel> inputList;

	public CityFilter(ArrayList<CityModel> inputList, Context context) {
		this.inputList = inputList;
		this.context = context;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults filterResults = new FilterResults();

		//if no input is available
		if (constraint == null || constraint.length() <= 0) {
			//all the data is needed
			filterResults.count = inputList.size();
			// The same list instance is returned, not a copy.
			filterResults.values = inputList;
		} else {
			//narrowed data is needed
			ArrayList<CityModel> filterList = new ArrayList<>();
			for (int i = 0; i < inputList.size(); i++) {
				// Substring match that ignores case, so "mum" matches "Mumbai"; a city with a null
				// name throws here.
				if (inputList.get(i).getCity().toLowerCase(Locale.ROOT).contains(constraint.toString().toLowerCase(Locale.ROOT))) {
					filterList.add(inputList.get(i));
				}
			}
			filterResults.count = filterList.size();
			filterResults.values = filterList;
		}
		return filterResults;
	}

	@Override
	protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
		((CitySelectionActivity) context).showCities((ArrayList<CityModel>) filterResults.values);
	}
}
