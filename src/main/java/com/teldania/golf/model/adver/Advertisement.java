/*
 * Holds one advertisement's title, skip flag, link and picture path as strings, stored unchanged
 * with no parsing. isSkip stays as text, so callers compare it against a string rather than
 * reading a boolean. Any other value, or null, is simply kept.
 */
package com.teldania.golf.model.adver;

import java.io.Serializable;

/**
 * An advertisement of the home tab; isSkip "true" opens its link with its title.
 */
public class Advertisement implements Serializable {
    private String title;
    private String isSkip;
    private String link;
    private String mainPicturePath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsSkip() {
        return isSkip;
    }

    public void setIsSkip(String isSkip) {
        this.isSkip = isSkip;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMainPicturePath() {
        return mainPicturePath;
    }

    public void setMainPicturePath(String mainPicturePath) {
        this.mainPicturePath = mainPicturePath;
    }
}
