/*
 * RecyclerView adapter that shows auto-suggest results, one row per AutoSuggestModel, each in a
 * HWAutoSuggestHolder inflated from layout_city_suggesstion. When a row is bound, the number of
 * comma-separated parts in the model's id picks the label passed to the holder: one part gives
 * City, two give Locality, three give Project, and any other count falls back to City. Binding
 * Locality and Project rows also sends analytics events.
 */
package com.cytavia.mb.homeWorth.autosuggest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;

import java.util.ArrayList;

public class AutoSuggestListViewAdapter extends RecyclerView.Adapter<HWAutoSuggestHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<AutoSuggestModel> autoSuggestModelList;

    /**
     * Label text handed to each row's holder; getValue returns the string given to the constant.
     */
    public enum AutoSuggestType {
        City("City"), Locality("Locality"), Project("Project");

        private final String value;

        AutoSuggestType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public AutoSuggestListViewAdapter(Context context,
                                      ArrayList<AutoSuggestModel> autoSuggestModelList) {
        this.context = context;
        this.autoSuggestModelList = autoSuggestModelList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void sendGAEvent(String cat, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(cat, action, label);
    }

    //To identify the suggestion is for city, locality or project.
    public String getAutoSuggestType(int lenght) {
        // Example: id "12,34" splits into 2 parts, so the row is labeled Locality and a "Locality
        // selected" event is sent. Four parts keep City and send no event. The Project branch
        // sends two events, the second with an empty action and label.
        String type = AutoSuggestType.City.getValue();
        if (lenght == 2) {
            sendGAEvent("Auto Suggest Screen", "Locality selected", "");
            type = AutoSuggestType.Locality.getValue();
        } else if (lenght == 3) {
            sendGAEvent("Auto Suggest Screen", "Project selected", "");
            type = AutoSuggestType.Project.getValue();
            sendGAEvent("Auto Suggest Screen", "", "");
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor; that same list object is kept, so a null list
        // would throw here.
        return autoSuggestModelList.size();
    }

    @Override
    public void onBindViewHolder(HWAutoSuggestHolder viewHol, int position) {
        AutoSuggestModel model = autoSuggestModelList.get(position);
        String displayNAme = autoSuggestModelList.get(position).getName();
        String id = autoSuggestModelList.get(position).getId();
        String[] splitName = displayNAme.split(",");
        // Only the id's parts are counted. For example, "5,17,903" gives a length of 3 and the
        // holder gets Project. A null id would throw a NullPointerException.
        String[] split = id.split(",");
        viewHol.setModel(model);
        viewHol.setDisplayName(displayNAme);
        int lenght = split.length;
        String diplayType = getAutoSuggestType(lenght);
        viewHol.setDiplayType(diplayType);
    }


    @Override
    public HWAutoSuggestHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        // Passes the parent for layout params but with attachToRoot false, because RecyclerView
        // attaches the row itself.
        view = inflater.inflate(R.layout.layout_city_suggesstion, viewGroup, false);
        HWAutoSuggestHolder hwAutoSuggestHolder = new HWAutoSuggestHolder(view, context);
        // initUI runs once per holder here, not on every bind.
        hwAutoSuggestHolder.initUI(view);
        return hwAutoSuggestHolder;
    }
}
