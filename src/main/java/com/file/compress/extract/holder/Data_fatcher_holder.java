/*
 * Describes one folder entry for display. The folder flag, child count and type are read once in
 * the constructor, while name, path and length are read from the File on every call.
 */
package com.file.compress.extract.holder;

import java.io.File;

/**
 * One entry of a listed folder: a file or a sub-folder, with what the adapters show of it.
 */
public class Data_fatcher_holder {

    public enum FileType {
        folderEmpty,
        folderFull,
        filearchive,
        fileOther,
    }

    private final File mFile;
    private final boolean mFolder;
    private final int mSubCount;
    private final FileType mFileType;

    public Data_fatcher_holder(File file) {
        mFile = file;
        mFolder = file.isDirectory();
        // File.list returns null for an unreadable folder, so such a folder counts 0 children and
        // is typed folderEmpty.
        String[] children = mFolder ? file.list() : null;
        mSubCount = children == null ? 0 : children.length;
        String name = file.getName();
        if (mFolder) {
            mFileType = mSubCount == 0 ? FileType.folderEmpty : FileType.folderFull;
        } else if (name.endsWith(".zip") || name.endsWith(".rar") || name.endsWith(".7z")) {
            mFileType = FileType.filearchive;
        } else {
            mFileType = FileType.fileOther;
        }
    }

    public String getFileName() {
        return mFile.getName();
    }

    public String getFilePath() {
        return mFile.getPath();
    }

    public long getFileLength() {
        // This is read from disk on each call, and File.length gives 0 for a file that no longer
        // exists.
        return mFile.length();
    }

    public int getSubCount() {
        return mSubCount;
    }

    public boolean isFolder() {
        return mFolder;
    }

    public FileType getFileType() {
        return mFileType;
    }
}
