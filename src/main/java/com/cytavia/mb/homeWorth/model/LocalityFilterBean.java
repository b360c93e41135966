/*
 * Keeps one process-wide filter state, a location list and a property type, behind a lazily
 * created static instance. Callers fetch it with getInstance, change it through setters and drop
 * it with deleteInstance.
 */
package com.cytavia.mb.homeWorth.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

public class LocalityFilterBean implements Serializable {

	private static LocalityFilterBean filterBean;

	private LocalityFilterBean(Context context) {

	}

	/**
	 * Singleton pattern implementation
	 *
	 * @param context
	 * @return Retrieve instance of LocalityFilterBean
	 */
	public static LocalityFilterBean getInstance(Context context) {

		if (filterBean == null) {
			filterBean = new LocalityFilterBean(context);
		}

		return filterBean;
	}

	/**
	 * The next getInstance builds a new object whose location and property type are both null.
	 * References already held to the old object keep their values.
	 */
	public static void deleteInstance() {
		filterBean = null;
	}

	public ArrayList<LocationItem> getLocation() {
		return location;
	}

	public String getPropertytype() {
		return propertytype;
	}

	public void setLocation(ArrayList<LocationItem> location) {
		this.location = location;
	}

	public void setPropertytype(String propertytype) {
		this.propertytype = propertytype;
	}

	private ArrayList<LocationItem> location;
	private String propertytype;

}
