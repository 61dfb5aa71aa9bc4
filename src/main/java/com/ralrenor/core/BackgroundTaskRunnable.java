/*
 * Pairs work for a background thread with optional completion work and the Handler that should run
 * it. run() executes only the background part, and callBack() posts the completion to the
 * handler's thread.
 */
package com.ralrenor.core;

import android.os.Handler;

 /**
 * 
* @类型名称： BackgroundTaskRunnable   
* @描述： 设置后台线程工作类。<br/>
 */
public final class BackgroundTaskRunnable implements Runnable {
    private final Runnable backgroundWork;
    private final Runnable completedWork;
    private final Handler callBackHandler;

    public final void callBack() {
        // Does nothing if either the handler or the completion work is null, so both may be left
        // null.
        if (this.callBackHandler != null && this.completedWork != null) {
            this.callBackHandler.post(this.completedWork);
        }
    }

    /**
     * 创建一个后台线程
     * @param backgroundWork 在后台线程上执行的代码
     * @param completedWork 完成后通过 callBackHandler 执行的代码
     * @param callBackHandler 用于发布 completedWork 的处理程序（可以为空）
     */
    public BackgroundTaskRunnable(final Runnable backgroundWork,
            final Runnable completedWork, final Handler callBackHandler) {
        this.backgroundWork = backgroundWork;
        this.completedWork = completedWork;
        this.callBackHandler = callBackHandler;
    }

    @Override
    public void run() {
        this.backgroundWork.run();
    }
}
