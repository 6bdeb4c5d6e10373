// Stand-in for Tiny (com.zxy.tiny.callback.FileCallback), written from the app's callers: gets the
// compressed file's path, on the main thread.
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile);
}
