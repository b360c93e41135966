/*
 * Binds one autosuggest row and turns a tap on it into a selection call on the hosting activity.
 * initUI must run before the two text setters, because they use the views it looks up. setModel
 * must run before a tap, because rowClick reads the model. A tap casts the stored context to
 * HWAutoSuggestActivity, so the holder only works inside that activity.
 */
package com.cytavia.mb.homeWorth.autosuggest;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavia.mb.homeWorth.R;

import java.util.ArrayList;

public class HWAutoSuggestHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private Context context;
    private TextView displayType;
    private TextView displayName;
    private AutoSuggestModel autoSuggestModel;
    private LinearLayout autosuggesst_row_container;
    public HWAutoSuggestHolder(final View itemView,Context context) {
        super(itemView);
        this.context=context;
    }
    /**
     * Chooses between two selectSuggestion overloads. A non-blank property type string sends the
     * filtered type list; otherwise a location type tag is sent: "lmt" for a locality and "psm"
     * for anything else.
     */
    private void rowClick() {
        String locId[]=autoSuggestModel.getId().split(",");
        String proptype =autoSuggestModel.getPropType();
        ArrayList<String> commerList = new ArrayList<>();

        if(proptype != null && proptype.trim().length() > 0){
            try {
                // Splits on commas and drops "Office Space" in any case, so "Shop,Office
                // Space,Plot" gives [Shop, Plot]. Parts are not trimmed, so " Office Space" with a
                // leading space is kept.
                String arr[]=proptype.split(",");
                for (String s : arr) {
                    if (!s.equalsIgnoreCase("Office Space"))
                        commerList.add(s);
                }
            }catch (Exception e){

            }

            String projectId = "";
            // A locality sends only the first comma-separated part of the id, so "12,34" gives
            // "12". Every other type sends the psmid.
            if(displayType.getText().toString().equalsIgnoreCase("Locality")) {
                projectId = locId[0];
            } else {
                projectId = autoSuggestModel.getPsmid();
            }

            ((HWAutoSuggestActivity) context).selectSuggestion(autoSuggestModel.getName(), displayType.getText().toString(),projectId, commerList);
        }else{
            String projectId="";
            String locType="";
            if(displayType.getText().toString().equalsIgnoreCase("Locality")){
                // On this path a locality sends its whole id without splitting it.
                projectId = autoSuggestModel.getId();
                locType="lmt";
            }else{
                projectId = autoSuggestModel.getPsmid();
                locType = "psm";
            }
            ((HWAutoSuggestActivity) context).selectSuggestion(autoSuggestModel.getName(),projectId, locType);
        }
    }

    public void initUI(View itemView) {
        displayName =(TextView) itemView.findViewById(R.id.displayName);
        displayType =(TextView) itemView.findViewById(R.id.displayType);
        autosuggesst_row_container=(LinearLayout) itemView.findViewById(R.id.autosuggest_row_container);
        // The listener is set only on the row container, which is why onClick reacts only to that
        // id.
        autosuggesst_row_container.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.autosuggest_row_container:
                rowClick();
                break;
        }
    }

    public void setDiplayType(String text) {
        displayType.setText(text);
    }

    public void setDisplayName(String text) {
        displayName.setText(text);
    }

    public void setModel(AutoSuggestModel value) {
        autoSuggestModel = value;
    }
}
