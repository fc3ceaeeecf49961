/*
 * Filename filter that accepts any entry whose name contains the given string anywhere in it. The
 * directory argument is ignored.
 */
package com.tencent.msdk.notice;

import java.io.File;
import java.io.FilenameFilter;

final class NoticePicNameFilter
        implements FilenameFilter
{
    final String fileNameString;

    NoticePicNameFilter(String fileNameString)
    {
        this.fileNameString = fileNameString;
    }

    public final boolean accept(File dir, String name)
    {
        return name.contains(this.fileNameString);
    }
}
