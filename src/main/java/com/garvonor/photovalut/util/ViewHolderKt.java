/*
 * Unchecked cast of a view looked up in the holder's item view; it gives null for a missing id,
 * and a wrong type fails only where the caller uses the result.
 */
package com.garvonor.photovalut.util;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public final class ViewHolderKt {

  public static final <T extends View> T findView(RecyclerView.ViewHolder receiver, int viewId) {
    View findViewById = receiver.itemView.findViewById(viewId);
    return (T) findViewById;
  }
  
}
