package com.cybenia.teldania.partner.model;

import java.io.Serializable;

/**
 * A facility of a partner. fontCode names its Iconify icon.
 */
public class Facility implements Serializable {
    private String name;
    private String fontCode;

    public String getName() {
        return name;
    }

    public String getFontCode() {
        return fontCode;
    }
}
