/*
 * Supplies thumbnail tasks to the CachingLoader base. The base calls findTask with a key and
 * parameters. That call is routed to loadThumb, which returns a new AlbumThumbTask for album
 * parameters. The stored Context is exposed through getContext.
 */
package com.garvonor.photovalut.albumui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.garvonor.photovalut.lib.loader.Cache;
import com.garvonor.photovalut.lib.fifo.CachingLoader;
import com.garvonor.photovalut.lib.fifo.FifoLoader;
import com.garvonor.photovalut.model.AlbumModel;

public final class AlbumThumbLoader extends CachingLoader {

  private final Context context;
  public AlbumThumbLoader(Context context) {
    super(0, false, null, 7, null);
    this.context = context;
  }

    /**
     * The key plays no part in choosing the task; params that are not an AlbumModel throw
     * IllegalArgumentException.
     */
    public final FifoLoader<Integer, Drawable> loadThumb(int key, Object params) {
        FifoLoader<Integer, Drawable> task;
        if (params instanceof AlbumModel) {
            task = new AlbumThumbTask();
        } else {
            throw new IllegalArgumentException("params must be AlbumModel");
        }

        return task;
    }

  @Override
  public Cache findTask(Object key, Object params) {
    return loadThumb(((Number) key).intValue(), params);
  }

  public final Context getContext() {
    return context;
  }


}
