/*
 * Callback passing a result, a byte array, an error code and a download state.
 */
package cn.calmelio.interfaces;

public interface ICustomDownFileListener {
    void onCustomListener(int result,byte[] inputStream,int errorCode, int downState);
}
