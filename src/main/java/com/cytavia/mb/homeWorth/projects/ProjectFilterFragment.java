/*
 * Shows a full-height dialog anchored at the bottom of the screen where the user picks property
 * types, BHK options, locations and a price range. On Apply it writes these choices into the
 * shared ProjectFilterBean and notifies a FilterListener. Checkbox listeners build space-separated
 * code strings in propType and bhk, and a RangeSeekBar updates minPos and maxPos. Location picks
 * come back from HWAutoSuggestActivity through onActivityResult and become rows in ll_location.
 * onCreateView installs the listeners before showPreFilledData checks boxes from the bean, so
 * restored boxes rebuild those strings through the same listeners.
 */
package com.cytavia.mb.homeWorth.projects;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.autosuggest.HWAutoSuggestActivity;
import com.cytavia.mb.homeWorth.model.Budget;
import com.cytavia.mb.homeWorth.model.BudgetData;
import com.cytavia.mb.homeWorth.model.LocationItem;
import com.cytavia.mb.homeWorth.model.ProjectFilterBean;
import com.cytavia.mb.homeWorth.rangeseekbar.RangeSeekBar;
import com.cytavia.mb.homeWorth.rangeseekbar.RangeSeekBar.OnRangeSeekBarChangeListener;

import java.util.ArrayList;

