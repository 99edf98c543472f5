/*
 * The operations a grid password view exposes: clearing, setting and reading the password,
 * controlling its visibility, registering a change listener and choosing a PasswordType.
 */
package com.teldania.golf.gridPasswordView;

interface PasswordView {

    /** 清空密码 */
    void clearPassword();

    /** 给密码框设置密码 */
    void setPassword(String password);

    /** 获取所输入的密码的字符串 */
    String getPassWord();

    /** 设置密码可见性 */
    void setPasswordVisibility(boolean visible);

    /** 切换密码可见性 */
    void togglePasswordVisibility();

    /** 设置密码输入监听 */
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

    /** 设置密码类型 */
    void setPasswordType(PasswordType passwordType);
}
