// Stand-in for the Baidu location SDK: receives location answers.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