public class ProjectFilterFragment extends DialogFragment implements
		OnClickListener {

	private LinearLayout ll_close;
	/**
	 * Holds txt_location as its first child, then one location_item row per chosen location, then
	 * addmore last; the child-count checks in addLocation and onActivityResult rely on this order.
	 */
	private ViewGroup ll_location;
	private TextView txt_reset;
	private TextView txt_location;
	private TextView txt_apply, tv_addmore;
	/**
	 * Inflated once and moved in and out of ll_location; a view can have only one parent, so
	 * adding it while still attached throws IllegalStateException, which several callers catch.
	 */
	private View addmore;
	/**
	 * Locations chosen in this dialog; each entry is the same object stored as the tag of its row
	 * view.
	 */
	private ArrayList<LocationItem> locationItems;
	/**
	 * Space-terminated codes appended by the property-type boxes, e.g. "10002 10000 "; Apply turns
	 * this into a comma list.
	 */
	private String propType = "";
	private CheckBox radio_flat;
	private CheckBox radio_house_villa;
	private CheckBox radio_plot;
	private CheckBox radio_builder_floor;
	private LinearLayout ll_seekBar;
	private TextView txt_max;
	private TextView txt_min;
	/**
	 * Built the same way as propType, from the five BHK boxes.
	 */
	private String bhk = "";
	private CheckBox bhk_1;
	private CheckBox bhk_2;
	private CheckBox bhk_3;
	private CheckBox bhk_4;
	private CheckBox bhk_5;
	private ProjectFilterBean filterBean;
	/**
	 * Selected indexes into the budget list, copied to the bean only on Apply.
	 */
	private int minPos, maxPos;

	/**
	 * May be null; Apply swallows the resulting NullPointerException.
	 */
	private FilterListener filterListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, R.style.MY_DIALOG);
		// The fragment caches the shared bean instance here; reset() takes the fresh one.
		filterBean = ProjectFilterBean.getInstance(getActivity());
		// Seeds the pending range from the bean, so Apply without touching the slider keeps the
		// stored positions.
		minPos = filterBean.getMinPos();
		maxPos = filterBean.getMaxPos();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_filter_layout, null, false);
		ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
		ll_location = (ViewGroup) view.findViewById(R.id.ll_location);
		txt_reset = (TextView) view.findViewById(R.id.txt_reset);
		txt_location = (TextView) view.findViewById(R.id.txt_location);
		txt_apply = (TextView) view.findViewById(R.id.txt_apply);
		// Inflated with no parent; showPreFilledData, reset, addLocation or onActivityResult
		// attach it to ll_location later.
		addmore = inflater.inflate(R.layout.addmore, null);
		tv_addmore = (TextView) addmore.findViewById(R.id.tv_addmore);

		locationItems = new ArrayList<LocationItem>();

		radio_flat = (CheckBox) view.findViewById(R.id.radio_flat);
		radio_house_villa = (CheckBox) view
				.findViewById(R.id.radio_house_villa);
		radio_plot = (CheckBox) view.findViewById(R.id.radio_plot);
		radio_builder_floor = (CheckBox) view
				.findViewById(R.id.radio_builder_floor);
		ll_seekBar = (LinearLayout) view.findViewById(R.id.ll_seekBar);
		txt_max = (TextView) view.findViewById(R.id.txt_max);
		txt_min = (TextView) view.findViewById(R.id.txt_min);
		bhk_1 = (CheckBox) view.findViewById(R.id.bhk_1);
		bhk_2 = (CheckBox) view.findViewById(R.id.bhk_2);
		bhk_3 = (CheckBox) view.findViewById(R.id.bhk_3);
		bhk_4 = (CheckBox) view.findViewById(R.id.bhk_4);
		bhk_5 = (CheckBox) view.findViewById(R.id.bhk_5);

		ll_close.setOnClickListener(this);
		txt_reset.setOnClickListener(this);
		txt_location.setOnClickListener(this);
		ll_location.setOnClickListener(this);
		txt_apply.setOnClickListener(this);

		// The listeners must exist before showPreFilledData calls setChecked, because they are
		// what append the codes to propType and bhk.
		handleRadioButton();
		handleChkBox();
		showPreFilledData();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			if (getDialog() == null)
				return;
			// Sizes the dialog to full width and the display's full height, anchored at the
			// bottom; any failure here is only logged.
			int height = getActivity().getWindowManager().getDefaultDisplay()
					.getHeight();
			getDialog().getWindow().setGravity(Gravity.BOTTOM);
			getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					height);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores view state from the bean. The stored strings are comma-joined after Apply, so a
	 * substring test finds each code; e.g. "10001,10017,10002" checks both radio_house_villa and
	 * radio_flat. Each setChecked(true) fires its listener, which re-adds the code to propType or
	 * bhk and sends an analytics event.
	 */
	private void showPreFilledData() {
		ProjectFilterBean projectFilterBean = ProjectFilterBean
				.getInstance(getActivity());
		if (projectFilterBean != null) {
			if (!TextUtils.isEmpty(projectFilterBean.getPropertytype())) {
				txt_reset.setVisibility(View.VISIBLE);
				if (projectFilterBean.getPropertytype().contains("10001")) {
					radio_house_villa.setChecked(true);
				}
				if (projectFilterBean.getPropertytype().contains("10002")) {
					radio_flat.setChecked(true);

				}
				if (projectFilterBean.getPropertytype().contains("10003")) {
					radio_builder_floor.setChecked(true);

				}
				if (projectFilterBean.getPropertytype().contains("10000")) {
					radio_plot.setChecked(true);
				}
			}
			if (!TextUtils.isEmpty(projectFilterBean.getBhk())) {
				txt_reset.setVisibility(View.VISIBLE);
				if (projectFilterBean.getBhk().contains("11700")) {
					bhk_1.setChecked(true);
				}
				if (projectFilterBean.getBhk().contains("11701")) {
					bhk_2.setChecked(true);
				}
				if (projectFilterBean.getBhk().contains("11702")) {
					bhk_3.setChecked(true);
				}
				if (projectFilterBean.getBhk().contains("11703")) {
					bhk_4.setChecked(true);
				}
				if (projectFilterBean.getBhk().contains("11704")) {
					bhk_5.setChecked(true);
				}
			}

			if (projectFilterBean.getLocation() != null
					&& projectFilterBean.getLocation().size() > 0) {
				txt_reset.setVisibility(View.VISIBLE);

				txt_location.setVisibility(View.GONE);
				locationItems.clear();
				// Copies each stored location into a new LocationItem, so locationItems holds its
				// own objects. Type 1 leaves addmore alone, and addmore is appended once after the
				// loop.
				for (int i = 0; i < projectFilterBean.getLocation().size(); i++) {
					LocationItem locationItem = new LocationItem();
					String id = projectFilterBean.getLocation().get(i).getId();
					String name = projectFilterBean.getLocation().get(i)
							.getName();
					locationItem.setId(id);
					locationItem.setName(name);
					locationItems.add(locationItem);
					addLocation(locationItem, 1);

				}
				ll_location.addView(addmore);

			}

			// Both positions being zero is the unset state; the bar starts at (0, 0) and the
			// labels keep their current text.
			if (projectFilterBean.getMinPos() == 0
					&& projectFilterBean.getMaxPos() == 0) {
				initSeekBar(0, 0);

			} else {

				initSeekBar(projectFilterBean.getMaxPos(),
						projectFilterBean.getMinPos());

				Budget budget = projectFilterBean.getBudget();
				if (budget != null) {
					// The stored positions index budgetBuyList directly, so they must lie inside
					// that list.
					BudgetData minValues = budget.getBudgetBuyList().get(
							projectFilterBean.getMinPos());
					txt_min.setText(minValues.getDisplayName());
					BudgetData maxValues = budget.getBudgetBuyList().get(
							projectFilterBean.getMaxPos());
					txt_max.setText(maxValues.getDisplayName());

				}
			}
		}
	}

	/**
	 * Builds a new RangeSeekBar spanning index 0 to the budget list's last index, e.g. 0..19 for a
	 * 20-entry list, and replaces any previous bar. Takes max before min, and requires
	 * filterBean's budget to be non-null.
	 */
	@SuppressWarnings("unchecked")
	private void initSeekBar(Integer maxValue, Integer minValue) {

		RangeSeekBar<Integer> rangeSeekBar = new RangeSeekBar<Integer>(0,
				filterBean.getBudget().getBudgetBuyList().size() - 1, minValue,
				maxValue, getActivity());
		// Notifying while dragging updates the labels live as the thumbs move.
		rangeSeekBar.setNotifyWhileDragging(true);
		rangeSeekBar
				.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Integer>() {

					@Override
					public void onRangeSeekBarValuesChanged(
							final RangeSeekBar<?> bar, final Integer minVal,
							final Integer maxVal) {
						sendGAEvent("HD Apartment SRP",
								"HD Apartment Filter Price", "");

						// The positions are kept only when min is strictly below max, and reach the
						// bean on Apply. Equal values keep the previous range.
						if (minVal < maxVal) {
							String min = filterBean.getBudget()
									.getBudgetBuyList().get(minVal)
									.getDisplayName();
							String max = filterBean.getBudget()
									.getBudgetBuyList().get(maxVal)
									.getDisplayName();
							txt_reset.setVisibility(View.VISIBLE);
							txt_min.setText(min);
							txt_max.setText(max);
							maxPos = maxVal;
							minPos = minVal;

						} else {
							ll_seekBar.setSelected(false);
						}
					}

				});

		// Removing the old bar first leaves exactly one bar after reset rebuilds it.
		ll_seekBar.removeAllViews();
		ll_seekBar.addView(rangeSeekBar);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_close:
				getDialog().dismiss();
				sendGAEvent("HD Apartment SRP", "Filter close clicked", "");
				break;
			case R.id.txt_location:
			case R.id.ll_location:
				sendGAEvent("HD Apartment SRP", "Filter Location box clicked",
						"");
				openAutoSuggestion();
				break;

			case R.id.txt_reset:
				reset();
				break;
			case R.id.txt_apply:
				// Turns "10002 10000 " into "10002,10000". The house/villa token already holds a
				// comma, so "10001,10017 10003 " becomes "10001,10017,10003".
				propType = propType.trim();
				propType = propType.replace(" ", ",");
				bhk = bhk.trim();
				bhk = bhk.replace(" ", ",");
				// Apart from reset, the bean is written only here, so closing the dialog discards
				// choices that were never applied.
				if (filterBean != null) {
					filterBean.setBhk(bhk);
					filterBean.setPropertytype(propType);
					filterBean.setLocation(locationItems);
					filterBean.setMaxPos(maxPos);
					filterBean.setMinPos(minPos);

				}
				// The listener is called after the bean is updated, so it reads the new values.
				try {
					filterListener.filterCallBack();
				} catch (NullPointerException e) {

				}
				filterBean.getBudget();
				getDialog().dismiss();

				try {
					sendGAEvent("HD Apartment SRP",
							"HD Apartment Filter Apply click", "");
				} catch (Exception e) {

				}

			default:
				break;
		}
	}

	private void openAutoSuggestion() {
		// The host activity must be a SeeAllProjectActivity or the cast throws. Starting the
		// picker from the fragment sends its result to this fragment's onActivityResult, which
		// does not check request code 100.
		Intent intent = new Intent((SeeAllProjectActivity) getActivity(),
				HWAutoSuggestActivity.class);
		intent.putExtra("openfrom", 3);
		startActivityForResult(intent, 100);

	}

	/**
	 * Each box appends its code with a trailing space when checked and removes that exact text
	 * when unchecked, so the space separates tokens and keeps removal from matching a partial
	 * code. The builder-floor box sends its analytics event on both check and uncheck; the others
	 * send it only on check.
	 */
	private void handleRadioButton() {
		radio_flat.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					sendGAEvent("HD Apartment SRP",
							"HD Apartment Filter prop type", "Flat");
					txt_reset.setVisibility(View.VISIBLE);
					propType += "10002 ";
				} else {
					propType = propType.replace("10002 ", "");
				}

			}
		});

		radio_house_villa
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							sendGAEvent("HD Apartment SRP",
									"HD Apartment Filter prop type",
									"houseVilla");
							txt_reset.setVisibility(View.VISIBLE);
							// This box adds two codes at once, and they stay together because the
							// replace below removes the whole pair.
							propType += "10001,10017 ";
						} else {
							propType = propType.replace("10001,10017 ", "");
						}

					}
				});

		radio_plot.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					sendGAEvent("HD Apartment SRP",
							"HD Apartment Filter prop type", "plot");
					txt_reset.setVisibility(View.VISIBLE);
					propType += "10000 ";
				} else {
					propType = propType.replace("10000 ", "");
				}

			}
		});

		radio_builder_floor
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						sendGAEvent("HD Apartment SRP",
								"HD Apartment Filter prop type", "BuilderFloor");
						if (isChecked) {
							txt_reset.setVisibility(View.VISIBLE);
							propType += "10003 ";
						} else {
							propType = propType.replace("10003 ", "");
						}

					}
				});

	}

	/**
	 * Uses the same append-and-remove scheme as handleRadioButton, building bhk from codes 11700
	 * to 11704 for bhk_1 to bhk_5.
	 */
	private void handleChkBox() {
		bhk_1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					sendGAEvent("HD Apartment SRP",
							"HD Apartment Filter BHK", "1");
					txt_reset.setVisibility(View.VISIBLE);
					bhk += "11700 ";
				} else {
					bhk = bhk.replace("11700 ", "");
				}

			}
		});

		bhk_2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					sendGAEvent("HD Apartment SRP",
							"HD Apartment Filter BHK", "2");
					txt_reset.setVisibility(View.VISIBLE);
					bhk += "11701 ";
				} else {
					bhk = bhk.replace("11701 ", "");
				}
			}
		});

		bhk_3.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					sendGAEvent("HD Apartment SRP",
							"HD Apartment Filter BHK", "3");
					txt_reset.setVisibility(View.VISIBLE);
					bhk += "11702 ";
				} else {
					bhk = bhk.replace("11702 ", "");
				}
			}
		});

		bhk_4.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					sendGAEvent("HD Apartment SRP",
							"HD Apartment Filter BHK", "4");
					txt_reset.setVisibility(View.VISIBLE);
					bhk += "11703 ";
				} else {
					bhk = bhk.replace("11703 ", "");
				}
			}
		});

		bhk_5.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					sendGAEvent("HD Apartment SRP",
							"HD Apartment Filter BHK", ">4");
					txt_reset.setVisibility(View.VISIBLE);
					bhk += "11704 ";
				} else {
					bhk = bhk.replace("11704 ", "");
				}
			}
		});

	}

	/**
	 * Passes category, action and label unchanged to the application's trackEvent.
	 */
	private void sendGAEvent(String category, String action, String label) {
		HomeWorthApplication.getInstance().trackEvent(category, action, label);
	}

	/**
	 * Unchecking each box fires its listener, which strips that box's token from propType or bhk.
	 * The bean is cleared last, then its shared instance is replaced by a fresh one.
	 */
	private void reset() {
		// The placeholder text is restored before it is re-added as the first child below.
		txt_location.setText("Type Locality");
		radio_builder_floor.setChecked(false);
		radio_flat.setChecked(false);
		radio_house_villa.setChecked(false);
		radio_plot.setChecked(false);
		bhk_1.setChecked(false);
		bhk_2.setChecked(false);
		bhk_3.setChecked(false);
		bhk_4.setChecked(false);
		bhk_5.setChecked(false);
		// Rebuilding the bar resets both thumbs to 0; the labels are then set to fixed end texts.
		initSeekBar(0, 0);
		txt_min.setText("0Lac");
		txt_max.setText("15Cr");
		txt_reset.setVisibility(View.GONE);
		// All location item views are removed; the placeholder stays the first child, as the
		// child counts below expect, and addmore is added back after it.
		ll_location.removeAllViews();
		ll_location.addView(txt_location);
		locationItems.clear();
		tv_addmore.setText("Type Locality");
		ll_location.addView(addmore);
		// The positions are cleared in the bean and the fragment alike, so a later Apply cannot
		// bring back the old range.
		filterBean.setMaxPos(0);
		filterBean.setMinPos(0);
		maxPos = 0;
		minPos = 0;
		filterBean.setBhk("");
		filterBean.setPropertytype("");
		filterBean.setLocation(null);
		ProjectFilterBean.deleteInstance();
		filterBean = ProjectFilterBean.getInstance(getActivity());
	}

	/**
	 * Appends a row for item to ll_location, tagged with the item so that its close button can
	 * find it in locationItems.
	 */
	private void addLocation(final LocationItem item, int type) {
		txt_reset.setVisibility(View.VISIBLE);
		tv_addmore.setText("Add more");
		final View itemView = LayoutInflater.from(getActivity()).inflate(
				R.layout.location_item, null);
		TextView txt_item = (TextView) itemView.findViewById(R.id.txt_item);
		TextView txt_loc_close = (TextView) itemView
				.findViewById(R.id.txt_loc_close);
		txt_item.setText(item.getName());
		itemView.setTag(item);
		ll_location.addView(itemView);

		// Type 0 comes from a new autosuggest result. addmore is taken off (if the picker was
		// opened from the location box it is still attached) and appended again after the new item.
		if (type == 0) {
			try {
				ll_location.removeView(addmore);
				ll_location.addView(addmore);
			} catch (IllegalStateException e) {
			}
		}

		txt_loc_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posting defers the removal until the click, dispatched from inside the row being
				// removed, has finished.
				ll_location.post(new Runnable() {
					public void run() {
						if (itemView.getTag() != null) {
							// Both callers pass the same LocationItem they added to locationItems,
							// so indexOf finds that entry.
							int index = locationItems.indexOf(itemView.getTag());
							locationItems.remove(index);
						}
						ll_location.removeView(itemView);

						// Two or fewer children means only txt_location and addmore remain; the
						// placeholder is shown again and the last child, addmore, is removed.
						if (ll_location.getChildCount() <= 2) {
							txt_location.setVisibility(View.VISIBLE);
							ll_location.removeViewAt(ll_location
									.getChildCount() - 1);
						}
					}
				});

			}
		});

		// Re-registered on each call, so the most recent listener is the one used. It detaches
		// addmore, the last child, before opening the picker, and onActivityResult re-attaches it.
		tv_addmore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_location.removeViewAt(ll_location.getChildCount() - 1);
				openAutoSuggestion();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result carrying data adds a location built from its "id" and "name" extras, whatever
		// the request or result code.
		if (data != null) {
			LocationItem locationItem = new LocationItem();
			txt_location.setVisibility(View.GONE);
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			locationItem.setId(id);
			locationItem.setName(name);

			locationItems.add(locationItem);
			addLocation(locationItem, 0);

		} else {
			try {
				// With no data, addmore is re-attached when two or more children remain, after
				// tv_addmore removed it. If it is still attached, the IllegalStateException is
				// caught and logged.
				if (ll_location.getChildCount() >= 2) {
					ll_location.addView(addmore);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Apply calls filterCallBack on this listener right after writing the bean.
	 */
	public void setResultListener(FilterListener filterListener) {
		this.filterListener = filterListener;
	}
}
