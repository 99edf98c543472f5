/*
 * The password kinds that a grid password view can be switched between.
 */
package com.teldania.golf.gridPasswordView;

public enum PasswordType {

    /** 数字密码 */
    NUMBER,

    /** 普通文本 */
    TEXT,

    /** 可见文本 */
    TEXTVISIBLE,

    TEXTWEB
}
