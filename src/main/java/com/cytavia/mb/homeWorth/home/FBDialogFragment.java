/*
 * Shows a full-screen feedback dialog where the user ticks issue checkboxes and can type a
 * message, then sends them to the server as a GET request. The checkbox listeners keep feedBack, a
 * space-separated list of codes, in step with the ticked boxes. The send click turns that list
 * into commas, reports it to analytics through addGA and builds the request URL.
 * initiateNetworkRequest then shows a blocking progress dialog and queues a Volley request. A
 * response closes both dialogs and toasts the server's status; a failure toasts a retry message,
 * logs an analytics event and keeps the feedback dialog open.
 */
package com.cytavia.mb.homeWorth.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.model.InternalFeedbackResponse;
import com.cytavia.mb.homeWorth.util.CommonUtility;
import com.cytavia.mb.homeWorth.util.URLContants;
import com.cytavia.mb.homeWorth.util.UserEmailFetcher;

public class FBDialogFragment extends DialogFragment implements View.OnClickListener {
    private ImageView aboutdialog_img_cancel;
    /**
     * Set in onAttach; onClick and onStart cast it to Activity, so they need the fragment to be
     * attached.
     */
    private Context mContext;
    private TextView sendFeedBackTextView;
    private EditText feedback_edt_msg;
    private CheckBox Crash, search_not_working, apartment_locality_not_found, estimation_not_correct, slow_no_response, other;
    /**
     * Each ticked box adds its code followed by one space, for example "14031 14035 ". The send
     * click trims it and turns the spaces into commas.
     */
    private String feedBack = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MY_DIALOG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fb_internal, container, false);
        // Sends a screen-view analytics event each time the view is created.
        sendGAEvent("Feedback screen", "", "");
        feedback_edt_msg = view.findViewById(R.id.feedback_edt_msg);
        Crash = view.findViewById(R.id.Crash);
        search_not_working = view.findViewById(R.id.search_not_working);
        apartment_locality_not_found = view.findViewById(R.id.apartment_locality_not_found);
        estimation_not_correct = view.findViewById(R.id.estimation_not_correct);
        slow_no_response = view.findViewById(R.id.slow_no_response);
        other = view.findViewById(R.id.other);
        sendFeedBackTextView = view.findViewById(R.id.sendFeedBackTextView);
        aboutdialog_img_cancel = view.findViewById(R.id.aboutdialog_img_cancel);
        // Must run after the findViewById calls above, since it attaches listeners to those
        // fields.
        handleMultiSelection();

        aboutdialog_img_cancel.setOnClickListener(this);
        sendFeedBackTextView.setOnClickListener(this);
        return view;
    }

    private void handleMultiSelection() {
        // Ticking appends the code and a space; unticking removes every copy of it, because
        // replace drops all occurrences.
        Crash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    feedBack = feedBack + "14031 ";
                } else {
                    feedBack = feedBack.replace("14031 ", "");
                }
            }
        });
        search_not_working.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    feedBack = feedBack + "14032 ";
                } else {
                    feedBack = feedBack.replace("14032 ", "");
                }
            }
        });
        apartment_locality_not_found.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    feedBack = feedBack + "14060 ";
                } else {
                    feedBack = feedBack.replace("14060 ", "");
                }
            }
        });
        estimation_not_correct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    feedBack = feedBack + "14061 ";
                } else {
                    feedBack = feedBack.replace("14061 ", "");
                }
            }
        });
        slow_no_response.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    feedBack = feedBack + "14035 ";
                } else {
                    feedBack = feedBack.replace("14035 ", "");
                }
            }
        });
        other.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    feedBack = feedBack + "14036 ";
                } else {
                    feedBack = feedBack.replace("14036 ", "");
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aboutdialog_img_cancel:
                dismiss();
                break;
            case R.id.sendFeedBackTextView:
                // Ensures the Other code is present when that box is ticked; the contains check
                // keeps it from being added twice.
                if (other.isChecked()) {
                    if (TextUtils.isEmpty(feedBack) || !feedBack.contains("14036 ")) {
                        feedBack = feedBack + "14036 ";
                    }
                }
                // Trimming first drops the trailing space, so "14031 14036 " becomes "14031,14036"
                // rather than ending in a comma. feedBack itself keeps its spaces, so the boxes
                // still track it if the dialog stays open after a failed send.
                String issueType = feedBack.trim();
                issueType = issueType.replace(" ", ",");
                // An empty list means no box is ticked, so no request is sent.
                if (!TextUtils.isEmpty(issueType)) {
                    addGA(issueType);
                    String feedBackUrl = URLContants.INTERNAL_FEEDBACK_URL + "&apiVersion=2.0&campCode=homeWorth";
                    // Spaces in the device name become %20. The comma list is appended as it is,
                    // and the email and the message text go through Uri.encode.
                    feedBackUrl = feedBackUrl + "&device=" + CommonUtility.getDeviceName().replace(" ", "%20");
                    feedBackUrl = feedBackUrl + "&email=" + Uri.encode(UserEmailFetcher.getEmail(getActivity()));
                    feedBackUrl = feedBackUrl + "&issueType=" + issueType;
                    feedBackUrl = feedBackUrl + "&message=" + Uri.encode(feedback_edt_msg.getText().toString().trim());
                    initiateNetworkRequest(feedBackUrl);
                } else {
                    CommonUtility.showErrorMessageToast((Activity) mContext, "Minimum one item has to be selected");
                }
                break;
        }
    }

    private void addGA(String gaData) {
        // Builds the label by checking each code with contains. For example, "14031,14036" gives
        // "Send Feedback :Crash,Other option selected,".
        String labels = "";
        if (gaData.contains("14031"))
            labels = labels + "Crash,";
        if (gaData.contains("14032"))
            labels = labels + "Search not Working,";
        if (gaData.contains("14060"))
            labels = labels + "Apartment/Locality not found,";
        if (gaData.contains("14061"))
            labels = labels + "Estimation not correct,";
        if (gaData.contains("14035"))
            labels = labels + "Slow/No response,";
        if (gaData.contains("14036"))
            labels = labels + "Other option selected,";

        labels = "Send Feedback :" + labels;
        sendGAEvent("Feedback screen", labels, feedback_edt_msg.getText().toString());
    }

    private void initiateNetworkRequest(String url) {
        // Checks the network before showing the progress dialog; when offline it only shows a
        // toast.
        if (CommonUtility.checkNetwork(getActivity())) {
            final ProgressDialog progdialog = new ProgressDialog(getActivity());
            progdialog.setMessage("Please wait...");
            // The dialog cannot be cancelled, so it stays up until one of the Volley callbacks
            // dismisses it.
            progdialog.setCancelable(false);
            progdialog.show();
            makeJsonRequestEstimate(url, progdialog);
        } else {
            CommonUtility
                    .showErrorMessageToast(getActivity(), "Check your network connection. Please try again later!");
        }
    }


    private void makeJsonRequestEstimate(String url, final ProgressDialog progdialog) {
        Log.d("url", "" + url);

        // Volley delivers both callbacks on the main thread, so they can touch the dialogs and
        // show toasts directly.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response", "" + response);
                progdialog.dismiss();
                // Both dialogs close before parsing, so a malformed response is only logged and
                // shows no toast.
                dismiss();

                try {
                    Gson gson = new Gson();
                    InternalFeedbackResponse internalFeedbackResponse = gson.fromJson(response, InternalFeedbackResponse.class);
                    // A status of "1" means success; any other value shows the server's own
                    // message.
                    if ("1".equals(internalFeedbackResponse.getStatus()))
                        CommonUtility.showErrorMessageToast(getActivity(), "Your feedback has been sent successfully");
                    else
                        CommonUtility.showErrorMessageToast(getActivity(), internalFeedbackResponse.getMessage());

                } catch (Exception ex) {
                    Log.d("Exception", "" + ex);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null)
                    Log.d("Error :", "" + error.getMessage());

                CommonUtility.showErrorMessageToast(getActivity(),
                        "We are updating our server. Please try again!");
                try {
                    String errorMsg = error.getMessage() + " | " + error.networkResponse.statusCode;
                    sendGAEvent("Estimate:Feedback dialog", "Error in network", errorMsg);
                } catch (Exception e) {
                    // networkResponse may be null; the event is then skipped
                }
                // Only the progress dialog is dismissed here, so the feedback dialog stays open
                // and the user can send again.
                progdialog.dismiss();
            }
        });
        // Adding request to request queue
        HomeWorthApplication.addRequest(strReq, "InternalFeedback");
    }

    private void sendGAEvent(String category, String action, String label) {
        // Forwards to the application's trackEvent, so every analytics event from this dialog goes
        // through one place.
        HomeWorthApplication.getInstance().trackEvent(category, action, label);
    }

    @Override
    public void onStart() {
        // Sizes the dialog window to full width and the display height in pixels. Any exception is
        // printed, and the dialog keeps its default size.
        super.onStart();
        try {
            Dialog d = getDialog();
            // getDialog returns null when the fragment is not shown as a dialog, and then there is
            // no window to size.
            if (getDialog() == null)
                return;
            int screenHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();

            d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
