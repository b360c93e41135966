package com.cytavia.mb.homeWorth.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavia.mb.homeWorth.R;

/**
 * Modal retry dialog for a lost connection. onCreate inflates the layout, dims the screen behind
 * it and wires the try-again label to onClick. onClick checks connectivity again: when the device
 * is online it passes the stored URL, or "1" if none was given, to the NetworkCallback and
 * dismisses. When the device is still offline, it shows a no-network toast and stays open.
 */
public class NetworkDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private LinearLayout container;
    private TextView txt_try_again;
    private NetworkCallback networkListener;
    /**
     * Set only by the three-argument constructor; a null or empty value makes the retry callback
     * receive "1" instead.
     */
    private String url;


    public NetworkDialog(Context context, NetworkCallback listner) {
        super(context);
        this.context = context;
        networkListener = listner;
    }

    public NetworkDialog(Context context, NetworkCallback listner, String url) {
        super(context);
        this.context = context;
        networkListener = listner;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_try_again) {
            // The callback runs before dismiss(), so the listener can start its retry while the
            // dialog is still showing.
            if (CommonUtility.checkNetwork(context)) {
                if (!TextUtils.isEmpty(url))
                    networkListener.callBack(url);
                else
                    networkListener.callBack("1");
                dismiss();
            } else {
                CommonUtility
                        .showErrorMessageToast(
                                (Activity) context,
                                context.getString(R.string.error_message_no_network));

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_network_error);
        // Touches outside the dialog do not close it, so it ends through the try-again path or
        // through a cancel the base dialog allows.
        setCanceledOnTouchOutside(false);
        // A ColorDrawable with color 0 is fully transparent, so only the layout's own background
        // shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 0.7 darkens the screen behind the dialog to 70 percent dim.
        params.dimAmount = 0.7f;
        getWindow().setAttributes(params);

        container = (LinearLayout) findViewById(R.id.container);
        CommonUtility.dailogAnimation(container);
        txt_try_again = (TextView) findViewById(R.id.txt_try_again);

        txt_try_again.setOnClickListener(this);
    }

}
