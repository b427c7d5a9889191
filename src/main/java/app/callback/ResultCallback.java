/*
 * Callback that receives one asynchronous result, such as a dialog choice or a resolved address.
 */
package app.callback;

/**
 * 对话框、解析地址等异步结果的统一回调
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
