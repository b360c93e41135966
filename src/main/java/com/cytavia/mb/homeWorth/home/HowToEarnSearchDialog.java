/*
 * Shows a dialog that explains how to earn more searches. It can be closed only through its close
 * icon or its done button, because touches outside the dialog do not cancel it. The window is made
 * full width with a transparent background and a darker dim behind it.
 */
package com.cytavia.mb.homeWorth.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavia.mb.homeWorth.R;

public class HowToEarnSearchDialog extends Dialog implements View.OnClickListener {

    private ImageView img_close;
    private TextView txt_done;
    private Context context;

    public HowToEarnSearchDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close icon and the done button both only dismiss; any other view that routes here is
        // ignored.
        if (id == R.id.img_close || id == R.id.txt_done) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_how_to_earn);
        // Prevents an accidental outside tap from closing the explanation.
        setCanceledOnTouchOutside(false);
        // Clears the default dialog frame so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must run after setContentView so the window spans the screen width and wraps its content
        // height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Dims the screen behind the dialog at 70 percent.
        layoutParams.dimAmount = 0.7f;
        getWindow().setAttributes(layoutParams);
        // The views exist only after setContentView, so listeners are attached here rather than in
        // the constructor.
        img_close = (ImageView) findViewById(R.id.img_close);
        txt_done = (TextView) findViewById(R.id.txt_done);
        img_close.setOnClickListener(this);
        txt_done.setOnClickListener(this);
    }
}
