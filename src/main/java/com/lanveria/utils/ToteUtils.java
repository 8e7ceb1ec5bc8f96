package com.lanveria.utils;

import java.io.File;

/**
 * Helpers for finding the files that data is loaded from.
 */
public class ToteUtils 
{
    /**
     * This gives the path of a file, relative to the working directory or absolute.
     * @param file the file.
     * @return the absolute path where the file is there, else the path as given.
     */
    public static String getFilePath(String file)
    {
        return getFilePath("", file);
    }
    
    /**
     * This gives the path of a file in a folder.
     * @param folder the folder holding the file; when empty, the working directory.
     * @param file the file within the folder.
     * @return the absolute path where the file is there, else the path as given, which may then 
     * name a classpath resource.
     */
    public static String getFilePath(String folder, String file)
    {
        // A null parent resolves the file against the working directory. An empty parent string
        // would resolve it against the root of the file system instead.
        File f = new File(folder == null || folder.isEmpty() ? null : folder, file);
        // Only an existing file gets an absolute path. Otherwise the relative path is kept, so it
        // can still name a classpath resource.
        return f.exists() ? f.getAbsolutePath() : f.getPath();
    }
}
