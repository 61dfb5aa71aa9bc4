/*
 * Fragment version of the numbered background-task flow: doBackground calls onPreExecute, then
 * gives BackgroundTask a worker runnable (sets busy, calls backgroundTask) and a completion
 * runnable (clears busy, calls backgroundTaskCompleted, then onPostExecute) along with the
 * main-thread Handler. Unlike the activity version, both hooks are empty by default, so no loading
 * indicator appears unless a subclass adds one. The dialog and toast helpers take their context
 * from the host activity, so they need the fragment to be attached.
 */
package com.ralrenor.control;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.ralrenor.core.BackgroundTask;
import com.ralrenor.core.BackgroundTaskRunnable;

/**
 * 基类Fragment
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Written on each doBackground call but never read here.
     */
    private int taskCode;//当前任务执行值
    private boolean busy;

    /**
     * 主线程Handler
     */
    protected final Handler handler = new Handler();

    // 判断是否正在执行后台任务
    public boolean isBusy() {
        return this.busy;
    }


    /**
     * 在UI线程执行任务之前的操作,可重写
     **/
    protected void onPreExecute(int code) {
    }

    /**
     * 在UI线程执行任务之后的操作,可重写
     **/
    protected void onPostExecute(int code) {
    }

    protected abstract void backgroundTask(int code);

    protected abstract void backgroundTaskCompleted(int code);




    /*
    * 在后台执行
    * */
    private final void runInBackThread(int code) {
        // Raised only when the worker body starts, so isBusy stays false during onPreExecute.
        this.busy = true;
        backgroundTask(code);
    }

    /*
    * 在UI线程执行
    * */
    private final void runInUIThread(int code) {
        this.busy = false;
        backgroundTaskCompleted(code);
        // Called after backgroundTaskCompleted, so subclass cleanup sees the task's results
        // already applied.
        this.onPostExecute(code);
    }


    /*
    * 统一异步任务模版,后台执行完成后在UI线程回调onPostExecute(code)
     * */
    protected final void doBackground(final int code) {
        this.taskCode = code;
        //执行前回调
        onPreExecute(code);

        //后台任务
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                runInBackThread(code);
            }
        };

        //后台任务执行完后，回到主线程执行的任务
        Runnable completedRunner = new Runnable() {
            @Override
            public void run() {
                runInUIThread(code);
            }
        };

        BackgroundTaskRunnable runnable = new BackgroundTaskRunnable(runner,
                completedRunner, handler);
        BackgroundTask task = new BackgroundTask();
        task.run(runnable);
    }

    // 网络连接错误对话框
    protected final void showNetworkError(boolean isHandle, final boolean isExit, final int code) {
        if (isHandle) {

            MessageBox.show(getContext(),
                    "错误", "访问网络出错，请您尝试重试~").setSureButton("再来一次")
                    .setCancelButton("取消")
                    .setOnMessageBoxClickListener(new MessageBox.OnMessageBoxClickListener() {
                        @Override
                        public void onSure() {

                            // Retry re-runs the same task code, so onPreExecute fires again for
                            // the new attempt.
                            doBackground(code);
                        }

                        @Override
                        public void onCancel() {
                            if (isExit) {
                                // Cancelling ends the whole process, not just this screen, and
                                // only when isExit was passed as true.
                                System.exit(0);
                            }

                        }

                    });
        } else {
            MessageBox.show(getContext(), "错误", "访问网络出错~");
        }

    }

    // 错误提示对话框
    protected final void showError(String message) {

        MessageBox.show(getContext(), "提示", message);

    }


    protected final void showToast(String message) {

        // Every call creates a new toast without cancelling the last one, so rapid calls queue up.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

    }
}
