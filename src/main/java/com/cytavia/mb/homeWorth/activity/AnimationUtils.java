/*
 * Slides a RecyclerView row into place vertically, starting 300 pixels below or above its resting
 * position and settling at zero over 200 ms.
 */
package com.cytavia.mb.homeWorth.activity;

import android.animation.ObjectAnimator;

import androidx.recyclerview.widget.RecyclerView;

public class AnimationUtils {

    public static void animate(RecyclerView.ViewHolder viewHolder, boolean goesDown) {

        ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(viewHolder.itemView, "translationY", goesDown == true ?
                300 : -300, 0);
        animatorTranslateY.setDuration(200);

        animatorTranslateY.start();
    }
}
