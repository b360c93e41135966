package com.cytavia.mb.homeWorth.estimate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.home.FBDialogFragment;
import com.cytavia.mb.homeWorth.util.BaseDialog;
import com.cytavia.mb.homeWorth.util.CommonUtility;

/**
 * Asks the user to rate the app: the rate choice opens the store page, the other choice opens the
 * in-app feedback form (FBDialogFragment). The activity must be a FragmentActivity for the form.
 */
public class RateUsDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;

    public RateUsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate_us);
        findViewById(R.id.txt_rate_now).setOnClickListener(this);
        findViewById(R.id.txt_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.txt_rate_now) {
            CommonUtility.openPlaystore(activity);
        } else {
            new FBDialogFragment().show(((FragmentActivity) activity).getSupportFragmentManager(), "feedback");
        }
    }
}
