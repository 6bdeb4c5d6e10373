// Stand-in for Tencent COS v4 (com.tencent.cos.model.COSResult), written from the app's callers:
// the answer code (0 = ok) and message.
package com.tencent.cos.model;

public class COSResult {
    public int code;
    public String msg;
}
