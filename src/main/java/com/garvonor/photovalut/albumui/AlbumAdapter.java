/*
 * RecyclerView adapter that shows each album's name with a thumbnail loaded asynchronously, and
 * reports taps. Binding starts a request through AlbumThumbLoader.loadAsync and keeps the returned
 * LoaderQuery on the holder. Recycling cancels that query and clears it. A tap looks up the album
 * at the holder's adapter position and passes its name, together with this adapter's mode string,
 * to the AlbumClickListener.
 */
package com.garvonor.photovalut.albumui;

import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvonor.photo.vault.R;
import com.garvonor.photovalut.lib.loader.LoaderQuery;
import com.garvonor.photovalut.lib.loader.LoaderResult;
import com.garvonor.photovalut.model.AlbumModel;
import com.garvonor.photovalut.ui.FadeInImageView;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class AlbumAdapter<T extends AlbumModel> extends RecyclerView.Adapter {

    /**
     * The list is held as given, not copied, so the caller's later changes show through and need
     * the usual notify calls.
     */
    private final ArrayList<T> albums;
    private final AlbumClickListener listener;
    /**
     * Not read by the adapter itself; it is forwarded unchanged with every click.
     */
    private final String mode;
    private final AlbumThumbLoader thumbLoader;


    public AlbumAdapter(ArrayList<T> albumList, AlbumClickListener listener, String mode, AlbumThumbLoader thumbLoader) {
        super();
        this.albums = albumList;
        this.listener = listener;
        this.mode = mode;
        this.thumbLoader = thumbLoader;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, and createHolder inflates the same layout whatever
        // viewType it receives.
        return 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Recycling stops a pending thumbnail load, so a result meant for this row is not
        // delivered after the row shows another album.
        unbindHolder((AlbumViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindHolder((AlbumViewHolder) holder, position);
    }

    /**
     * A holder with no request is tolerated, and the field is nulled either way.
     */
    public void unbindHolder(AlbumAdapter<T>.AlbumViewHolder holder){
        LoaderQuery request = holder.getRequest();
        if(request != null) {
            request.cancel("Unbound");
        }
        holder.setRequest(null);
    }

    public void bindHolder(AlbumAdapter<T>.AlbumViewHolder albumViewHolder, int position) {
        T albumModel = this.albums.get(position);
        albumViewHolder.bind(albumModel);
    }

    public AlbumAdapter<T>.AlbumViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_sheet_album, parent, false);
        AlbumViewHolder holder = new AlbumViewHolder(view);
        return holder;
    }


    public final class AlbumViewHolder  extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final FadeInImageView imageView;
        private LoaderQuery<?, ?, ?> request;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.i_bs_album_name);
            this.imageView = itemView.findViewById(R.id.i_bs_album_image);
            // Clips the image to the view's outline, so the thumbnail follows the shape of the
            // view's background.
            this.imageView.setClipToOutline(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    AlbumClickListener clickListener = AlbumAdapter.this.listener;
                    // With no listener set, taps are ignored.
                    if (clickListener != null) {
                        clickListener.onAlbumClick((AlbumAdapter.this.albums.get(AlbumViewHolder.this.getAdapterPosition())).getName(), mode);
                    }

                }
            });
        }

        public final FadeInImageView getImageView() {
            return this.imageView;
        }

        public final LoaderQuery<?, ?, ?> getRequest() {
            return this.request;
        }

        public final void bind(T albumModel) {
            this.nameView.setText(albumModel.getName());
            // Clears the previous drawable so a reused row shows no other album's thumbnail while
            // the new one loads.
            this.imageView.setImageDrawable(null);
            // The adapter position is the cache key and the album is the task parameter; the
            // callback gets back the holder and the LoaderResult.
            this.request = AlbumAdapter.this.thumbLoader.loadAsync(getAdapterPosition(), this, albumModel, new Function2() {

                @Override
                public Unit invoke(Object p1, Object p2) {
                    this.invoke((AlbumViewHolder) p1, (LoaderResult) p2);
                    return Unit.INSTANCE;
                }

                public final void invoke(AlbumViewHolder holder, LoaderResult result) {
                    // The result is cast to Drawable, and its freshness flag is passed along to
                    // setImageDrawableAnimated.
                    holder.getImageView().setImageDrawableAnimated((Drawable) result.getResult(), result.getInfo().isFresh());
                }
            });
        }

        public final void setRequest(LoaderQuery<?, ?, ?> request) {
            this.request = request;
        }
    }
}
