/*
 * Lists one folder as a scrolling list of entries and lets the user walk down into sub-folders.
 * onCreate reads the path and mode extras, wraps each entry of that folder in a
 * Data_fatcher_holder, and hands the list to the adapter the mode selects, passing the activity in
 * as its click listener. onClick expects the clicked view's tag to hold that entry's
 * Data_fatcher_holder. For folders it starts a new MainActivity with the same mode, so each level
 * opened is one more activity on the back stack.
 */
package com.file.compress.extract;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.compress.extract.adapter.All_compress_adapter;
import com.file.compress.extract.adapter.All_extracted_adapter;
import com.file.compress.extract.holder.Data_fatcher_holder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the folder named by the "path" extra (the external storage root by default) through
 * All_compress_adapter, or through All_extracted_adapter when the "extracted" extra is set.
 * Tapping a folder opens it in a new MainActivity.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_EXTRACTED = "extracted";

    private boolean mExtracted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (path == null) {
            // A launch without the path extra, such as a plain start of the app, lists the storage
            // root.
            path = Environment.getExternalStorageDirectory().getPath();
        }
        mExtracted = getIntent().getBooleanExtra(EXTRA_EXTRACTED, false);

        List<Data_fatcher_holder> list = new ArrayList<>();
        // listFiles returns null for a missing path, a plain file or an unreadable folder, and the
        // list then stays empty. Entries keep whatever order listFiles gives, since nothing here
        // sorts them.
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                list.add(new Data_fatcher_holder(file));
            }
        }

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if (mExtracted) {
            All_extracted_adapter adapter = new All_extracted_adapter(this, this, this);
            recyclerView.setAdapter(adapter);
            adapter.setDataList(list);
        } else {
            All_compress_adapter adapter = new All_compress_adapter(this, this, this);
            recyclerView.setAdapter(adapter);
            adapter.setDataList(list);
        }
        setContentView(recyclerView);
    }

    @Override
    public void onClick(View view) {
        // Throws if the clicked view carries no tag or a tag of another type, so every clickable
        // view the adapters bind must be tagged with its entry.
        Data_fatcher_holder fileInfo = (Data_fatcher_holder) view.getTag();
        if (fileInfo.isFolder()) {
            // The mode travels with the path, so a folder opened from the extracted list is listed
            // by All_extracted_adapter again.
            startActivity(new Intent(this, MainActivity.class)
                    .putExtra(EXTRA_PATH, fileInfo.getFilePath())
                    .putExtra(EXTRA_EXTRACTED, mExtracted));
        }
    }
}
