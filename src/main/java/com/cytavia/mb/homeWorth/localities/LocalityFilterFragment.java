/*
 * Shows a bottom dialog that edits a locality filter made of property-type checkboxes and a list
 * of picked localities. Each checkbox listener appends or strips a space-terminated code in
 * propType. Each locality comes back from HWAutoSuggestActivity through onActivityResult and is
 * kept both in locationItems and as a removable chip in ll_location. ll_location holds the
 * placeholder first, then the chips, then the "add more" view last. Apply turns propType into a
 * comma list, writes it and locationItems to the LocalityFilterBean, and calls the FilterListener
 * set through setResultListener.
 */
package com.cytavia.mb.homeWorth.localities;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.autosuggest.HWAutoSuggestActivity;
import com.cytavia.mb.homeWorth.model.LocalityFilterBean;
import com.cytavia.mb.homeWorth.model.LocationItem;
import com.cytavia.mb.homeWorth.projects.FilterListener;

import java.util.ArrayList;

public class LocalityFilterFragment extends DialogFragment implements android.view.View.OnClickListener {

	private FilterListener filterListener;
	private LinearLayout ll_bhk_ck, ll_seekBar, ll_close;
	private TextView txt_reset;
	private RelativeLayout rl_budget;
	private LocalityFilterBean filterBean;
	private ViewGroup ll_location;
	private TextView txt_apply;
	private TextView bhk_type_label, budget_label;
	private View addmore;
	private TextView tv_addmore;
	/**
	 * Kept in step with the chips: each chip's tag is the same object that is added to this list,
	 * so the close handler can find and remove it.
	 */
	private ArrayList<LocationItem> locationItems = null;
	private TextView txt_location;
	private CheckBox radio_flat, radio_house_villa, radio_plot, radio_builder_floor;
	/**
	 * Space-terminated codes of the checked boxes in check order, e.g. checking Flat then Plot
	 * gives "10002 10000 ", which Apply turns into "10002,10000".
	 */
	private String propType = "";
	private TextView txt_max;
	private TextView txt_min;
	
	
	/**
	 * Appends one chip for item to ll_location. type == 0 also puts the "add more" view after
	 * it. The prefill loop passes 1 and attaches that view once, after the whole loop.
	 */
	private void addLocation(final LocationItem item, int type) {

		txt_reset.setVisibility(View.VISIBLE);
		tv_addmore.setText("Add more");
		final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.location_item, null);
		
		TextView txt_location_item = itemView.findViewById(R.id.txt_item);
		TextView txt_loc_close = itemView.findViewById(R.id.txt_loc_close);
		txt_location_item.setText(item.getName());
		// The tag lets the close handler find this item in locationItems, since the view carries
		// no index of its own.
		itemView.setTag(item);
		ll_location.addView(itemView);

