/*
 * Pairs background work with work to run afterwards through an Android Handler. BackgroundTask
 * calls run on a pool thread, then callBack, which posts the completion work to the handler's
 * thread.
 */
package com.ralrenor.travel.Tool;

import android.os.Handler;

public final class BackgroundTaskRunnable implements Runnable {
	// 后台工作
	private final Runnable backgroundWork;
	// 完成后的工作
	private final Runnable completedWork;
	// 回调的信号通道
	private final Handler callBackHandler;

	// 调用用户线程执行callback函数
	public final void callBack() {
		// Passing null for either the handler or the completion work makes callBack do nothing.
		if (callBackHandler != null && completedWork != null)
			callBackHandler.post(completedWork);
	}

	public BackgroundTaskRunnable(Runnable backgroundWork, Runnable completedWork, Handler callBackHandler) {
		this.backgroundWork = backgroundWork;
		this.completedWork = completedWork;
		this.callBackHandler = callBackHandler;
	}

	@Override
	public void run() {
        backgroundWork.run();
	}
}
