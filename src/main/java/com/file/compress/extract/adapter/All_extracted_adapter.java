/*
 * Binds Data_fatcher_holder entries to RecyclerView rows, setting a name, a size or child count,
 * and an icon on each one. The icon comes from a chain of extension checks on the file name, and
 * after that the file type can override it. When the "id_icon" preference is 1, the adapter also
 * reads the file from disk and shrinks it to a 64-pixel-high thumbnail; if that fails, it falls
 * back to the chosen icon. Clicks land on the whole row view, and the item bound to it is kept in
 * the row's tag.
 */
package com.file.compress.extract.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.file.compress.extract.R;
import com.file.compress.extract.holder.Data_fatcher_holder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the other list adapter, rows here have no separate menu button: each whole row carries
 * the single listener.
 */
public class All_extracted_adapter extends RecyclerView.Adapter<All_extracted_adapter.ViewHolder> {

    byte[] imageData = null;
    View rootView;
    int iconId;
    Bitmap imageBitmap;
    /**
     * This is the target height in pixels for thumbnails; the width is derived from the image's
     * aspect ratio at bind time.
     */
    final int THUMBNAIL_SIZE = 64;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private List<Data_fatcher_holder> mFileInfoList;
    private View.OnClickListener mItemClickListener;
    /**
     * Read by index in onBindViewHolder: 0 to 13 each map to one drawable, and 14 to 21 form the
     * image group. Reordering the entries changes which files are treated as images.
     */
    private static final String[] ARCHIVE_ARRAY = {
            "pdf",
            "doc",
            "docx",
            "ppt",
            "pptx",
            "txt",
            "apk",
            "xlsx",
            "xls",
            "odt",
            "rtf",
            "psd",
            "mp4",
            "mp3",
            "bmp",
            "eps",
            "jpg",
            "pict",
            "png",
            "psd",
            "psd",
            "gif",
    };
    private Activity mActivity;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView fileName;
        TextView subCount;

        public ViewHolder(View parent) {
            super(parent);
            icon = parent.findViewById(R.id.file_item_icon);
            fileName = parent.findViewById(R.id.file_item_name);
            subCount = parent.findViewById(R.id.file_sub_count);

        }
    }

    /**
     * Starts with an empty list, so getItemCount is 0 until setDataList is called.
     */
    public All_extracted_adapter(Activity activity, View.OnClickListener clickListener, View.OnClickListener menuListener) {
        mActivity = activity;
        mItemClickListener = clickListener;
        mFileInfoList = new ArrayList<>();
    }

    @Override
    public All_extracted_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.recycler_item, parent, false);
        // Set once per inflated row, so recycled rows keep the listener and only their tag changes
        // on each bind.
        rootView.setOnClickListener(mItemClickListener);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        Data_fatcher_holder fileInfo = mFileInfoList.get(position);
        SharedPreferences prefs = mActivity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The preference is read on every bind, so a change shows up as soon as rows are rebound.
        // It defaults to 0 when the key has never been written.
        int id_icon = prefs.getInt("id_icon", 0);
        // This local variable hides the field of the same name; only this value reaches the
        // setImageResource calls below.
        int iconId = R.drawable.other;
        // A recycled row may still wait on a Glide load for its previous file.
        Glide.clear(holder.icon);
        // Matching uses case-sensitive endsWith with no dot check, and only the first match in the
        // chain applies.
        if (fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[0])) {

            iconId = R.drawable.pdf;
        } else if (fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[1])) {

            iconId = R.drawable.doc;
        } else if (fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[2])) {

            iconId = R.drawable.docx;
        } else if (fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[3])) {

            iconId = R.drawable.ppt;
        } else if (fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[4])) {

            iconId = R.drawable.pptx;
        } else if (fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[5])) {

            iconId = R.drawable.txt;
        } else if (fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[6])) {

            iconId = R.drawable.apps;
        } else if (fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[7])) {

            iconId = R.drawable.xlsx;
        } else if (fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[8])) {

            iconId = R.drawable.xls;
        } else if (fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[9])) {

            iconId = R.drawable.otd;
        } else if (fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[10])) {

            iconId = R.drawable.rtf;
        } else if (fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[11])) {

            iconId = R.drawable.psd;
        } else if (fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[12])) {

            iconId = R.drawable.mp4;
        } else if (fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[13])) {

            iconId = R.drawable.mp3;
        } else

        if (fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[14])
                || fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[15])
                || fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[16])
                || fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[17])
                || fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[18])
                || fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[19])
                || fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[20])
                || fileInfo.getFileName().endsWith(ARCHIVE_ARRAY[21])) {

            // For image extensions this sets holder.icon straight away. The id_icon == 1 block
            // below then sets holder.icon again, and when id_icon is not 1 the final
            // setImageResource(iconId) replaces it.
            if (id_icon == 1) {
                Glide.with(mActivity).load(fileInfo.getFilePath()).centerCrop()
                        .placeholder(R.drawable.jpg).into(holder.icon);
            } else {
                holder.icon.setImageResource(R.drawable.other);
            }
        }

        // Decodes the whole file at full size into the imageBitmap field. When the file is missing
        // or is not an image, decodeStream gets null or fails, and imageBitmap is null.
        if (id_icon == 1) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(fileInfo.getFilePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            imageBitmap = BitmapFactory.decodeStream(fis);
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Folder and archive types override any extension match.
        switch (fileInfo.getFileType()) {
            case folderEmpty:
                iconId = R.drawable.icon_folder_empty;
                break;
            case folderFull:
                iconId = R.drawable.icon_folder_full;
                break;
            case filearchive:
                iconId = R.drawable.rar;
                break;
            default:
                break;
        }
        if (fileInfo.isFolder()) {
            holder.subCount.setText(mActivity.getString(R.string.items, fileInfo.getSubCount()));
        } else {
            holder.subCount.setText(Formatter.formatFileSize(mActivity, fileInfo.getFileLength()));
        }
        // The row's click listener can read the bound item back from this tag.
        holder.itemView.setTag(fileInfo);
        holder.fileName.setText(fileInfo.getFileName());
        if (id_icon == 1) {
            // Scale the decoded image to a thumbnail of fixed height; falls back to the type icon on failure
            try {
                // A null imageBitmap throws here, which the catch turns into the type icon.
                float imgWidth = imageBitmap.getWidth();
                float imgHeight = imageBitmap.getHeight();
                float imgRatio = imgWidth / imgHeight;
                // Keeps the aspect ratio at a fixed height. For example, 640x480 gives a ratio of
                // 1.333 and a 85x64 thumbnail, while 480x640 gives 48x64.
                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, (int) (imgRatio * THUMBNAIL_SIZE), THUMBNAIL_SIZE, false);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Re-encodes the thumbnail as JPEG at full quality. The bytes are stored in
                // imageData, and the shown image is the scaled Bitmap itself.
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                imageData = stream.toByteArray();

                holder.icon.setImageBitmap(imageBitmap);

            } catch (Exception e) {
                holder.icon.setImageResource(iconId);
            }

        } else {
            holder.icon.setImageResource(iconId);
        }

    }

    @Override
    public int getItemCount() {
        return mFileInfoList.size();
    }

    /**
     * Holds a reference to the caller's list and redraws every row.
     */
    public void setDataList(List<Data_fatcher_holder> list) {
        this.mFileInfoList = list;
        notifyDataSetChanged();
    }
}
