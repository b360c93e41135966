/*
 * Shows apps that can take a share as a list of rows, one per ResolveInfo, each with a label and
 * icon loaded through the given PackageManager. A tap on a row reports its position and label to
 * the OnItemClickListener, which decides what happens next. The list is stored by reference, so
 * the caller's list order is the row order, and positions reported back index straight into that
 * same list.
 */
package com.cytavia.mb.homeWorth.estimate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavia.mb.homeWorth.R;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {

    /**
     * Must be read with the same PackageManager passed in, since labels and icons are loaded
     * through pm at bind time.
     */
    private List<ResolveInfo> apps;
    private PackageManager pm = null;
    private Context context;
    private OnItemClickListener listener;
    private LayoutInflater inflater;

    public ShareAdapter(Context context,PackageManager pm,List<ResolveInfo> apps,OnItemClickListener listener) {
        this.context = context;
        // The inflater is built once here and reused for every row in onCreateViewHolder.
        inflater = LayoutInflater.from(context);

        this.pm = pm;
        this.apps = apps;
        this.listener = listener;

    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(final ShareHolder holder, final int position) {
        // The label is computed once per bind and captured by the click listener, so the text
        // reported on tap is the same text shown in the row.
        final String label = apps.get(position).loadLabel(pm).toString();
        holder.name.setText(label);
        holder.icon.setImageDrawable(apps.get(position).loadIcon(pm));
        // The listener is set on every bind because holders are recycled, and each bind must
        // replace the previous row's position and label.
        holder.data_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, label);
            }
        });
    }


    @Override
    public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout parameters but attachToRoot is false, because
        // RecyclerView attaches the row view itself.
        View v = inflater.inflate(R.layout.row, parent, false);
        return new ShareHolder(v);
    }

    class ShareHolder extends RecyclerView.ViewHolder {
        private  ImageView icon;
        private TextView name;
        private LinearLayout data_share;

        public ShareHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder, so binding avoids repeated findViewById calls.
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.label);
            data_share = (LinearLayout) itemView.findViewById(R.id.data_share);

        }
    }

}
