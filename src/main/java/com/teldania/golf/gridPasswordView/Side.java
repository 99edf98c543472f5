package com.teldania.golf.gridPasswordView;

/**
 * Each side carries a fixed int code: RIGHT is 0, LEFT is 1.
 */
public enum Side {

    /** 右位置 drawableRight */
    RIGHT(0),

    /** 左位置  DrawableLeft */
    LEFT(1);

    /** int值 */
    final int value;

    private Side(final int value) {
        this.value = value;
    }
}
