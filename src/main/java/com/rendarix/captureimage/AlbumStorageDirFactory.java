package com.rendarix.captureimage;

import java.io.File;

abstract class AlbumStorageDirFactory
{
    /**
     * Implementations return the directory for the named album.
     */
    public abstract File getAlbumStorageDir(String albumName);
}
