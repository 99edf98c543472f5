package com.test.www;

/**
 * The crop page for square pictures such as team logos (picker action "6"); it crops like
 * {@link PictureActivity}.
 */
public class RectPictureActivity extends PictureActivity {
}
