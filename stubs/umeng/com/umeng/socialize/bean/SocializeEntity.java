// Stand-in for the Umeng social SDK: the share record handed to listeners (none is ever made).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
