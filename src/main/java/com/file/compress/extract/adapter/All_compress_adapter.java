/*
 * Builds the rows of a RecyclerView that lists files and folders from Data_fatcher_holder items.
 * Each bind picks a drawable from the file's extension and type, shows either a child count or a
 * formatted size, and tags the row and its menu button with the item so one shared click listener
 * can tell which entry was tapped. The int "id_icon" in the "MyPrefsFile" preferences is read
 * again on every bind. It can switch the fallback icon, or replace the icon with an image loaded
 * by Glide from the file path. The list is empty until setDataList supplies one.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.file.compress.extract.R;
import com.file.compress.extract.holder.Data_fatcher_holder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a single list reference and a single click listener, so every row created by this adapter
 * reports taps to the same handler.
 */
public class All_compress_adapter extends RecyclerView.Adapter<All_compress_adapter.ViewHolder> {

    byte[] imageData = null;
    View rootView;
    Bitmap imageBitmap;
    final int THUMBNAIL_SIZE = 64;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Starts empty in the constructor and is later replaced as a whole by setDataList;
     * getItemCount and onBindViewHolder both read it by position.
     */
    private List<Data_fatcher_holder> mFileInfoList;
    private View.OnClickListener mItemClickListener;
    /**
     * onBindViewHolder reads these by index (0 is pdf, 11 is psd), so inserting or reordering
     * entries changes which drawable each extension gets.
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
    };
    private Activity mActivity;


    /**
     * Looks up its views once per inflated row, so later binds only update text, tags and images.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView fileName;
        TextView subCount;
        ImageView menu;
        RelativeLayout item;

        public ViewHolder(View parent) {
            super(parent);
            icon = parent.findViewById(R.id.file_item_icon);
            fileName = parent.findViewById(R.id.file_item_name);
            subCount = parent.findViewById(R.id.file_sub_count);
            menu = parent.findViewById(R.id.menu);
            item = parent.findViewById(R.id.item);
            // The menu button and the row body share one listener; each is tagged with the same
            // Data_fatcher_holder on bind.
            menu.setOnClickListener(mItemClickListener);
            item.setOnClickListener(mItemClickListener);

        }
    }

    public All_compress_adapter(Activity activity, View.OnClickListener clickListener, View.OnClickListener menuListener) {
        mActivity = activity;
        mItemClickListener = clickListener;
        // An empty list makes getItemCount return 0 until setDataList is called.
        mFileInfoList = new ArrayList<>();
    }

    @Override
    public All_compress_adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.recycler_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Data_fatcher_holder fileInfo = mFileInfoList.get(position);
        int iconId = R.drawable.other;
        SharedPreferences prefs = mActivity.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Returns 0 when the key has never been written, so neither fallback branch below fires
        // and the default icon stays.
        int id_icon = prefs.getInt("id_icon", 0);
        // Sets a fallback only: a matching extension or a folder or archive type replaces it
        // further down. With id_icon 2, "clip.pdf" still shows the pdf icon and "notes" shows mp4.
        if (id_icon == 2) {

            iconId = R.drawable.mp4;
        }

        if (id_icon == 3) {

            iconId = R.drawable.mp3;
        }

        // endsWith is case-sensitive and does not require a dot, so "A.PDF" keeps the fallback
        // icon and "mypdf" gets the pdf icon. Because the checks are chained, only the first match
        // counts.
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
        }
        // Opens the file at the item's path and decodes it into imageBitmap. When the file is
        // missing, fis stays null, and the stream is closed only when it was opened.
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
        // Runs after the extension checks, so an empty folder, a full folder or an archive shows
        // its type icon whatever its name ends with.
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
        // Folders show the child count formatted into R.string.items; files show their byte length
        // converted by Formatter into a readable size.
        if (fileInfo.isFolder()) {
            holder.subCount.setText(mActivity.getString(R.string.items, fileInfo.getSubCount()));
        } else {
            holder.subCount.setText(Formatter.formatFileSize(mActivity, fileInfo.getFileLength()));
        }

        // The click listener receives these views and can read the bound item back from getTag.
        holder.item.setTag(fileInfo);
        holder.menu.setTag(fileInfo);
        holder.fileName.setText(fileInfo.getFileName());

        // In this mode the iconId chosen above is ignored: Glide loads the file path,
        // centre-cropped, and shows the jpg drawable while it waits.
        if (id_icon == 1) {
            Glide.with(mActivity).load(fileInfo.getFilePath()).centerCrop()
                    .placeholder(R.drawable.jpg).into(holder.icon);
        } else {
            holder.icon.setImageResource(iconId);
        }
    }

    @Override
    public int getItemCount() {
        return mFileInfoList.size();
    }

    /**
     * Keeps the caller's list itself, without copying it, and redraws every row, so changes the
     * caller makes to the list later appear after the next notify.
     */
    public void setDataList(List<Data_fatcher_holder> list) {
        this.mFileInfoList = list;
        notifyDataSetChanged();
    }
}
