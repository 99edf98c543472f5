/*
 * Plain holder for a named list of images. count starts at 0 and is never derived from imageList.
 */
package com.teldania.golf.model;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
