// Stand-in for the Baidu location SDK: the options of a location request.
package com.baidu.location;

public class LocationClientOption {

    private boolean openGps;
    private String addrType;
    private String coorType;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
