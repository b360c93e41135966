/*
 * Shows a dialog built from a LimitedSearchResponse, switching on isLmtExd. When true, it shows
 * the greeting line and the limit_finished image and logs "30SearchLimitScreenDisplay". When
 * false, it hides the greeting, shows the gift image and logs "FollowFreeSearchEarned". Two text
 * views are filled from the response or hidden when their text is empty. Tapping Continue logs the
 * same category chosen in onCreate, with the action "ContinueButtonClick", and then dismisses the
 * dialog.
 */
package com.cytavia.mb.homeWorth.estimate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;
import com.cytavia.mb.homeWorth.home.LimitedSearchResponse;
import com.cytavia.mb.homeWorth.util.BaseDialog;

public class LimitedSearchDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private ImageView img_static;
    private TextView txt_hey, txt_serach_des, txt_saerch_count, txt_continue;

    /**
     * Must be non-null before the dialog is shown, since both onCreate and onClick dereference it.
     */
    private LimitedSearchResponse limitedSearchResponse;

    public LimitedSearchDialog(Context context, LimitedSearchResponse limitedSearchResponse) {
        super(context);
        this.context = context;
        this.limitedSearchResponse = limitedSearchResponse;
    }

    private void sendGAEvent(String category, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(category, action, label);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_continue:
                // The category is picked by the same isLmtExd test as in onCreate, so the display
                // event and the click event share one category.
                sendGAEvent(limitedSearchResponse.isLmtExd() ? "30SearchLimitScreenDisplay" : "FollowFreeSearchEarned", "ContinueButtonClick", "");
                dismiss();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_limited_search);
        // A touch outside the dialog does not dismiss it, which leaves Continue as the in-dialog
        // way to close it.
        setCanceledOnTouchOutside(false);
        // A transparent window background lets the layout's own background and shape show. The
        // window spans the full width and wraps its height.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 0.7 darkens the screen behind the dialog on a 0 (no dim) to 1 (black) scale.
        lp.dimAmount = 0.7f;
        getWindow().setAttributes(lp);
        txt_hey = (TextView) findViewById(R.id.txt_hey);
        txt_serach_des = (TextView) findViewById(R.id.txt_serach_des);
        txt_saerch_count = (TextView) findViewById(R.id.txt_saerch_count);
        txt_continue = (TextView) findViewById(R.id.txt_continue);
        img_static = (ImageView) findViewById(R.id.img_static);
        if (limitedSearchResponse.isLmtExd()) {
            sendGAEvent("30SearchLimitScreenDisplay","","");
            txt_hey.setVisibility(View.VISIBLE);
            img_static.setImageResource(R.drawable.limit_finished);
        } else {
            sendGAEvent("FollowFreeSearchEarned","","");
            txt_hey.setVisibility(View.GONE);
            img_static.setImageResource(R.drawable.gift);
        }
        // txt_saerch_count shows txt_above and txt_serach_des shows txt_below.
        if (!TextUtils.isEmpty(limitedSearchResponse.getTxt_above()))
            txt_saerch_count.setText(limitedSearchResponse.getTxt_above());
        else
            txt_saerch_count.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(limitedSearchResponse.getTxt_below()))
            txt_serach_des.setText(limitedSearchResponse.getTxt_below());
        else
            txt_serach_des.setVisibility(View.GONE);

        // Only txt_continue gets this listener, so onClick's default case is not reached through
        // this dialog's own views.
        txt_continue.setOnClickListener(this);
    }
}
