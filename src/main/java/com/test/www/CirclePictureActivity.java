package com.test.www;

/**
 * The crop page for round pictures (avatars, picker actions "2" and "5"); it crops like
 * {@link PictureActivity}, and the round shape comes from the views that show the result.
 */
public class CirclePictureActivity extends PictureActivity {
}
