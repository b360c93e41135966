/*
 * Presents a bottom share sheet: a row of apps that accept a text/plain send, two checkboxes
 * choosing what to share, and, when opened from an estimate, a property image. onCreateView reads
 * the arguments, sets the two flags and loads the image; initViewShareHorizontal queries the
 * matching apps and hands them to ShareAdapter with this fragment as click listener. A tap goes
 * through onItemClick, which asks for storage permissions; share then builds the send intent from
 * the flags, writes the shown image to a file through getLocalBitmapUri and starts the chosen app
 * directly. intent and launchables are shared fields, so share relies on initViewShareHorizontal
 * having run first.
 */
package com.cytavia.mb.homeWorth.estimate;

import android.Manifest;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.cytavia.mb.homeWorth.R;
import com.cytavia.mb.homeWorth.application.HomeWorthApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, OnItemClickListener {

    private NetworkImageView img_prop;
    private ImageView close_view;
    private RecyclerView recycler_view_share;
    private CheckBox chk_box_share_app_link, chk_box_share_estimate;
    private String dummyImageUrl = "http://img.example/images/project/sample_photo_300_450.jpg";
    /**
     * Created in initViewShareHorizontal and used twice: to query matching apps and, after share
     * adds extras and a component, as the intent actually started.
     */
    private Intent intent;
    /**
     * Adapter positions index into this list, because ShareAdapter is given this same list object.
     */
    private List<ResolveInfo> launchables;
    private ProgressBar progress_bar;
    private CardView card_view_prop;
    private RelativeLayout rl_parent;
    /**
     * Set only when the arguments carry fromEstimate true; otherwise it stays unset and the
     * placeholder image is shown.
     */
    private String shareUrl;
    /**
     * 1 and 0 mirror the two checkboxes; share reads them to pick the text and whether to attach
     * the image.
     */
    private int isCheckLink = 0, isCheckEstimate = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applying the style in onCreate is needed because it must be in place before the dialog
        // is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MY_DIALOG);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the window size is set later in onStart instead.
        final View rootView = inflater.inflate(R.layout.dialog_share, null, false);

        close_view = (ImageView) rootView.findViewById(R.id.close_view);
        recycler_view_share = (RecyclerView) rootView.findViewById(R.id.recycler_view_share);
        chk_box_share_app_link = (CheckBox) rootView.findViewById(R.id.chk_box_share_app_link);
        chk_box_share_estimate = (CheckBox) rootView.findViewById(R.id.chk_box_share_estimate);
        card_view_prop = (CardView) rootView.findViewById(R.id.card_view_prop);
        rl_parent = (RelativeLayout) rootView.findViewById(R.id.rl_parent);
        img_prop = (NetworkImageView) rootView.findViewById(R.id.img_prop);
        progress_bar = (ProgressBar) rootView.findViewById(R.id.progress_bar);


        Bundle bundle = getArguments();
        // From an estimate, the property card and estimate checkbox are shown and both flags start
        // at 1, so a share sends the app text and the image by default.
        if (bundle != null && bundle.getBoolean("fromEstimate", false)) {
            shareUrl = bundle.getString("shareUrl");

            card_view_prop.setVisibility(View.VISIBLE);
            chk_box_share_estimate.setVisibility(View.VISIBLE);

            isCheckLink = 1;
            isCheckEstimate = 1;
        } else {
            card_view_prop.setVisibility(View.GONE);
            chk_box_share_estimate.setVisibility(View.GONE);
            isCheckLink = 1;
            isCheckEstimate = 0;

            // Converts 380 dp to pixels, with the +0.5 rounding to the nearest pixel: at density
            // 2.0, 380 * 2.0 + 0.5 = 760.5, cast to 760; at density 2.625, 997.5 + 0.5 = 998.
            float density = getResources().getDisplayMetrics().density;
            // In pixels
            int height = (int) (380 * density + 0.5f);
            rl_parent.getLayoutParams().height = height;
            rl_parent.requestLayout();

        }


        // NetworkImageView loads the URL through the app's shared ImageLoader and shows the error
        // drawable if loading fails; with no URL the same drawable is its default image, since a
        // drawable set directly would be cleared when the view lays out with no URL.
        if (!TextUtils.isEmpty(shareUrl)) {

            ImageLoader imageLoader = HomeWorthApplication.getInstance().getImageLoader();
            img_prop.setErrorImageResId(R.drawable.no_image_long);
            img_prop.setImageUrl(shareUrl, imageLoader);

        } else {
            img_prop.setDefaultImageResId(R.drawable.no_image_long);
        }

        close_view.setOnClickListener(this);
        initViewShareHorizontal();

        // Checked before the listeners are attached, so these calls send no tracking events and
        // leave the flags set above. In the non-estimate case the estimate box is checked but
        // hidden, so it cannot be toggled and isCheckEstimate stays 0.
        chk_box_share_estimate.setChecked(true);
        chk_box_share_app_link.setChecked(true);

        chk_box_share_estimate.setOnCheckedChangeListener(this);
        chk_box_share_app_link.setOnCheckedChangeListener(this);

        return rootView;
    }


    private void initViewShareHorizontal() {

        intent = new Intent(android.content.Intent.ACTION_SEND);
        final PackageManager pm = getActivity().getPackageManager();
        intent.setType("text/plain");

        // Lists activities that accept a plain-text send; sorting by display label and then
        // reversing gives descending label order, e.g. labels A, B, C appear as C, B, A.
        launchables = pm.queryIntentActivities(intent, 0);
        Collections.sort(launchables, new ResolveInfo.DisplayNameComparator(pm));
        Collections.reverse(launchables);

        recycler_view_share.setHasFixedSize(true);
        recycler_view_share.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ShareAdapter shareAdapter = new ShareAdapter(getActivity(), pm, launchables, this);
        recycler_view_share.setAdapter(shareAdapter);
        // Nested scrolling is off so the horizontal list does not take part in a parent's scroll
        // handling.
        recycler_view_share.setNestedScrollingEnabled(false);


    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Returns early when there is no dialog window to size.
            if (getDialog() == null)
                return;

            int dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            // Uses the full display height in pixels, so with MATCH_PARENT width and bottom
            // gravity the sheet covers the screen.
            int dialogHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only close_view is registered with this listener, so only its id needs handling.
        switch (v.getId()) {

            case R.id.close_view:
                sendGAEvent("Share screen", "back icon click", "");
                getDialog().dismiss();
                break;
        }
    }


    /**
     * Forwards to the application's trackEvent; every call in this class passes an empty third
     * argument.
     */
    private void sendGAEvent(String category, String action, String label) {
        HomeWorthApplication.getInstance().trackEvent(category, action, label);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        switch (compoundButton.getId()) {

            case R.id.chk_box_share_app_link:
                sendGAEvent("Share screen", "Check Box click play store", "");
                // Unchecking sets the flag to 0, which share reads at tap time rather than at
                // dialog creation.
                isCheckLink = isChecked ? 1 : 0;
                break;

            case R.id.chk_box_share_estimate:
                sendGAEvent("Share screen", "Check Box click share estimate", "");
                isCheckEstimate = isChecked ? 1 : 0;
                break;


        }
    }


    @Override
    public void onItemClick(int position, String label) {

        // Both storage permissions must be granted before share runs; if any is denied the tap
        // does nothing further.
        Dexter.withContext(getActivity()).withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {

                if (report.areAllPermissionsGranted()) {
                    share(label, position);
                }

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continuing the request shows the system prompt again with no custom rationale
                // screen.
                token.continuePermissionRequest();
            }
        }).check();

    }

    private void share(String label, int position) {

        sendGAEvent("Share screen", "Click Application name =" + label, "");

        // The position from the adapter indexes launchables directly, and the chosen app's package
        // and activity name give an explicit target for the intent.
        ActivityInfo activity = launchables.get(position).activityInfo;
        ComponentName name = new ComponentName(activity.applicationInfo.packageName,
                activity.name);


        // A share again from the same dialog starts from a plain-text send with no attachment.
        intent.setType("text/plain");
        intent.removeExtra(Intent.EXTRA_STREAM);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The image is written to a file on every share, even when the estimate box is unchecked;
        // the result is null if the view holds no BitmapDrawable or the write fails.
        final Uri bmpUri = getLocalBitmapUri(img_prop);

        intent.putExtra(Intent.EXTRA_SUBJECT, "Correct Price of any property at your fingertips");

        // Four cases: link and estimate send the app text plus the image when one exists; link
        // only sends the text; estimate only sends empty text plus the image; neither sends empty
        // text. When the image is missing, the type stays text/plain.
        if (isCheckLink == 1 && isCheckEstimate == 1) {
            intent.putExtra(Intent.EXTRA_TEXT, "Hi, Explore the new PropWorth app, know the right price of any property anywhere." +
                    "https://play.google.com/store/apps/details?id=com.timesgroups.mb.homeWorth");
            if (bmpUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                intent.setType("image/*");
            }
        } else if (isCheckLink == 1) {
            intent.putExtra(Intent.EXTRA_TEXT, "Hi, Explore the new PropWorth app, know the right price of any property anywhere. https://play.google.com/store/apps/details?id=com.timesgroups.mb.homeWorth");
            intent.putExtra(Intent.EXTRA_STREAM, "");
        } else if (isCheckEstimate == 1) {
            intent.putExtra(Intent.EXTRA_TEXT, "");
            if (bmpUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                intent.setType("image/*");
            }
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.putExtra(Intent.EXTRA_STREAM, "");
        }


        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Setting the component sends the intent straight to the app the user tapped, with no
        // system chooser.
        intent.setComponent(name);
        getActivity().startActivity(intent);

    }

    /**
     * Saves the bitmap shown in imageView as a PNG in the app's external Pictures directory and
     * returns a FileProvider content Uri for it, or null. Each call makes a new file named with
     * the current time in milliseconds; files are not deleted here. The authority, package name
     * plus .provider, must match a FileProvider declared for the app with a path that covers this
     * directory.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        Uri bmpUri = null;
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) imageView.getDrawable();
            Bitmap bmp = bmpDrawable.getBitmap();
            try {
                // Use methods on Context to access package-specific directories on external storage.
                // This way, you don't need to request external read/write permission.
                File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                bmpUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);

            } catch (IOException e) {
                // On a write failure the error is only logged and null is returned, so share goes
                // ahead without an attachment.
                e.printStackTrace();
            }
        }
        return bmpUri;
    }

}
