package com.lanveria.utils.files.copy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Copies a file, or a classpath resource where no file is at the source path, to a target file.
 */
public class Copy 
{
    /** the path of the file to copy. */
    private String source;
    
    /**
     * This sets the file to copy.
     * @param source the path of the file, or the name of a classpath resource.
     * @return itself
     */
    public Copy file(String source)
    {
        this.source = source;
        return this;
    }
    
    /**
     * This copies the file to the target.
     * @param target the path to copy to.
     * @param overwrite true to replace the target if it exists.
     * @throws IOException if the source can not be found or the copy fails.
     */
    public void to(String target, boolean overwrite) throws IOException
    {
        // Without REPLACE_EXISTING, Files.copy throws FileAlreadyExistsException when the target
        // exists.
        CopyOption[] options = overwrite ? new CopyOption[] {StandardCopyOption.REPLACE_EXISTING} : new CopyOption[0];
        // file must be called first. A file on disk wins over a classpath resource of the same
        // path.
        if(new File(source).isFile())
        {
            Files.copy(Paths.get(source), Paths.get(target), options);
            return;
        }
        // Resource names always use /, so the platform separator is swapped before the lookup.
        try(InputStream in = getClass().getClassLoader().getResourceAsStream(source.replace(File.separatorChar, '/')))
        {
            if(in == null)
            {
                throw new FileNotFoundException("no file or resource: " + source);
            }
            Files.copy(in, Paths.get(target), options);
        }
    }
}
