// Stand-in for the Umeng social SDK: the kind of controller asked for.
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
