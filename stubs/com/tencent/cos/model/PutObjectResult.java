// Stand-in for Tencent COS v4 (com.tencent.cos.model.PutObjectResult), written from the app's
// callers: the url the uploaded file is served from.
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
    public String source_url;
}
