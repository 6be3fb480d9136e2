package app.cards2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.models.Image;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import net.BravaTix.R;

/**
 * Shows the album's images. The list is kept as passed in, so later changes to it need a notify
 * call.
 */
public final class ImageAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ArrayList<Image> images;
    public final AlbumCard owner;

    public ImageAdapter(AlbumCard albumCard, Activity activity, ArrayList<Image> images) {
        this.owner = albumCard;
        this.context = activity;
        this.images = images;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.images.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false takes its layout params without attaching the view;
        // RecyclerView attaches it.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_album_image, parent, false);
        ImageViewHolder viewHolder = new ImageViewHolder(view);
        if (view != null) {
            viewHolder.imageView = (ImageView) view.findViewById(R.id.album_image);
        }
        return viewHolder;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        Image image = this.images.get(position);
        String uri = null;
        try {
            // If mUri is null this throws. The exception is printed and nothing is loaded for the
            // row.
            uri = image.mUri.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri != null) {
            // The URI string is used as a local file path.
            Glide.with(AlbumCard.getCardActivity(this.owner)).load(new File(uri)).apply(new RequestOptions().override(Integer.MIN_VALUE, Integer.MIN_VALUE).placeholder(R.drawable.album_image_placeholder)).into(imageHolder.imageView);
        }
    }
}