		if (type == 0) {
			try {
				// addmore is taken off first, so it ends up last even when the picker was opened
				// from the location box while addmore was still attached.
				ll_location.removeView(addmore);
				ll_location.addView(addmore);

			}catch (IllegalStateException illegalStateException){
				// the "add more" view is already attached
			}
		}
		txt_loc_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// post runs the removal on a later pass of the UI thread, once the current click
				// dispatch has finished.
				ll_location.post(new Runnable() {
					@Override
					public void run() {

						if (itemView.getTag() != null) {

							int index = locationItems.indexOf(itemView.getTag());
							locationItems.remove(index);
						}
						ll_location.removeView(itemView);
						// Two or fewer children means only the placeholder and "add more" are
						// left. For example, placeholder, one chip and "add more" make 3, and
						// closing that chip leaves 2. The placeholder is then shown again and the
						// last child, "add more", is dropped.
						if (ll_location.getChildCount() <= 2) {
							txt_location.setVisibility(View.VISIBLE);
							ll_location.removeViewAt(ll_location.getChildCount()-1);
						}

					}

				});
			}
		});
		// The listener is set again for each added chip. It detaches the last child, expected to
		// be "add more", before opening the picker, and onActivityResult puts it back.
		tv_addmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_location.removeViewAt(ll_location.getChildCount()-1);
				openAutoSuggestion();

			}
		});

	}


	private void openAutoSuggestion() {
		
		// The cast requires the host activity to be SeeAllLocalitiesActivity; any other host
		// throws ClassCastException here.
		Intent intent = new Intent((SeeAllLocalitiesActivity)getActivity(), HWAutoSuggestActivity.class);
		intent.putExtra("openfrom", 3);
		// Started from the fragment, so the result comes back to this fragment's onActivityResult
		// with request code 100.
		startActivityForResult(intent, 100);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are not checked; any non-null data is taken as a picked
		// locality with "id" and "name" extras.
		if(data!=null){
			LocationItem item = new LocationItem();
			txt_location.setVisibility(View.GONE);
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			item.setId(id);
			item.setName(name);
			locationItems.add(item);
			addLocation(item, 0);
		}else{
			try {
				// With no pick, "add more" is put back when at least one chip remains besides the
				// placeholder. When it is still attached, addView throws IllegalStateException,
				// which is caught.
				if (ll_location.getChildCount()>=2) {
					ll_location.addView(addmore);
				}
			}catch (IllegalStateException illegalStateException){
				// the "add more" view is already attached
			}
		}
	}

	/**
	 * Clears both the UI and the stored filter; Apply then saves to the fresh bean.
	 */
	private void reset() {

		txt_location.setText("Type Locality");
		// Unchecking fires the listeners, which strip their codes; propType is still cleared below
		// so nothing is left over.
		radio_builder_floor.setChecked(false);
		radio_flat.setChecked(false);
		radio_house_villa.setChecked(false);
		radio_plot.setChecked(false);

		txt_reset.setVisibility(View.GONE);
		ll_location.removeAllViews();
		// The placeholder stays the first child, as the child counts below expect.
		ll_location.addView(txt_location);
		locationItems.clear();
		tv_addmore.setText("Type Locality");
		ll_location.addView(addmore);
		propType="";
		LocalityFilterBean.deleteInstance();
		filterBean=LocalityFilterBean.getInstance(getActivity());
	}

	private void sendGAEvent(String category, String action, String label) {
		HomeWorthApplication.getInstance().trackEvent(category, action, label);
	}

	private void showPreFilledData() {

		// Shadows the filterBean field with its own getInstance lookup.
		LocalityFilterBean filterBean = LocalityFilterBean.getInstance(getActivity());

		if (filterBean != null) {
			if (!TextUtils.isEmpty(filterBean.getPropertytype())) {
				txt_reset.setVisibility(View.VISIBLE);
				// Matching is by substring, so a saved "10001,10017" checks House/Villa. Each
				// setChecked(true) fires the listener set earlier, which rebuilds propType and
				// sends the analytics event.
				if(filterBean.getPropertytype().contains("10001")){
					radio_house_villa.setChecked(true);
				}
				if(filterBean.getPropertytype().contains("10002")){
					radio_flat.setChecked(true);
				}
				if(filterBean.getPropertytype().contains("10003")){
					radio_builder_floor.setChecked(true);
				}
				if(filterBean.getPropertytype().contains("10000")){
					radio_plot.setChecked(true);
				}

			}

			if (filterBean.getLocation() != null && filterBean.getLocation().size() > 0) {
				txt_location.setVisibility(View.GONE);
				txt_reset.setVisibility(View.VISIBLE);
				locationItems.clear();
				// New LocationItem objects are built from the saved entries and added one by one
				// as chips.
				for (int i = 0; i < filterBean.getLocation().size(); i++) {
					LocationItem locationItem = new LocationItem();
					String id = filterBean.getLocation().get(i).getId();
					String name = filterBean.getLocation().get(i).getName();
					locationItem.setId(id);
					locationItem.setName(name);
					locationItems.add(locationItem);
					addLocation(locationItem, 1);
				}
				ll_location.addView(addmore);
			}
		}

	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_filter_layout, null, false);
		ll_close = view.findViewById(R.id.ll_close);
		ll_bhk_ck = view.findViewById(R.id.ll_bhk_ck);
		// The BHK and budget sections are hidden; only property type and locality are edited here.
		ll_bhk_ck.setVisibility(View.GONE);
		txt_reset = view.findViewById(R.id.txt_reset);
		rl_budget = view.findViewById(R.id.rl_budget);
		rl_budget.setVisibility(View.GONE);
		ll_location = view.findViewById(R.id.ll_location);
		txt_apply = view.findViewById(R.id.txt_apply);
		bhk_type_label = view.findViewById(R.id.bhk_type_label);
		bhk_type_label.setVisibility(View.GONE);
		budget_label = view.findViewById(R.id.budget_label);
		budget_label.setVisibility(View.GONE);
		// Inflated with no parent so it can be attached to and detached from ll_location as the
		// chips change.
		addmore = inflater.inflate(R.layout.addmore, null);
		tv_addmore = addmore.findViewById(R.id.tv_addmore);
		// Must exist before showPreFilledData and any picker result, which both add to it.
		locationItems = new ArrayList<>();
		txt_location = view.findViewById(R.id.txt_location);
		radio_flat = view.findViewById(R.id.radio_flat);
		radio_house_villa = view.findViewById(R.id.radio_house_villa);
		radio_plot = view.findViewById(R.id.radio_plot);
		radio_builder_floor = view.findViewById(R.id.radio_builder_floor);
		ll_seekBar = view.findViewById(R.id.ll_seekBar);
		txt_max = view.findViewById(R.id.txt_max);
		txt_min = view.findViewById(R.id.txt_min);

		ll_close.setOnClickListener(this);
		txt_reset.setOnClickListener(this);
		txt_apply.setOnClickListener(this);
		txt_location.setOnClickListener(this);
		ll_location.setOnClickListener(this);
		// Listeners are set before the prefill so that its setChecked calls rebuild propType from
		// the saved codes.
		handleRadioButton();
		showPreFilledData();
		return view;
	}

	private void handleRadioButton() {
		radio_flat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					sendGAEvent("Top Locality SRP", "Top Locality Filter PropType", "Flat");
					txt_reset.setVisibility(View.VISIBLE);
					propType += "10002 ";

				}else {
					propType = propType.replace("10002 ","");
				}
			}
		});
		radio_house_villa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					sendGAEvent("Top Locality SRP", "Top Locality Filter PropType", "HouseVilla");
					txt_reset.setVisibility(View.VISIBLE);
					propType += "10001,10017 ";
					
				}else {
					propType = propType.replace("10001,10017 ","");
				}
			}
		});
		radio_plot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					sendGAEvent("Top Locality SRP", "Top Locality Filter PropType", "Plot");
					txt_reset.setVisibility(View.VISIBLE);
					propType += "10000 ";
					
				}else {
					propType = propType.replace("10000 ","");
				}
			}
		});
		radio_builder_floor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					sendGAEvent("Top Locality SRP", "Top Locality Filter PropType", "BuilderFloor");
					txt_reset.setVisibility(View.VISIBLE);
					propType += "10003 ";

				}else {
					propType = propType.replace("10003 ","");
				}
			}
		});
	}

	@Override
	public void onStart() {

		super.onStart();
		try {

			if (getDialog() == null)
				return;

			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			// The dialog takes the full display height and is pinned to the bottom; any failure
			// here is only printed and the default size kept.
			int height =getActivity().getWindowManager().getDefaultDisplay().getHeight();
			
			getDialog().getWindow().setGravity(Gravity.BOTTOM);
			getDialog().getWindow().setLayout(width, height);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.MY_DIALOG);
		// Captured once here; reset replaces it with a new instance so Apply writes there.
		filterBean=LocalityFilterBean.getInstance(getActivity());

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.txt_location:
			case R.id.ll_location:
				openAutoSuggestion();
				break;

			case R.id.ll_close:
			getDialog().dismiss(); sendGAEvent("Top Locality SRP Filter", "Filter close clicked", "");
				break;

			case R.id.txt_apply:
				// Trim then replace turns "10001,10017 10003 " into "10001,10017,10003"; an empty
				// selection stores an empty string.
				propType=propType.trim();
				propType=propType.replace(" ",",");

				if(filterBean!=null){
					filterBean.setPropertytype(propType);
					filterBean.setLocation(locationItems);
				}

				// Without a registered listener the filter is still saved, but no analytics event
				// is sent and the dialog stays open.
				if (filterListener != null) {
					filterListener.filterCallBack();
					sendGAEvent("Top Locality SRP", "Top Locality Filter Apply click", "");
					getDialog().dismiss();
				}

				break;

			case R.id.txt_reset:
				reset();
				break;
		}
	}

	/**
	 * Must be called before Apply for the dialog to notify its host and close.
	 */
	public void setResultListener(FilterListener resultlistener) {

		this.filterListener = resultlistener;
	}

}
