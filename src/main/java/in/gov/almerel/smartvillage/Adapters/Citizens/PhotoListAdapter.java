/*
 * Shows a list of FileInfo entries as circular thumbnails, each labelled with a spaced-out form of
 * the file's type. onBindViewHolder builds a URL from the devUrlstaging string plus the file path
 * and picks a branch by the text after the last dot. It loads the image or a document icon with
 * Glide and sets a click handler that either opens ViewManager type 13 with the URL and label or
 * hands the URL to another app. hideName is fixed at construction and only hides the label.
 */
package in.gov.almerel.smartvillage.Adapters.Citizens;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.abdularis.civ.CircleImageView;

import in.gov.almerel.smartvillage.R;
import in.gov.almerel.smartvillage.Utils.AppConstants;
import in.gov.almerel.smartvillage.ViewManager;
import in.gov.almerel.smartvillage.model.FileInfo;

import java.util.List;

public final class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.PhotoViewHolder> {

    private Context context;
    private List<FileInfo> items;
    /**
     * When true, every label is set to GONE; nothing sets it back to VISIBLE, which works because
     * the flag never changes after construction.
     */
    private boolean hideName = false;

    public PhotoListAdapter(Context context, List<FileInfo> items, boolean hideName) {
        this.context = context;
        this.items = items;
        this.hideName = hideName;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_photoslist, parent, false);
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int index) {
        FileInfo info = items.get(index);
        // Inserts a space before each capital letter that follows a character other than an
        // underscore, so SitePhoto becomes Site Photo while Site_Photo stays as is; a null
        // fileType throws NullPointerException here.
        String fileName = info.fileType.replaceAll("([^_])([A-Z])", "$1 $2");
        if (hideName)
            holder.fileName.setVisibility(View.GONE);
        // The text is set even when the label is hidden.
        holder.fileName.setText(fileName);
        // Rows with no path get no image request and no click listener; a reused holder drops the
        // earlier row's request, image and listener and shows the layout's loading image.
        if (info.filePath != null) {
            String imagePath = context.getResources().getString(R.string.devUrlstaging) + info.filePath;
            // The dot is searched for in the whole URL, base included, and the extension keeps it
            // and is compared case-sensitively, so photo.PNG falls to the default branch; a URL
            // with no dot at all makes substring(-1) throw StringIndexOutOfBoundsException.
            String extension = imagePath.substring(imagePath.lastIndexOf("."));
            // Built for every row but used only by the default branch, where the system picks an
            // app for the URL; if none can take it, startActivity throws
            // ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(imagePath));
            switch (extension) {
                // .png is the only branch that passes the file's coordinates on; .jpeg and .jpg
                // open the same ViewManager screen without them.
                case ".png":
                    // centerCrop fills the circle, the loading image shows until the load ends,
                    // and dontAnimate skips the fade; the URL built here equals imagePath.
                    Glide.with(context).load(context.getResources().getString(R.string.devUrlstaging) + info.filePath).apply(new RequestOptions().centerCrop().placeholder(R.drawable.loading_n).dontAnimate()).into(holder.photo);
                    holder.photo.setOnClickListener(v -> openFileWithLocation(imagePath, fileName, info, v));
                    break;
                case ".jpeg":
                    Glide.with(context).load(context.getResources().getString(R.string.devUrlstaging) + info.filePath).apply(new RequestOptions().centerCrop().placeholder(R.drawable.loading_n).dontAnimate()).into(holder.photo);
                    holder.photo.setOnClickListener(v -> openFile(imagePath, fileName, v));
                    break;
                case ".jpg":
                    Glide.with(context).load(context.getResources().getString(R.string.devUrlstaging) + info.filePath).apply(new RequestOptions().centerCrop().placeholder(R.drawable.loading_n).dontAnimate()).into(holder.photo);
                    holder.photo.setOnClickListener(v -> openDocument(imagePath, fileName, v));
                    break;
                default:
                    // Loads the bundled ic_docs drawable instead of the remote file, so every
                    // other extension shows a generic icon.
                    Glide.with(context).load(R.drawable.ic_docs).apply(new RequestOptions().centerCrop().placeholder(R.drawable.loading_n).dontAnimate()).into(holder.photo);
                    holder.photo.setOnClickListener(v -> startIntent(intent, v));
                    break;
            }
            Log.d("extension", extension);
        } else {
            Glide.with(context).clear(holder.photo);
            holder.photo.setImageResource(R.drawable.loading_n);
            holder.photo.setOnClickListener(null);
        }
    }

    private void startIntent(Intent intent, View v) {
        context.startActivity(intent);
    }

    /**
     * openFile and openDocument build identical intents; the extension only decides which one is
     * called.
     */
    private void openFile(String path, String fileName, View v) {
        context.startActivity(new Intent(context, ViewManager.class)
                .putExtra(AppConstants.typeKey, 13)
                .putExtra("uri", path)
                .putExtra("info", fileName)
        );
    }

    /**
     * The extra keys lattitude and longitude are read by name by the receiving screen, so they
     * must keep this exact spelling.
     */
    private void openFileWithLocation(String path, String fileName, FileInfo file, View v) {
        context.startActivity(new Intent(context, ViewManager.class)
                .putExtra(AppConstants.typeKey, 13)
                .putExtra("uri", path)
                .putExtra("info", fileName)
                .putExtra("lattitude", file.fileLat)
                .putExtra("longitude", file.fileLong)
        );
    }

    private void openDocument(String path, String fileName, View v) {
        context.startActivity(new Intent(context, ViewManager.class)
                .putExtra(AppConstants.typeKey, 13)
                .putExtra("uri", path)
                .putExtra("info", fileName)
        );
    }

    /**
     * The list is stored as passed in, so outside changes to it count here once the adapter is
     * notified.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * photo is a CircleImageView, so every thumbnail and the icon are clipped to a circle.
     */
    final class PhotoViewHolder extends RecyclerView.ViewHolder {
        CircleImageView photo;
        TextView fileName;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.imgPhotos);
            fileName = itemView.findViewById(R.id.txtFileName);
        }
    }
}
