// Stand-in for Tencent COS v4 (com.tencent.cos.COSClientConfig), written from the app's callers:
// the client settings (only the region is set).
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

public class COSClientConfig {

    private COSEndPoint endPoint = COSEndPoint.COS_GZ;

    public void setEndPoint(COSEndPoint endPoint) {
        this.endPoint = endPoint;
    }
}
