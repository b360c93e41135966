/*
 * Recycler view holder that shows its progress bar as soon as it is created.
 */
package com.cytavia.mb.homeWorth.projects;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavia.mb.homeWorth.R;

/**
 * this class defines the list item for load more
 */
public class LoadMoreHolder extends RecyclerView.ViewHolder {
  RelativeLayout container;

  public LoadMoreHolder(View view) {
    super(view);
    container = (RelativeLayout) view.findViewById(R.id.cv);
    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.propnews_progressbar);
    progressBar.setVisibility(View.VISIBLE);
    // The width matches the parent and the height is a fixed 200 pixels, not density-scaled, and
    // these params replace the container's inflated layout params.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 200);
    container.setLayoutParams(layoutParams);
  }
}
