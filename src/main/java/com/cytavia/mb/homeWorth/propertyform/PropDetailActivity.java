/*
 * Collects a property's type, bedroom count, area and unit, floor, parking and facing choices,
 * then queries the estimate API and opens an estimate screen, a limited-search screen or a message
 * toast depending on the parsed reply. onCreate and onActivityResult hand an Intent to
 * prepareData, which reads the property from its extras, builds the form through initUI and either
 * pre-checks a type or refills the fields from a saved Input model. Checking a type radio button
 * drives onCheckedChanged and setVisibilty, which show the rows for that type; for a project flat
 * the project's unit list is fetched first, and a non-empty list swaps the BHK and area rows for a
 * picker overlay that reports back through getUnitItem. Choices are kept in shared fields
 * (selectedPropertyType, selectedBhkType, unitCode, the parking counts, overlookingIdList) that
 * prepareNetworkRequest reads once the submit button passes isConditionPass.
 */
package com.cytavia.mb.homeWorth.propertyform;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.autosuggest.HWAutoSuggestActivity;
import com.cytavia.mb.homeWorth.estimate.EstimateModel;
import com.cytavia.mb.homeWorth.estimate.Input;
import com.cytavia.mb.homeWorth.estimate.RedEstimateActivity;
import com.cytavia.mb.homeWorth.home.LimitedSearchActivity;
import com.cytavia.mb.homeWorth.home.RedHomeFragment;
import com.cytavia.mb.homeWorth.home.SpinnerAdapter;
import com.cytavia.mb.homeWorth.model.ProjectUnitList;
import com.cytavia.mb.homeWorth.sharedpreference.HWSharedPreference;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.URLContants;
import com.cytavia.mb.homeWorth.util.UserEmailFetcher;

import java.util.ArrayList;

/**
 * The activity listens to its own views: type radio and facing checkbox changes arrive in
 * onCheckedChanged, clicks in onClick, the area-unit spinner in onItemSelected and the unit
 * picker's choice in getUnitItem.
 */
public class PropDetailActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener, UnitListener {


    private TextView prop_title;

    private RelativeLayout cntbhk;
    private RelativeLayout cntsuperarea;
    private RelativeLayout cntfloor;
    private RelativeLayout cntparking;
    private RelativeLayout cntoverlooking;
    private LinearLayout prop_container_layout;

    private RadioButton button1;
    private RadioButton button2;
    private RadioButton button3;
    private RadioButton button4;

    private RadioButton bhk_1;
    private RadioButton bhk_2;
    private RadioButton bhk_3;
    private RadioButton bhk_4;
    private RadioButton bhk_5;

    /**
     * Type radio buttons in the order bindChangeListenerToRadioButton adds them; processRadioClick
     * unchecks every entry except the one just checked, which keeps the four buttons mutually
     * exclusive.
     */
    private ArrayList<RadioButton> propTypeRadioButtonList = new ArrayList<>();
    /**
     * The five BHK buttons, filled by addBhkRadioButton; processRadioBhkClick unchecks all entries
     * but the clicked one.
     */
    private ArrayList<RadioButton> bhkRadioButtonList = new ArrayList<>();

    private Spinner spinner_city;
    private Animation animSlideup, animSlideDown;
    private RelativeLayout view;
    private RelativeLayout back_img;
    private RadioGroup radiogroup_bhk;
    private EditText super_area_edit;
    private ImageView open_park_add;
    private ImageView cover_park_add;
    private ImageView open_park_minus;
    private ImageView cover_park_minus;
    private TextView open_park_text;
    private TextView cover_park_text;
    private TextView sub_title4;
    private TextView submit_button;
    private EditText floor_editbox;

    /**
     * Types the current property offers, taken from the intent's "list" extra; a type not in this
     * list gets a disabled button.
     */
    private ArrayList<String> propTypeList = new ArrayList<>();
    /**
     * Fixed order of the four type labels: index 0 to 3 picks button1 to button4 in
     * bindChangeListenerToRadioButton, and the same labels are matched in prepareData,
     * setVisibilty and prepareNetworkRequest.
     */
    private ArrayList<String> propTypeLocalList = new ArrayList<>();
    private RelativeLayout open_auto_suggest;
    private RelativeLayout rl_choose_location;

    private String propName;
    private String propId;
    /**
     * Either "Locality" or "Project" when restored from an Input model, or the "type" extra on the
     * auto-suggest path; compared case-insensitively with "locality" to choose ty=lmt or ty=psm
     * and to decide whether facing is shown and sent.
     */
    private String propType;

    /**
     * Label of the checked type button; while it stays empty isConditionPass returns 1 and submit
     * is refused.
     */
    private String selectedPropertyType = "";

    /**
     * One of "1" to "4" or ">5" from the BHK buttons, or the bd value of a picked project unit;
     * getBedRoomCode turns it into the bd code sent with the request.
     */
    private String selectedBhkType = "";

    private CheckBox poolCheckBox;
    private CheckBox roadCheckBox;
    private CheckBox parkCheckBox;

    /**
     * Parking counts, held between 0 and 5 by incrementParking and decrementParking and sent as
     * oppar and copar only when above zero.
     */
    private int openParkingCount;
    private int coverParkingCount;

    /**
     * Holds the facing choices as the oneInteger, twoInteger and threeInteger objects themselves;
     * since the element type is Integer, remove(oneInteger) removes by object rather than by
     * index, and prepareNetworkRequest can compare entries with ==.
     */
    private ArrayList<Integer> overlookingIdList = new ArrayList<>();

    /**
     * Separate boxed 1, 2 and 3 for the pool, park and road boxes, created in onCreate; their
     * identity matters because prepareNetworkRequest compares list entries with == rather than
     * equals.
     */
    private Integer oneInteger;
    private Integer twoInteger;
    private Integer threeInteger;

    /**
     * Comma-separated facing codes rebuilt on each submit, for example "10086,10085," after
     * checking pool and then park.
     */
    private String overlooking = "";
    /**
     * Shared by the unit-list request and the estimate request; each new request replaces it and
     * the matching response or error handler dismisses it.
     */
    private ProgressDialog progressDialog;
    private final int MODE_NORMAL = 1;
    private final int MODE_SELECTED = 2;
    private final int MODE_DISABLED = 3;
    private ProjectUnitList projectUnitList;
    /**
     * Saved input from an earlier estimate (the "from" value 2001), kept so the unit-list response
     * can refill the form from it later.
     */
    private Input inputLoc;
    /**
     * Mode values for the parking helpers; disableMinus treats any value other than
     * MODE_OPEN_PARKING as covered parking.
     */
    private static final int MODE_OPEN_PARKING = 1;
    private static final int MODE_COVER_PARKING = 2;
    private ScrollView scroll_container;
    private LinearLayout.LayoutParams layoutParams;
    private TextView custom_unit;
    private LinearLayout ll_custom_super_area;

    private View custom_area;
    private LinearLayout linearLayout;
    /**
     * True while the unit picker overlay is attached, so onBackPressed closes the overlay before
     * leaving the screen.
     */
    private boolean isUnitViewOpen = false;
    /**
     * Set when a saved project flat is reopened; the unit-list response then refills the form from
     * inputLoc, and postURL picks the screen name it reports.
     */
    private boolean isEstimation = false;
    /**
     * Labels shown by the area unit spinner; a spinner position indexes this list directly.
     */
    private ArrayList<String> unitList;
    /**
     * Server code for the area unit, set from the spinner through getUnitCode or from a picked
     * project unit's aunit value, and sent as the unit parameter.
     */
    private String unitCode;
    private String unitName;
    /**
     * Set once the form was filled from an auto-suggest result and never cleared here; while true
     * the unit-list response does not refill the form from inputLoc.
     */
    private boolean isAutoSugg = false;

