/*
 * Callback reporting bytes read so far, total length and completion.
 */
package cn.calnelor.baselibrary.okhttp.progress;

public interface ProgressListener
{
    void update(long bytesRead, long contentLength, boolean done);
}
