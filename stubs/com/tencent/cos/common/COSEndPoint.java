// Stand-in for Tencent COS v4 (com.tencent.cos.common.COSEndPoint), written from the app's
// callers: the storage region.
package com.tencent.cos.common;

public enum COSEndPoint {
    COS_GZ
}
