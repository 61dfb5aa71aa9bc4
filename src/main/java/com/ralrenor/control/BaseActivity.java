/*
 * Base activity that runs numbered tasks off the main thread: doBackground records the code, calls
 * onPreExecute (by default a loading spinner), then hands a worker runnable and a completion
 * runnable plus the main-thread Handler to BackgroundTask. The worker sets busy and calls the
 * subclass's backgroundTask; the completion clears busy, calls backgroundTaskCompleted, then
 * onPostExecute, which by default closes the spinner. It also offers dialogs and toasts for
 * errors, optional back-key-to-home behaviour, cached view lookup, and hiding the soft keyboard
 * when the screen is touched.
 */
package com.ralrenor.control;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ralrenor.control.autoLayout.AutoLayoutActivity;
import com.ralrenor.control.progressHUD.KProgressHUD;
import com.ralrenor.core.BackgroundTask;
import com.ralrenor.core.BackgroundTaskRunnable;
import com.ralrenor.core.CoreConfig;

/**
 * 顶级基类Activity
 */
public abstract class BaseActivity extends AutoLayoutActivity {

    /**
     * 当前后台任务状态(忙/不忙)
     */
    private boolean busy;

    /**
     * 当前显示的Toast
     */
    private Toast toast;

    /**
     * 按返回键时是否回到桌面
     */
    private boolean backToDesktop = false;

    /**
     * 主线程Handler
     */
    protected final Handler handler = new Handler();

    /**
     * Caches views by id for getView, so repeated lookups skip findViewById.
     */
    private final SparseArray<View> viewHolder = new SparseArray<View>();
    /**
     * At most one loading HUD is held; it is null whenever none is showing.
     */
    private KProgressHUD progressHUD;
    /**
     * Set on each doBackground call, so it holds the code of the most recently started task.
     */
    public int taskCode;//当前任务执行值

    protected abstract void backgroundTask(int code);

    protected abstract void backgroundTaskCompleted(int code);

    // 显示Loading...
    protected final void showLoading() {
        // A second call while a HUD exists does nothing, so nested calls never stack spinners.
        if (progressHUD == null) {
            progressHUD = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setSize(100, 100);

            progressHUD.show();
        }

    }


    // 关闭Loading...
    protected final void loadingCompleted() {
        if (progressHUD != null) {

            if (progressHUD.isShowing())
                progressHUD.dismiss();
        }

        // Always cleared, so the next showLoading builds a fresh HUD.
        progressHUD = null;
    }


    // 设置按返回键时是否回到桌面
    protected final void setBackToDesktop(boolean back) {
        this.backToDesktop = back;
    }

    // 判断是否正在执行后台任务
    public boolean isBusy() {
        return this.busy;
    }

    private void runInBackThread(int code) {
        // Runs inside the worker runnable, so isBusy turns true only once the task body actually
        // starts.
        this.busy = true;
        backgroundTask(code);
    }

    private void runInUIThread(int code) {
        this.busy = false;
        backgroundTaskCompleted(code);

        // Runs after the subclass callback, so the spinner stays visible until
        // backgroundTaskCompleted has finished.
        this.onPostExecute(code);
    }

    protected void onPreExecute(int code) {
        showLoading();
    }

    protected void onPostExecute(int code) {
        loadingCompleted();
    }

    protected final void doBackground(final int code) {
        this.taskCode = code;
        //执行前回调,默认显示Loading
        this.onPreExecute(code);

        Runnable runner = new Runnable() {
            @Override
            public void run() {
                runInBackThread(code);
            }
        };

        Runnable completedRunner = new Runnable() {
            @Override
            public void run() {
                runInUIThread(code);
            }
        };

        // The Handler is created in the field initializer on the thread that builds the activity,
        // and is what the completion runnable is paired with.
        BackgroundTaskRunnable runnable = new BackgroundTaskRunnable(runner,
                completedRunner, handler);
        BackgroundTask task = new BackgroundTask();
        task.run(runnable);
    }

    // 网络连接错误对话框
    protected final void showNetworkError(boolean isHandle, final boolean isExit, final int code) {
        // With isHandle, "再来一次" re-runs doBackground with the same code, and "取消" ends the whole
        // process only when isExit is true; otherwise a one-button notice is shown.
        if (isHandle) {

            MessageBox.show(this,
                    "错误", "访问网络出错，请您尝试重试~").setSureButton("再来一次")
                    .setCancelButton("取消")
                    .setOnMessageBoxClickListener(new MessageBox.OnMessageBoxClickListener() {
                        @Override
                        public void onSure() {

                            doBackground(code);
                        }

                        @Override
                        public void onCancel() {
                            if (isExit) {
                                System.exit(0);
                            }

                        }

                    });
        } else {
            MessageBox.show(this, "错误", "访问网络出错~");
        }

    }

    // 错误提示对话框
    protected final void showError(String message) {

        MessageBox.show(this, "提示", message);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the back key is intercepted, flag stays false even though the home screen is
        // started.
        boolean flag = false;

        // 拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && backToDesktop) {
            goDesktop();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    // 返回桌面
    protected final void goDesktop() {
        // The HUD is dismissed but its reference is kept, so loadingCompleted can still be called
        // afterwards.
        if (progressHUD != null) {
            progressHUD.dismiss();
        }
        Intent intent = new Intent();
        // ACTION_MAIN with CATEGORY_HOME resolves to the launcher, so this activity is left in the
        // background rather than finished.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    protected final void goHome(int index) {
        Intent intent = new Intent(BaseActivity.this, CoreConfig.getInstance().getMainActivityClass());
        // The target is the main activity class registered in CoreConfig, and "page" carries the
        // index it should open.
        intent.putExtra("page", index);
        startActivity(intent);
    }

    /**
     * 判断当前设备的网络是否可用
     */
    protected final boolean isNetworkConnected() {
        ConnectivityManager conn = (ConnectivityManager) this
                .getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo network = conn.getActiveNetworkInfo();
        // 接入网络
        return (network != null && network.isConnectedOrConnecting());
    }

    protected final void showToast(String message) {
        try {
            // The previous toast is cancelled first, so quick successive calls replace the message
            // instead of queueing.
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    @SuppressWarnings({"unchecked", "hiding"})
    protected final <T extends View> T getView(int id) {
        View child = viewHolder.get(id);

        // A null lookup result is also stored, but get then returns null again, so missing ids are
        // searched on every call.
        if (child == null) {
            child = findViewById(id);
            viewHolder.put(id, child);
        }
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException at
        // the caller.
        return (T) child;
    }

    // 点击屏幕时收起软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag;
        // Only touches that no child view consumed reach here; if a view has focus, the keyboard
        // is hidden and hideSoftInputFromWindow's result is returned instead of the default
        // handling.
        if (this.getCurrentFocus() != null) { // 在当前Activity下查看当前焦点所在的控件
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            flag = mInputMethodManager.hideSoftInputFromWindow(this
                    .getCurrentFocus().getWindowToken(), 0);
        } else {
            flag = super.onTouchEvent(event);
        }
        return flag;
    }


}
