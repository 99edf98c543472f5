/*
 * Holds one tour product as read-only data, with its price kept exact as a BigDecimal.
 */
package com.cybenia.teldania.common.model;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * A tour product. button holds "status" (Boolean) and "text" for the inquiry button.
 */
public class Tour extends BaseModel {

    private int id;
    private String name;
    /**
     * Null when the data has no price, as for any unset object field.
     */
    private BigDecimal price;
    private List<Picture> pictures;
    /**
     * Values come as Object, so callers cast; a missing "status" key yields null, which throws if
     * unboxed straight to boolean.
     */
    private Map<String, Object> button;
    private boolean isAt_top;
    private String news_url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public Map<String, Object> getButton() {
        return button;
    }

    public boolean isAt_top() {
        return isAt_top;
    }

    public String getNews_url() {
        return news_url;
    }
}