    /**
     * Tracks the screen, then creates the boxed facing ids before prepareData runs, because
     * prepareData can check the facing boxes and their listener adds these objects to
     * overlookingIdList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prop_detail);
        sendGAEvent("Property Detail Page", "", "");
        sendGAScreen("Property Detail Screen Page");
        oneInteger = new Integer(1);
        twoInteger = new Integer(2);
        threeInteger = new Integer(3);
        prepareData(getIntent());
    }

    /**
     * Called from onCreate with the launching intent and again from onActivityResult with a
     * returned one; the "from" extra picks the auto-suggest path or the saved-estimate path
     * (2001), and any other value leaves the form as it is.
     */
    private void prepareData(Intent intent) {
        // Rebuilt on each call; the order here must match button1 to button4.
        propTypeLocalList.clear();
        propTypeLocalList.add("Flat");
        propTypeLocalList.add("House/Villa");
        propTypeLocalList.add("Plot");
        propTypeLocalList.add("Builder Floor");
        // From Auto Suggest.
        if (intent != null && intent.getIntExtra("from", -1) == RedHomeFragment.RESULT_CODE_FROM_AUTO_SUGGEST) {
            // Values copied from the auto-suggest result; propName becomes the screen title in
            // initUI.
            isAutoSugg = true;
            propName = intent.getStringExtra("name");
            propType = intent.getStringExtra("type");
            propId = intent.getStringExtra("id");
            propTypeList = intent.getStringArrayListExtra("list");

            // A list that is not supplied becomes empty, so bindChangeListenerToRadioButton
            // disables all four type buttons.
            if (propTypeList == null) {
                propTypeList = new ArrayList<String>();
            }

            // initUI has to run first because makeAllInvisible and the pre-check below use the
            // views it looks up.
            initUI();
            makeAllInvisible();

            // Only a single offered type is pre-checked; checking it fires onCheckedChanged, which
            // shows that type's rows, and the keyboard is kept hidden. With two or more types the
            // user must choose one.
            if (propTypeList != null && propTypeList.size() > 0) {
                if (propTypeList.size() == 1) {
                    switch (propTypeList.get(0)) {
                        case "Flat":
                            button1.setChecked(true);
                            break;
                        case "House/Villa":
                            button2.setChecked(true);
                            break;
                        case "Plot":
                            button3.setChecked(true);
                            break;
                        case "Builder Floor":
                            button4.setChecked(true);
                            break;
                    }

                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }

            // Clears the stored unit position so the picker does not carry one over from an
            // earlier property.
            HWSharedPreference pref = new HWSharedPreference(this);
            pref.deleteData("FlatUnit");


        } else if (intent != null && intent.getIntExtra("from", -1) == 2001) {

            // Restores the property from the saved Input: a ty of "lmt" makes it a locality, any
            // other value a project, and tyrf supplies its id.
            inputLoc = (Input) intent.getSerializableExtra("model");

            if (inputLoc.getTy().equalsIgnoreCase("lmt")) {
                propType = "Locality";
            } else {
                propType = "Project";
            }

            propId = inputLoc.getTyrf();

            // Without a type list the UI is not rebuilt and only the facing string is cleared.
            ArrayList<String> list = intent.getStringArrayListExtra("list");
            if (list == null) {
                overlooking = "";
            } else {
                propTypeList = list;
                initUI();

                // A project flat (pty 10002) waits for the unit list and is refilled when it
                // arrives; every other case is refilled at once with editable fields.
                if (propType.equalsIgnoreCase("Project") && "10002".equals(inputLoc.getPty())) {
                    isEstimation = true;
                    initiateNetworkRequestForUnit(URLContants.URL_PROJECT_UNIT + propId + "&pty=10002");
                } else {
                    // if not a project flat then fill the details directly and editable

                    setValuesToComponent(inputLoc);
                }
            }
        }
    }

    /**
     * Initalizded the UI components.
     */
    private void initUI() {
        // Looks up every view, wires the listeners and resets all inputs to empty, with both
        // parking counts back at zero and their minus icons greyed. Each call also appends the
        // type buttons to propTypeRadioButtonList again through bindChangeListenerToRadioButton.
        custom_unit = (TextView) findViewById(R.id.custom_unit);
        animSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down_info);
        animSlideup = AnimationUtils.loadAnimation(this, R.anim.slide_up_info);
        // Full-size params used when the unit picker overlay is added over top_container.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        prop_container_layout = (LinearLayout) findViewById(R.id.prop_container_layout);
        ll_custom_super_area = (LinearLayout) findViewById(R.id.ll_custom_super_area);
        ll_custom_super_area.setOnClickListener(this);
        custom_unit.setOnClickListener(this);
        prop_title = (TextView) findViewById(R.id.prop_title);
        prop_title.setText(propName);
        view = (RelativeLayout) findViewById(R.id.top_container);

        // The type buttons are looked up inside top_container, so view must be set before this
        // call.
        bindChangeListenerToRadioButton(view);

        sub_title4 = (TextView) findViewById(R.id.sub_title4);
        open_park_add = (ImageView) view.findViewById(R.id.open_park_add);
        open_park_add.setOnClickListener(this);
        open_park_add.setImageResource(R.drawable.add_parking);
        open_park_minus = (ImageView) view.findViewById(R.id.open_park_minus);
        open_park_minus.setOnClickListener(this);
        open_park_minus.setImageResource(R.drawable.minus_parking);

        cover_park_add = (ImageView) view.findViewById(R.id.cover_park_add);
        cover_park_add.setOnClickListener(this);
        cover_park_add.setImageResource(R.drawable.add_parking);
        cover_park_minus = (ImageView) view.findViewById(R.id.cover_park_minus);
        cover_park_minus.setOnClickListener(this);
        cover_park_minus.setImageResource(R.drawable.minus_parking);
        open_park_text = (TextView) view.findViewById(R.id.open_park_text);
        open_park_text.setText(getResources().getString(R.string.hint_text_open_parking));
        cover_park_text = (TextView) view.findViewById(R.id.cover_park_text);
        cover_park_text.setText(getResources().getString(R.string.hint_text_cover_parking));
        openParkingCount = 0;
        coverParkingCount = 0;

        // Both counts were just zeroed, so both minus icons start greyed.
        if (openParkingCount == 0) {
            disableMinus(R.drawable.inactive_minus, MODE_OPEN_PARKING);
        }
        if (coverParkingCount == 0) {
            disableMinus(R.drawable.inactive_minus, MODE_COVER_PARKING);
        }

        cntbhk = (RelativeLayout) findViewById(R.id.cntbhk);
        cntsuperarea = (RelativeLayout) findViewById(R.id.cntsuperarea);
        cntfloor = (RelativeLayout) findViewById(R.id.cntfloor);
        cntparking = (RelativeLayout) findViewById(R.id.cntparking);
        cntoverlooking = (RelativeLayout) findViewById(R.id.cntoverlooking);
        spinner_city = (Spinner) findViewById(R.id.spinner_city);

        // Spinner labels; their order fixes the positions used by setSelection(1) for Sq-yrd and
        // by onItemSelected.
        unitList = new ArrayList<String>();
        unitList.add("Sq-ft");
        unitList.add("Sq-yrd");
        unitList.add("Sq-m");

        SpinnerAdapter adapter = new SpinnerAdapter(PropDetailActivity.this, unitList);
        spinner_city.setAdapter(adapter);
        spinner_city.setOnItemSelectedListener(PropDetailActivity.this);
        back_img = (RelativeLayout) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        submit_button = (TextView) findViewById(R.id.submit_button);
        submit_button.setOnClickListener(this);
        // Hidden until a type is chosen; each show*Component method makes it visible again.
        submit_button.setVisibility(View.GONE);
        // BHK buttons get click listeners rather than check listeners, so setChecked calls here
        // and in getReverseBedRoomCode neither run processRadioBhkClick nor change
        // selectedBhkType.
        bhk_1 = (RadioButton) findViewById(R.id.bhk_1);
        bhk_1.setOnClickListener(this);
        bhk_1.setChecked(false);
        bhk_2 = (RadioButton) findViewById(R.id.bhk_2);
        bhk_2.setOnClickListener(this);
        bhk_2.setChecked(false);
        bhk_3 = (RadioButton) findViewById(R.id.bhk_3);
        bhk_3.setOnClickListener(this);
        bhk_3.setChecked(false);
        bhk_4 = (RadioButton) findViewById(R.id.bhk_4);
        bhk_4.setOnClickListener(this);
        bhk_4.setChecked(false);
        bhk_5 = (RadioButton) findViewById(R.id.bhk_5);
        bhk_5.setOnClickListener(this);
        bhk_5.setChecked(false);
        addBhkRadioButton();
        open_auto_suggest = (RelativeLayout) findViewById(R.id.open_auto_suggest);
        rl_choose_location = (RelativeLayout) findViewById(R.id.rl_choose_location);

        open_auto_suggest.setOnClickListener(this);
        prop_title.setOnClickListener(this);
        rl_choose_location.setOnClickListener(this);
        floor_editbox = (EditText) findViewById(R.id.floor_editbox);
        floor_editbox.setText("");
        super_area_edit = (EditText) findViewById(R.id.super_area_edit);
        super_area_edit.setText("");
        // Touching the area box calls scrollEditText; returning false leaves the touch to the
        // EditText's normal handling.
        super_area_edit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollEditText();
                return false;
            }
        });

        // Facing boxes start unchecked; their listener keeps overlookingIdList in step with them
        // from here on.
        overlooking = "";
        poolCheckBox = (CheckBox) findViewById(R.id.pool_check_box);
        poolCheckBox.setChecked(false);
        poolCheckBox.setOnCheckedChangeListener(PropDetailActivity.this);
        roadCheckBox = (CheckBox) findViewById(R.id.road_check_box);
        roadCheckBox.setChecked(false);
        roadCheckBox.setOnCheckedChangeListener(PropDetailActivity.this);
        parkCheckBox = (CheckBox) findViewById(R.id.park_check_box);
        parkCheckBox.setChecked(false);
        parkCheckBox.setOnCheckedChangeListener(PropDetailActivity.this);

        scroll_container = (ScrollView) findViewById(R.id.scroll_container);
    }

    /**
     * Walks the four labels in propTypeLocalList order; index j chooses the button, and index 3 or
     * above maps to button4. An offered type gets an enabled button in the normal colour; any
     * other type gets the icon from getResourceID, is disabled and greyed. Every button gets the
     * check listener, is unchecked and is appended to propTypeRadioButtonList.
     */
    private void bindChangeListenerToRadioButton(RelativeLayout container) {
        for (int j = 0; j < propTypeLocalList.size(); j++) {
            String prop_type = propTypeLocalList.get(j);
            if (propTypeList.contains(prop_type)) {

                switch (j) {
                    case 0:
                        button1 = (RadioButton) container.findViewById(R.id.button1);
                        button1.setOnCheckedChangeListener(this);
                        button1.setText(prop_type);
                        // Re-enables a button that an earlier call disabled, since prepareData can
                        // run again with a different type list.
                        if (!button1.isEnabled()) {
                            button1.setEnabled(true);
                            button1.setTextColor(getResources().getColor(R.color.prop_type_normal_color));
                        }
                        button1.setChecked(false);
                        propTypeRadioButtonList.add(button1);
                        break;
                    case 1:
                        button2 = (RadioButton) container.findViewById(R.id.button2);
                        button2.setOnCheckedChangeListener(this);
                        button2.setText(prop_type);
                        button2.setChecked(false);
                        if (!button2.isEnabled()) {
                            button2.setEnabled(true);
                            button2.setTextColor(getResources().getColor(R.color.prop_type_normal_color));
                        }
                        propTypeRadioButtonList.add(button2);
                        break;
                    case 2:
                        button3 = (RadioButton) container.findViewById(R.id.button3);
                        button3.setOnCheckedChangeListener(this);
                        button3.setText(prop_type);
                        button3.setChecked(false);
                        if (!button3.isEnabled()) {
                            button3.setEnabled(true);
                            button3.setTextColor(getResources().getColor(R.color.prop_type_normal_color));
                        }
                        propTypeRadioButtonList.add(button3);
                        break;
                    default:
                        button4 = (RadioButton) container.findViewById(R.id.button4);
                        button4.setOnCheckedChangeListener(this);
                        button4.setText(prop_type);
                        button4.setChecked(false);
                        if (!button4.isEnabled()) {
                            button4.setEnabled(true);
                            button4.setTextColor(getResources().getColor(R.color.prop_type_normal_color));
                        }
                        propTypeRadioButtonList.add(button4);
                        break;
                }
            } else {
                // Disabled buttons show the type's normal icon at their left edge.
                Drawable mDrawable = getResourceID(prop_type, MODE_DISABLED);
                switch (j) {
                    case 0:
                        button1 = (RadioButton) container.findViewById(R.id.button1);
                        button1.setOnCheckedChangeListener(this);
                        button1.setText(prop_type);
                        button1.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
                        button1.setEnabled(false);
                        button1.setChecked(false);
                        button1.setTextColor(getResources().getColor(R.color.prop_type_disable_color));
                        propTypeRadioButtonList.add(button1);
                        break;
                    case 1:
                        button2 = (RadioButton) container.findViewById(R.id.button2);
                        button2.setOnCheckedChangeListener(this);
                        button2.setText(prop_type);
                        button2.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
                        button2.setEnabled(false);
                        button2.setChecked(false);
                        button2.setTextColor(getResources().getColor(R.color.prop_type_disable_color));
                        propTypeRadioButtonList.add(button2);
                        break;
                    case 2:
                        button3 = (RadioButton) container.findViewById(R.id.button3);
                        button3.setOnCheckedChangeListener(this);
                        button3.setText(prop_type);
                        button3.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
                        button3.setEnabled(false);
                        button3.setChecked(false);
                        button3.setTextColor(getResources().getColor(R.color.prop_type_disable_color));
                        propTypeRadioButtonList.add(button3);
                        break;
                    default:
                        button4 = (RadioButton) container.findViewById(R.id.button4);
                        button4.setOnCheckedChangeListener(this);
                        button4.setText(prop_type);
                        button4.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);
                        button4.setEnabled(false);
                        button4.setChecked(false);
                        button4.setTextColor(getResources().getColor(R.color.prop_type_disable_color));
                        propTypeRadioButtonList.add(button4);
                        break;
                }
            }
        }
    }

    /**
     * Hides every detail row and resets the unit row to its placeholder text in grey, so only the
     * type buttons remain until a type is checked.
     */
    private void makeAllInvisible() {
        cntbhk.setVisibility(View.GONE);
        ll_custom_super_area.setVisibility(View.GONE);
        custom_unit.setText(R.string.custom_area_txt);
        custom_unit.setTextColor(Color.parseColor("#BBBBBB"));
        cntsuperarea.setVisibility(View.GONE);
        cntfloor.setVisibility(View.GONE);
        cntparking.setVisibility(View.GONE);
        propType.equalsIgnoreCase("Locality");
        cntoverlooking.setVisibility(View.GONE);
    }

    /**
     * Set Visibility of component.
     *
     * @param prop_type
     */
    private void setVisibilty(String prop_type) {
        // Shows the rows for the checked type. A flat in a locality gets the plain BHK and area
        // rows; a flat in a project waits for the unit list, whose response picks between the
        // picker and the plain rows. House/Villa and Plot preselect unitList index 1, Sq-yrd.
        switch (prop_type) {
            case "Flat":
                if (propType.equalsIgnoreCase("Locality")) {
                    showFlatComponent(false);
                } else {
                    initiateNetworkRequestForUnit(URLContants.URL_PROJECT_UNIT + propId + "&pty=10002");
                }
                break;

            case "House/Villa":
                showHouseComponent();
                spinner_city.setSelection(1);
                break;

            case "Plot":
                showPlotComponent();
                spinner_city.setSelection(1);
                break;

            case "Builder Floor":
                showBuilderFloorComponent();
                break;
        }
    }


    /**
     * Show component for Builder Floor.
     */
    private void showBuilderFloorComponent() {
        // Builder Floor asks for BHK, area and floor but shows no parking or facing;
        // prepareNetworkRequest likewise sends flr, oppar, copar and fac for Flat only.
        ll_custom_super_area.setVisibility(View.GONE);
        cntbhk.setVisibility(View.VISIBLE);
        cntsuperarea.setVisibility(View.VISIBLE);
        cntfloor.setVisibility(View.VISIBLE);
        cntparking.setVisibility(View.GONE);
        cntoverlooking.setVisibility(View.GONE);
        submit_button.setVisibility(View.VISIBLE);
    }


    /**
     * Show component for Flat.
     */
    private void showFlatComponent(boolean withUnitPicker) {
        // With the picker the BHK and area rows are hidden and the unit row shown; without it the
        // reverse. Floor and parking always show, while facing appears only outside a locality,
        // matching prepareNetworkRequest, which sends fac only in that case.
        if (withUnitPicker) {
            cntbhk.setVisibility(View.GONE);
            cntsuperarea.setVisibility(View.GONE);
            ll_custom_super_area.setVisibility(View.VISIBLE);
        } else {
            cntbhk.setVisibility(View.VISIBLE);
            cntsuperarea.setVisibility(View.VISIBLE);
            ll_custom_super_area.setVisibility(View.GONE);
        }
        cntfloor.setVisibility(View.VISIBLE);
        cntparking.setVisibility(View.VISIBLE);
        if (propType.equalsIgnoreCase("Locality")) {
            cntoverlooking.setVisibility(View.GONE);
        } else {
            cntoverlooking.setVisibility(View.VISIBLE);
        }
        submit_button.setVisibility(View.VISIBLE);
    }

    /**
     * Show component for House.
     */
    private void showHouseComponent() {
        // House/Villa asks for BHK and area only.
        ll_custom_super_area.setVisibility(View.GONE);
        cntbhk.setVisibility(View.VISIBLE);
        cntsuperarea.setVisibility(View.VISIBLE);
        cntfloor.setVisibility(View.GONE);
        cntparking.setVisibility(View.GONE);
        cntoverlooking.setVisibility(View.GONE);
        submit_button.setVisibility(View.VISIBLE);
    }

    /**
     * Show component for Plot.
     */
    private void showPlotComponent() {
        // Plot asks for area only; isConditionPass does not require a BHK here and
        // prepareNetworkRequest sends no bd for it.
        ll_custom_super_area.setVisibility(View.GONE);
        cntbhk.setVisibility(View.GONE);
        cntsuperarea.setVisibility(View.VISIBLE);
        cntfloor.setVisibility(View.GONE);
        cntparking.setVisibility(View.GONE);
        cntoverlooking.setVisibility(View.GONE);
        submit_button.setVisibility(View.VISIBLE);
    }


    /**
     * Type buttons react only to being checked: the label becomes selectedPropertyType, the other
     * type buttons are unchecked (their own callbacks then see isChecked false and do nothing) and
     * the rows are switched. Facing boxes add or remove their boxed id in overlookingIdList.
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (view instanceof RadioButton) {
            if (isChecked) {
                selectedPropertyType = view.getText().toString();
                sendGAEvent("Property Detail Page", "Prop type click", "" + selectedPropertyType);
                processRadioClick(view);
                setVisibilty(view.getText().toString());
            }
        } else if (view instanceof CheckBox) {
            switch (view.getId()) {
                case R.id.pool_check_box:
                    if (isChecked) {
                        // A repeated checked report does not add the id twice.
                        if (overlookingIdList.contains(oneInteger))
                            return;
                        overlookingIdList.add(oneInteger);
                    } else if (!isChecked)
                        overlookingIdList.remove(oneInteger);
                    break;

                case R.id.road_check_box:
                    if (isChecked) {
                        if (overlookingIdList.contains(threeInteger))
                            return;
                        overlookingIdList.add(threeInteger);
                    } else if (!isChecked)
                        overlookingIdList.remove(threeInteger);
                    break;
                case R.id.park_check_box:
                    if (isChecked) {
                        if (overlookingIdList.contains(twoInteger))
                            return;
                        overlookingIdList.add(twoInteger);
                    } else if (!isChecked)
                        overlookingIdList.remove(twoInteger);
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Handles back, BHK choice, parking steps, submit, reopening the search and opening the unit
     * picker. BHK clicks set selectedBhkType directly, so the value follows the clicked button
     * even though those buttons have no check listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                closeKeyBoard(super_area_edit);
                finish();
                break;
            case R.id.bhk_1:
                selectedBhkType = "1";
                sendGAEvent("Property Detail Page", "BHK click", selectedBhkType);
                processRadioBhkClick((CompoundButton) view);
                break;

            case R.id.bhk_2:
                selectedBhkType = "2";
                sendGAEvent("Property Detail Page", "BHK click", selectedBhkType);
                processRadioBhkClick((CompoundButton) view);
                break;

            case R.id.bhk_3:
                selectedBhkType = "3";
                sendGAEvent("Property Detail Page", "BHK click", selectedBhkType);
                processRadioBhkClick((CompoundButton) view);
                break;

            case R.id.bhk_4:
                selectedBhkType = "4";
                sendGAEvent("Property Detail Page", "BHK click", selectedBhkType);
                processRadioBhkClick((CompoundButton) view);
                break;

            case R.id.bhk_5:
                // ">5" is the value getBedRoomCode maps to 11705 and getReverseBedRoomCode maps
                // back to bhk_5.
                selectedBhkType = ">5";
                sendGAEvent("Property Detail Page", "BHK click", ">=4");
                processRadioBhkClick((CompoundButton) view);
                break;

            case R.id.open_park_add:
                sendGAEvent("Property Detail Page", "Open parking", "+");
                incrementParking(MODE_OPEN_PARKING);
                break;

            case R.id.open_park_minus:
                sendGAEvent("Property Detail Page", "Open parking", "-");
                decrementParking(MODE_OPEN_PARKING);
                break;

            case R.id.cover_park_add:
                sendGAEvent("Property Detail Page", "Covered parking", "+");
                incrementParking(MODE_COVER_PARKING);
                break;

            case R.id.cover_park_minus:
                sendGAEvent("Property Detail Page", "Covered parking", "-");
                decrementParking(MODE_COVER_PARKING);
                break;

            case R.id.submit_button:
                // isConditionPass returns 0 for a complete form, otherwise 1, 2 or 3 for the first
                // empty field, and each code has its own toast message.
                int check = isConditionPass();
                String message = "";
                if (check == 0) {
                    initiateNetworkRequest();
                } else {
                    if (check == 1) {
                        message = getString(R.string.error_message_no_prop_type_selected);
                    } else if (check == 2) {
                        message = getString(R.string.error_message_no_bhk);
                    } else if (check == 3) {
                        message = getString(R.string.error_message_no_area);
                    }
                    if (!TextUtils.isEmpty(message))
                        CommonUtility.showErrorMessageToast(this, message);
                }
                break;

            // These three cases fall through to reopen the search; its result returns through
            // onActivityResult with REQUEST_CODE_FROM_AUTO_SUGGEST.
            case R.id.open_auto_suggest:

            case R.id.rl_choose_location:

            case R.id.prop_title:
                Intent auto_int = new Intent(this, HWAutoSuggestActivity.class);
                auto_int.putExtra("openfrom", 6);
                startActivityForResult(auto_int, RedHomeFragment.REQUEST_CODE_FROM_AUTO_SUGGEST);
                break;

            case R.id.custom_unit:
                closeKeyBoard(super_area_edit);
                // When the row shows a chosen unit (text without "e.g"), its position is saved
                // under FlatUnit before the picker opens: the list size for the Others choice, one
                // past the last real index, otherwise each index k whose bd and area both appear
                // in the text, so the last match wins.
                if (!custom_unit.getText().toString().contains("e.g")) {
                    HWSharedPreference pref = new HWSharedPreference(this);
                    if (custom_unit.getText().toString().contains("Others")) {
                        pref.setIntData("FlatUnit", (projectUnitList.getResult().size()));
                    } else {
                        for (int k = 0; k < projectUnitList.getResult().size(); k++) {
                            if (custom_unit.getText().toString().contains(String.valueOf(projectUnitList.getResult().get(k).getBd())) && custom_unit.getText().toString().contains(projectUnitList.getResult()
                                    .get(k).getArea())) {
                                pref.setIntData("FlatUnit", (k));
                            }
                        }
                    }

                }
                // The picker lists projectUnitList, which only the unit-list response sets.
                addCustomAreaView();


                break;
        }
    }

    /**
     * Process radio click.
     *
     * @param selected
     */
    private void processRadioBhkClick(CompoundButton selected) {
        // Unchecks every BHK button other than the clicked one, comparing by reference.
        for (int i = 0; i < bhkRadioButtonList.size(); i++) {
            if (selected != bhkRadioButtonList.get(i)) {
                bhkRadioButtonList.get(i).setChecked(false);
            }
        }
    }

    private void addBhkRadioButton() {
        bhkRadioButtonList.clear();
        bhkRadioButtonList.add(bhk_1);
        bhkRadioButtonList.add(bhk_2);
        bhkRadioButtonList.add(bhk_3);
        bhkRadioButtonList.add(bhk_4);
        bhkRadioButtonList.add(bhk_5);

    }

    /**
     * Process radio click.
     *
     * @param selected
     */
    private void processRadioClick(CompoundButton selected) {
        // Each setChecked(false) on a checked button fires onCheckedChanged, which ignores
        // unchecking, so only the selected button drives setVisibilty.
        for (int i = 0; i < propTypeRadioButtonList.size(); i++) {

            if (selected != propTypeRadioButtonList.get(i)) {
                propTypeRadioButtonList.get(i).setChecked(false);
            }
        }
    }

    /**
     * Close key board.
     *
     * @param view
     */
    private void closeKeyBoard(View view) {
        // Hides the soft keyboard for the window holding view; the back and unit-row clicks pass
        // the area box.
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);


    }


    /**
     * Returns the type's normal icon for MODE_DISABLED; an unknown type or any other mode gets the
     * flat icon.
     */
    private Drawable getResourceID(String type, int mode) {
        Drawable res;
        switch (type) {
            case "Flat":
                if (mode == MODE_DISABLED) {
                    res = getResources().getDrawable(R.drawable.pt_flat_normal);
                    return res;
                }
                break;

            case "Builder Floor":
                if (mode == MODE_DISABLED) {
                    res = getResources().getDrawable(R.drawable.pt_flr_normal);
                    return res;
                }
                break;

            case "House/Villa":
                if (mode == MODE_DISABLED) {
                    res = getResources().getDrawable(R.drawable.pt_house_normal);
                    return res;
                }
                break;

            case "Plot":
                if (mode == MODE_DISABLED) {
                    res = getResources().getDrawable(R.drawable.pt_icon_normal);
                    return res;
                }
                break;
        }

        if (mode == MODE_DISABLED) {
            res = getResources().getDrawable(R.drawable.pt_flat_normal);
        } else {
            res = getResources().getDrawable(R.drawable.pt_flat_normal);

        }
        return res;
    }

    /**
     * Casts every child of the row to RadioButton, so prop_row1 and prop_row2 may hold only radio
     * buttons.
     */
    private void changePropTypeImage(LinearLayout group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton view = (RadioButton) group.getChildAt(i);
            view.getText().toString().equalsIgnoreCase(name);
        }
    }

    private void resetPropTypeImage(String name) {
        changePropTypeImage((LinearLayout) findViewById(R.id.prop_row1), name);
        changePropTypeImage((LinearLayout) findViewById(R.id.prop_row2), name);
    }

    /**
     * Forwards to the application singleton's trackEvent; used for taps and outcomes across this
     * screen.
     */
    private void sendGAEvent(String category, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(category, action, label);
    }

    /**
     * Reports a screen view to the application's tracker.
     */
    private void sendGAScreen(String labelName) {
        HomeWorthApplication.getInstance().trackScreenView(labelName);
    }

    /**
     * Focuses the area box and toggles the soft keyboard with SHOW_FORCED when the input service
     * is available.
     */
    private void setFocusOnEditBox() {
        super_area_edit.setFocusable(true);
        super_area_edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Shows a non-cancelable wait dialog and sends the unit request; without a network only a
     * toast appears and the rows stay as they are.
     */
    private void initiateNetworkRequestForUnit(String url) {
        if (CommonUtility.checkNetwork(this)) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            makeJsonRequestProjectUnit(url);
        } else {
            CommonUtility.showErrorMessageToast(this, getString(R.string.error_message_no_network));
        }
    }


    /**
     * Make json request.
     */
    private void makeJsonRequestProjectUnit(String url) {
        // GETs the project's unit list (the caller appends pty=10002) and parses it into
        // projectUnitList with Gson; any exception during parsing or view updates is swallowed,
        // leaving the rows unchanged.
        Log.d("url", "" + url);
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.d("Response", "" + response);
                // The dialog is dismissed before parsing so it closes even when parsing throws.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    Gson gson = new Gson();
                    projectUnitList = gson.fromJson(response, ProjectUnitList.class);
                    // A non-empty unit list switches to the unit picker (withUnitPicker true); an empty
                    // list falls back to free BHK and area entry.
                    if (projectUnitList.getResult() != null && projectUnitList.getResult().size() > 0) {

                        // A non-empty list switches to the picker row.
                        sendGAEvent("Property Detail Page", "Show Unit", "");
                        showFlatComponent(true);

                        // A fresh list drops an earlier Others choice: the placeholder returns,
                        // the area is cleared and the saved position removed.
                        if(custom_unit.getText().toString().contains("Others")){
                            custom_unit.setText(R.string.custom_area_txt);
                            custom_unit.setTextColor(Color.parseColor("#BBBBBB"));
                            super_area_edit.setText("");
                            new HWSharedPreference(PropDetailActivity.this).deleteData("FlatUnit");
                        }
                        // Refills a saved project flat and shows its unit as "<bhk> BHK - <area>
                        // <unit>" with dashes removed from the unit; bd 11701, area 1200 and
                        // "Sq-ft" read "2 BHK - 1200 Sqft".
                        if (isEstimation && !isAutoSugg) {
                            setValuesToComponent(inputLoc);
                            custom_unit.setText(selectedBhkType + " BHK - " + inputLoc.getArea() + " " + inputLoc.getAuDesc().replace("-", ""));
                            custom_unit.setTextColor(Color.BLACK);
                        }
                    } else {
                        showFlatComponent(false);
                        sendGAEvent("Property Detail Page", "Default case for area", "");
                    }

                } catch (Exception ignored) {

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    Log.d("Error :", "" + error.getMessage());
                }
                CommonUtility.showErrorMessageToast(PropDetailActivity.this, "We are updating our server. Please try again!");
                try {
                    // error.networkResponse can be null when no reply arrived, so building the
                    // label sits inside a try.
                    sendGAEvent("Project Unit On Details screen", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception e) {

                }
                progressDialog.dismiss();
            }
        });
        // Queued under the "AreaUnit" tag through the application's request helper.
        HomeWorthApplication.addRequest(req, "AreaUnit");
    }

    /**
     * Send Network request.
     */
    private void initiateNetworkRequest() {
        // Same guard as the unit request: a wait dialog when online, a toast otherwise.
        if (CommonUtility.checkNetwork(this)) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            prepareNetworkRequest();
        } else {
            CommonUtility.showErrorMessageToast(this, getString(R.string.error_message_no_network));
        }
    }

    /**
     * Prepare Network request.
     */
    private void prepareNetworkRequest() {
        // Worked example: a 2 BHK project flat of 1200 Sq-ft on floor 3 with one open parking and
        // pool facing adds
        // ty=psm&tyrf=<id>&pty=10002&bd=11701&area=1200&unit=12800&flr=11204&oppar=1&fac=10086,&
        // after the email and device id.
        String url = "";
        // The query is built as a chain of "key=value&" pieces, so every value added must end with
        // "&". The values but the email are appended without URL encoding.
        url += "email=" + Uri.encode(getEmail());

        url += "&apiVersion=2.5";
        // Ends with "&" so the next piece can start with its key.
        url += "&dvc=" + CommonUtility.getRegistrationId(PropDetailActivity.this) + "&";

        // Locality estimates send ty=lmt; project estimates send ty=psm.
        if (propType.equalsIgnoreCase("locality")) {
            // Its for estimation in locality

            url += "ty=lmt&";

        } else {
            url += "ty=psm&";

        }

        url += "tyrf=" + propId + "&";

        // Maps the type label to its pty code; House/Villa sends two codes together, and Plot
        // sends no bd at all.
        switch (selectedPropertyType) {
            case "Flat":
                // An empty selectedBhkType yields an empty bd value, as getBedRoomCode returns ""
                // for it.
                url += "pty=10002&bd=" + getBedRoomCode(selectedBhkType) + "&";
                break;
            case "House/Villa":
                url += "pty=10017,10001&bd=" + getBedRoomCode(selectedBhkType) + "&";
                break;
            case "Plot":
                url += "pty=10000&";
                break;
            case "Builder Floor":
                url += "pty=10003&bd=" + getBedRoomCode(selectedBhkType) + "&";
                break;
        }

        // The area is sent as typed; isConditionPass only checks that it is non-empty.
        url += "area=" + super_area_edit.getText().toString() + "&";
        // unitCode comes from the spinner or from the picked project unit, whichever was set last.
        url += "unit=" + unitCode + "&";

        /** Floor only for flat only. **/

        if (selectedPropertyType.equalsIgnoreCase("Flat")) {
            // Empty or non-numeric text leaves floor at 0 and nothing is sent; a floor of 3 goes
            // out as 11204, and setValuesToComponent subtracts 11201 to show 3 again.
            int floor = 0;
            try {
                floor = Integer.parseInt(floor_editbox.getText().toString());
            } catch (Exception ignored) {
            }
            if (floor > 0) {
                floor = floor + 11201;
                url += "flr=" + floor + "&";
            }
        }


        if (selectedPropertyType.equalsIgnoreCase("Flat")) {
            // Parking goes out for Flat only and only for counts above zero.
            if (openParkingCount > 0) {
                url += "oppar=" + openParkingCount + "&";
            }
            if (coverParkingCount > 0) {
                url += "copar=" + coverParkingCount + "&";
            }
        }
        if (!propType.equalsIgnoreCase("locality")) {
            if (selectedPropertyType.equalsIgnoreCase("Flat")) {
                // Rebuilt from scratch so codes from an earlier submit do not pile up.
                overlooking = "";
                String msg = "";
                // Codes follow the order the boxes were checked: 1 (pool) gives 10086, 2 (park)
                // 10085 and 3 (road) 10087, each followed by a comma. The == tests hold because
                // the list contains those same objects.
                for (int m = 0; m < overlookingIdList.size(); m++) {
                    if (overlookingIdList.get(m) == oneInteger) {
                        overlooking += "10086,";
                        msg += "Pool facing";
                    } else if (overlookingIdList.get(m) == twoInteger) {
                        overlooking += "10085,";
                        msg += "Garden facing";
                    } else if (overlookingIdList.get(m) == threeInteger) {
                        overlooking += "10087,";
                        msg += "Road facing";
                    }
                }

                // fac is sent even with no box checked, as "fac=&".
                url += "fac=" + overlooking + "&";
            }
        }

        // Tracks the submit before the request goes out.
        sendGAEvent("Property Detail Page", "See Prop Value click", "");

        // Appends the query to the estimate API base URL and sends it.
        postURL(URLContants.URL_PROPERTY_DETAIL_API + url);

    }

    /**
     * Called when the user touches the area edit text; currently does nothing.
     */
    private void scrollEditText() {
    }

    /**
     * Decrement parking by mode.
     *
     * @param mode
     */
    private void decrementParking(int mode) {

        // Lowers the chosen count by one, never below zero; the add icon is restored, and at zero
        // the minus icon and label are greyed. A count already at zero returns without change.
        switch (mode) {
            case MODE_OPEN_PARKING:
                if (openParkingCount <= 0) {
                    return;
                }
                openParkingCount--;
                open_park_text.setText(openParkingCount + " Open");
                open_park_add.setImageResource(R.drawable.add_parking);
                if (openParkingCount == 0) {
                    Drawable res = getResources().getDrawable(R.drawable.inactive_minus);
                    open_park_minus.setImageDrawable(res);
                    open_park_text.setTextColor(getResources().getColor(R.color.text_color_darker));
                }
                break;
            case MODE_COVER_PARKING:
                if (coverParkingCount <= 0) {
                    return;
                }
                coverParkingCount--;
                cover_park_text.setText(coverParkingCount + " Covered");
                cover_park_add.setImageResource(R.drawable.add_parking);

                if (coverParkingCount == 0) {
                    Drawable res = getResources().getDrawable(R.drawable.inactive_minus);
                    cover_park_minus.setImageDrawable(res);
                    cover_park_text.setTextColor(getResources().getColor(R.color.text_color_darker));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Increment parking by mode.
     *
     * @param mode
     */
    private void incrementParking(int mode) {
        // Raises the chosen count by one, up to 5; the label turns dark and the minus icon active,
        // and at 5 the add icon is greyed. A count already at 5 returns without change.
        switch (mode) {
            case MODE_OPEN_PARKING:
                if (openParkingCount >= 5) {
                    return;
                }
                openParkingCount++;
                open_park_text.setText(openParkingCount + " Open");
                open_park_text.setTextColor(getResources().getColor(R.color.text_color_darkest));

                open_park_minus.setImageResource(R.drawable.minus_parking);
                if (openParkingCount == 5) {
                    Drawable res = getResources().getDrawable(R.drawable.inactive_add_park);
                    open_park_add.setImageDrawable(res);

                }
                break;
            case MODE_COVER_PARKING:
                if (coverParkingCount >= 5) {
                    return;
                }
                coverParkingCount++;
                cover_park_text.setText(coverParkingCount + " Covered");
                cover_park_text.setTextColor(getResources().getColor(R.color.text_color_darkest));

                cover_park_minus.setImageResource(R.drawable.minus_parking);
                if (coverParkingCount == 5) {
                    Drawable res = getResources().getDrawable(R.drawable.inactive_add_park);
                    cover_park_add.setImageDrawable(res);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Disable selected item by mode.
     *
     * @param resId
     * @param mode
     */
    private void disableMinus(int resId, int mode) {
        // Sets resId as the minus icon of open parking for MODE_OPEN_PARKING and of covered
        // parking for any other mode.
        Drawable res = getResources().getDrawable(resId);
        if (mode == MODE_OPEN_PARKING) {
            open_park_minus.setImageDrawable(res);
        } else {
            cover_park_minus.setImageDrawable(res);
        }
    }

    /**
     * Post url
     *
     * @param url
     */

    private void postURL(String url) {
        // Sends the estimate query and routes the parsed EstimateModel: an estimate-capable
        // limited-search part with status false opens RedEstimateActivity for result 3001, status
        // true shows the model's message, and no estimate opens LimitedSearchActivity. A null
        // model opens nothing but still closes the dialog.
        Log.d("Property Form url", "" + url);
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.d("Property Form Response", "" + response);
                EstimateModel model;
                try {

                    Gson gson = new Gson();

                    // Gson errors fall to the catch, which logs the stack trace and closes the
                    // dialog.
                    model = gson.fromJson(response, EstimateModel.class);
                    if (model != null) {
                        if (model.getLimitedSearchResponse() != null && model.getLimitedSearchResponse().isEstimate()) {

                            if (!model.isStatus()) {
                                if (isEstimation) {
                                    sendGAScreen("User Edit from Property Detail Screen Page -> Estimate screen page");
                                } else {
                                    sendGAScreen("Property Detail Screen Page -> Estimate screen page");
                                }

                                // The estimate screen can return result 3002 with data, which
                                // onActivityResult feeds back into prepareData to refill this
                                // form.
                                Intent i = new Intent(PropDetailActivity.this, RedEstimateActivity.class);
                                i.putExtra("proptype", selectedPropertyType);
                                i.putExtra("EstimateModel", model);
                                i.putExtra("fromPropertyForm", true);
                                PropDetailActivity.this.closeKeyBoard(super_area_edit);
                                PropDetailActivity.this.startActivityForResult(i, 3001);
                            } else {
                                CommonUtility.showErrorMessageToast(PropDetailActivity.this, model.getMsg());
                            }
                        } else {


                            // Without an estimate the limited-search reply is shown in its own
                            // screen, and this one stays underneath.
                            Intent i = new Intent(PropDetailActivity.this, LimitedSearchActivity.class);
                            i.putExtra("limitedSearchResponse", model.getLimitedSearchResponse());
                            i.putExtra("fromest", true);
                            PropDetailActivity.this.startActivity(i);


                        }

                    }
                    // This dismissal sits inside the try, so when parsing throws, the catch
                    // dismisses the progress dialog instead.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closed before the toast so the user can retry at once.
                progressDialog.dismiss();
                CommonUtility.showErrorMessageToast(PropDetailActivity.this, "We are updating our server. Please try again!");
                try {
                    sendGAEvent("Property Detail Page", "Error in network", error.getMessage() + " | " + error.networkResponse.statusCode);
                } catch (Exception e) {

                }
            }
        });

        // Tagged "EstimateRequest" when queued.
        HomeWorthApplication.addRequest(req, "EstimateRequest");
    }

    /**
     * Email from UserEmailFetcher; prepareNetworkRequest URL-encodes it.
     */
    private String getEmail() {
        return UserEmailFetcher.getEmail(this);
    }


    /**
     * Get User selected BHk Code.
     *
     * @param bhk
     * @return
     */

    private String getBedRoomCode(String bhk) {
        // Maps the BHK label to the bedroom code sent as bd: "2" gives "11701" and ">5" gives
        // "11705". Any other value, including empty, gives "", which sends an empty bd.
        switch (bhk) {
            case "1":
                return "11700";
            case "2":
                return "11701";
            case "3":
                return "11702";
            case "4":
                return "11703";
            case ">5":
                return "11705";
            default:
                return "";
        }
    }

    /**
     * Maps a spinner label to its unit code: "Sq-yrd" gives "12803"; an unknown label gives an
     * empty string.
     */
    private String getUnitCode(String unitLabel) {
        switch (unitLabel) {
            case "Sq-ft":
                return "12800";
            case "Sq-yrd":
                return "12803";
            case "Sq-m":
                return "12801";
            default:
                return "";
        }
    }


    private int isConditionPass() {
        // Property type is always required; BHK only for "Flat"; area for every type.
        if (selectedPropertyType == null || selectedPropertyType.length() == 0) {
            return 1;
        } else if (selectedPropertyType.equalsIgnoreCase("Flat")) { // Need to check bhk and area.
            if (selectedBhkType == null || selectedBhkType.length() == 0) {
                return 2;
            }
        }
        // A House/Villa with an area but no BHK passes with 0; any type with an empty area gets 3.
        return (super_area_edit.getText() == null || super_area_edit.getText().length() == 0) ? 3 : 0;
    }


    /**
     * Inverse of getBedRoomCode: sets selectedBhkType and checks the matching button, so 11702
     * selects "3". An unknown code changes nothing. Checking here does not go through
     * processRadioBhkClick, so the other BHK buttons keep their state.
     */
    private void getReverseBedRoomCode(int bedroomCode) {
        switch (bedroomCode) {
            case 11700:
                selectedBhkType = "1";
                bhk_1.setChecked(true);
                break;
            case 11701:
                selectedBhkType = "2";
                bhk_2.setChecked(true);
                break;
            case 11702:
                selectedBhkType = "3";
                bhk_3.setChecked(true);
                break;
            case 11703:
                selectedBhkType = "4";
                bhk_4.setChecked(true);
                break;
            case 11705:
                selectedBhkType = ">5";
                bhk_5.setChecked(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the search result and a 3002 reply from the estimate screen (request 3001) rebuild
        // the form through prepareData, where the returned intent's "from" extra picks the path.
        // Other codes and a null intent are ignored.
        if (requestCode == RedHomeFragment.REQUEST_CODE_FROM_AUTO_SUGGEST && resultCode == RedHomeFragment.RESULT_CODE_FROM_AUTO_SUGGEST) {
            if (data == null) {
                return;
            } else {
                prepareData(data);
            }
        } else if (requestCode == 3001 && resultCode == 3002) {
            if (data == null) {
                return;
            } else {
                prepareData(data);
            }
        }

    }

    /**
     * Refills the form from a saved Input by its pty code. Checking a type button fires
     * onCheckedChanged, which shows that type's rows before the values are written; for a project
     * flat this also requests the unit list again.
     */
    private void setValuesToComponent(Input inputLoc) {

        // locname is read from the intent that started the activity, not from the one given to
        // prepareData, and is used only when propName is empty.
        String prop_name = getIntent().getStringExtra("locname");
        if (!TextUtils.isEmpty(propName)) {
            prop_title.setText(propName);
        } else {
            if (CommonUtility.isNotEmpty(prop_name)) {
                prop_title.setText(prop_name);
            }
        }

        switch (inputLoc.getPty()) {
            case "10002":
                button1.setChecked(true);
                getReverseBedRoomCode(inputLoc.getBd());

                if (inputLoc.getArea() > 0) {
                    super_area_edit.setText(inputLoc.getArea() + "");
                    super_area_edit.setSelection(super_area_edit.getText().length());
                }

                if (inputLoc.getAuDesc() != null && inputLoc.getAuDesc().length() > 0) {
                    setSelectedUnit(inputLoc);
                }

                if (inputLoc.getFlr() > 0) {
                    // Saved floors carry an 11201 offset, so 11204 shows as 3.
                    floor_editbox.setText((inputLoc.getFlr() - 11201) + "");
                }

                // A saved count above zero is restored with a dark label; otherwise the minus icon
                // and label are greyed.
                if (inputLoc.getOppar() > 0) {
                    openParkingCount = inputLoc.getOppar();
                    open_park_text.setText(inputLoc.getOppar() + " Open");
                    open_park_text.setTextColor(getResources().getColor(R.color.text_color_darkest));

                } else {
                    disableMinus(R.drawable.inactive_minus, MODE_OPEN_PARKING);
                    open_park_text.setTextColor(getResources().getColor(R.color.text_color_darker));
                }
                if (inputLoc.getCopar() > 0) {
                    coverParkingCount = inputLoc.getCopar();
                    cover_park_text.setText(inputLoc.getCopar() + " Covered");
                    cover_park_text.setTextColor(getResources().getColor(R.color.text_color_darkest));

                } else {
                    disableMinus(R.drawable.inactive_minus, MODE_COVER_PARKING);
                    cover_park_text.setTextColor(getResources().getColor(R.color.text_color_darker));

                }

                // fac is a comma-separated code list; each code found checks its box, and each
                // check adds the id to overlookingIdList through onCheckedChanged.
                if (inputLoc.getFac() != null && inputLoc.getFac().length() > 0) {
                    if (inputLoc.getFac().contains("10086")) {
                        poolCheckBox.setChecked(true);
                    }
                    if (inputLoc.getFac().contains("10085")) {
                        parkCheckBox.setChecked(true);
                    }
                    if (inputLoc.getFac().contains("10087")) {
                        roadCheckBox.setChecked(true);
                    }
                }

                break;

            // House/Villa
            case "10017":
            // Any of the House/Villa codes, alone or combined as prepareNetworkRequest sends them,
            // refills the house rows; spinner index 1 is Sq-yrd, which setSelectedUnit may then
            // override.
            case "10001":
            case "10017,10001":
                spinner_city.setSelection(1);
                button2.setChecked(true);
                getReverseBedRoomCode(inputLoc.getBd());

                if (inputLoc.getArea() > 0) {
                    super_area_edit.setText(inputLoc.getArea() + "");
                    super_area_edit.setSelection(super_area_edit.getText().length());
                }
                if (inputLoc.getAuDesc() != null && inputLoc.getAuDesc().length() > 0) {
                    setSelectedUnit(inputLoc);
                }
                break;
            case "10000":
                // Plot rows are shown first; checking button3 afterwards runs setVisibilty for
                // Plot again.
                showPlotComponent();
                spinner_city.setSelection(1);
                button3.setChecked(true);
                if (inputLoc.getArea() > 0) {
                    super_area_edit.setText(inputLoc.getArea() + "");
                    super_area_edit.setSelection(super_area_edit.getText().length());
                }
                if (inputLoc.getAuDesc() != null && inputLoc.getAuDesc().length() > 0) {
                    setSelectedUnit(inputLoc);
                }
                break;
            case "10003":
                button4.setChecked(true);
                getReverseBedRoomCode(inputLoc.getBd());

                if (inputLoc.getArea() > 0) {
                    super_area_edit.setText(inputLoc.getArea() + "");
                    super_area_edit.setSelection(super_area_edit.getText().length());
                }
                if (inputLoc.getAuDesc() != null && inputLoc.getAuDesc().length() > 0) {
                    setSelectedUnit(inputLoc);
                }

                if (inputLoc.getFlr() > 0) {
                    floor_editbox.setText((inputLoc.getFlr() - 11201) + "");
                }
                break;
        }

    }

    /**
     * Selects the spinner position whose label equals the saved auDesc, such as index 2 for
     * "Sq-m"; the match is exact and case-sensitive.
     */
    private void setSelectedUnit(Input inputLoc) {
        unitName = inputLoc.getAuDesc();
        int i = unitList.indexOf(unitName);
        spinner_city.setSelection(i);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Keeps unitName and unitCode in step with the spinner: position 0, "Sq-ft", gives
        // unitCode "12800".
        unitName = unitList.get(position);
        unitCode = getUnitCode(unitName);

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Shows the unit configuration picker.
     */
    private void addCustomAreaView() {
        // Inflates a new picker overlay over top_container, slides its panel up and lists
        // projectUnitList; the close control and onBackPressed remove it through
        // hideCustomAreaView, and a chosen row arrives in getUnitItem.
        sendGAEvent("Property Detail Page", "Click Unit configuration field", "");
        isUnitViewOpen = true;
        LayoutInflater layoutInflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        custom_area = layoutInflater.inflate(R.layout.custom_area_layout, null);
        view.addView(custom_area, layoutParams);
        linearLayout = (LinearLayout) custom_area.findViewById(R.id.sort_menu_bg);
        linearLayout.startAnimation(animSlideup);
        RecyclerView recycler_custom_area = (RecyclerView) custom_area.findViewById(R.id.recycler_custom_area);
        initCustomArea(recycler_custom_area);
        View closeView = custom_area.findViewById(R.id.close_sort);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCustomAreaView();
            }
        });
    }

    private void initCustomArea(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // This activity receives the chosen position through its UnitListener method getUnitItem.
        CustomAreaUnitAdapter customAreaUnitAdapter = new CustomAreaUnitAdapter(this, projectUnitList.getResult());
        customAreaUnitAdapter.setUnitListener(this);
        recyclerView.setAdapter(customAreaUnitAdapter);
    }

    /**
     * Hides the unit configuration picker.
     */
    private void hideCustomAreaView() {
        isUnitViewOpen = false;
        // The overlay is removed only when the slide-down ends so the animation stays visible; the
        // listener is replaced on each call.
        animSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.removeView(custom_area);
            }
        });
        linearLayout.startAnimation(animSlideDown);
    }

    /**
     * Closes the picker and applies the chosen row. Position 622 is handled as the Others choice:
     * plain BHK and area rows show next to the unit row, the area and BHK selection are cleared
     * and the row reads "Others- My unit not in the list". Any other position fills BHK, area and
     * unitCode from that result entry.
     */
    @Override
    public void getUnitItem(int pos) {
        hideCustomAreaView();

        if(pos==622){
           showFlatComponent(false);
            ll_custom_super_area.setVisibility(View.VISIBLE);
            custom_unit.setText("Others- My unit not in the list");
            super_area_edit.setText("");
            selectedBhkType ="";
            custom_unit.setTextColor(Color.BLACK);
            bhk_1.setChecked(false);
            bhk_2.setChecked(false);
            bhk_3.setChecked(false);
            bhk_4.setChecked(false);


        }else {
            showFlatComponent(true);
            String bhkArea = "";
            // A unit without bd leaves selectedBhkType unchanged and shows only the area part; bd
            // "3", area "1450" and auDesc "Sq-ft" read "3 BHK - 1450 Sqft".
            if (!TextUtils.isEmpty(projectUnitList.getResult().get(pos).getBd())) {
                bhkArea = projectUnitList.getResult().get(pos).getBd() + " BHK - ";
                selectedBhkType = projectUnitList.getResult().get(pos).getBd();
            }


            if (!TextUtils.isEmpty(projectUnitList.getResult().get(pos).getArea())) {
                bhkArea = bhkArea + projectUnitList.getResult().get(pos).getArea() + " " + projectUnitList.getResult().get(pos).getAuDesc().replace("-", "");
                super_area_edit.setText(projectUnitList.getResult().get(pos).getArea());
                super_area_edit.setSelection(super_area_edit.getText().length());
                // The unit's own aunit code replaces the spinner's unitCode for the request.
                unitCode = projectUnitList.getResult().get(pos).getAunit();

            }

            if (!TextUtils.isEmpty(bhkArea)) {
                custom_unit.setText(bhkArea);
                custom_unit.setTextColor(Color.BLACK);
            }

            // Only BHK 1 to 4 are set here; any other bd leaves these four buttons as they were.
            switch (String.valueOf(projectUnitList.getResult().get(pos).getBd())) {
                case "1":
                    bhk_1.setChecked(true);
                    bhk_2.setChecked(false);
                    bhk_3.setChecked(false);
                    bhk_4.setChecked(false);
                    break;

                case "2":
                    bhk_1.setChecked(false);
                    bhk_2.setChecked(true);
                    bhk_3.setChecked(false);
                    bhk_4.setChecked(false);
                    break;

                case "3":
                    bhk_1.setChecked(false);
                    bhk_2.setChecked(false);
                    bhk_3.setChecked(true);
                    bhk_4.setChecked(false);
                    break;

                case "4":
                    bhk_1.setChecked(false);
                    bhk_2.setChecked(false);
                    bhk_3.setChecked(false);
                    bhk_4.setChecked(true);
                    break;
            }

        }

        // Unchecked after either branch, so the >5 button is cleared whatever was picked.
        bhk_5.setChecked(false);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open unit picker; a later press leaves the screen.
        if (isUnitViewOpen) {
            isUnitViewOpen = false;
            hideCustomAreaView();
        } else {
            super.onBackPressed();
        }
    }
}
