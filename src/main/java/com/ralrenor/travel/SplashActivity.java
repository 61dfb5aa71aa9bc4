/*
 * Runs the startup sequence: after a two-second delay it checks the server's app version, offers
 * an upgrade when the version differs, then routes to the login or main screen. Work is started
 * through doBackground with an id, and backgroundTaskCompleted picks the next step from that same
 * id. The flow is CHECK_VERSION, then checkVersion, then turn or the upgrade dialog, then
 * GET_USER_INFO, and finally an activity switch. The networkError and version fields carry results
 * from backgroundTask to backgroundTaskCompleted.
 */
package com.ralrenor.travel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ralrenor.control.BaseActivity;
import com.ralrenor.control.MessageBox;
import com.ralrenor.core.CoreConfig;
import com.ralrenor.core.api.NetworkErrorException;
import com.ralrenor.core.api.UserApi;
import com.ralrenor.core.model.MVersion;
import com.ralrenor.core.model.UserInfo;

public class SplashActivity extends BaseActivity {
	/**
	 * Task ids given to doBackground; they come back unchanged in backgroundTask and
	 * backgroundTaskCompleted to select the branch.
	 */
	private final static int CHECK_VERSION = 0;
	private final static int GET_USER_INFO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// The splash layout stays on screen for 2000 ms before the version check starts.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doBackground(CHECK_VERSION);
			}
		}, 2000);
	}

	private void turn() {
		if (!isNetworkConnected()) {
			MessageBox.show(this, "提示", "网络无法访问，请打开网络后重新启动。")
					.setOnMessageBoxClickListener(
							new MessageBox.OnMessageBoxClickListener() {
								@Override
								public void onSure() {
									finish();
								}

								@Override
								public void onCancel() {
								}
							});

			return;
		}

		// An empty token sends the user to login without calling finish here; onStop finishes the
		// splash once login covers it.
		if (CoreConfig.getInstance().getToken(this).isEmpty()) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			doBackground(GET_USER_INFO);
		}
	}

	/**
	 * Shared by both tasks; each task resets it, so the completion handler only sees the outcome
	 * of the latest run.
	 */
	private boolean networkError;

	@Override
	protected void onPreExecute(int id) {
	}

	@Override
	protected void onPostExecute(int id) {
	}

	@Override
	protected void backgroundTask(int id) {
		if (id == GET_USER_INFO) {
			try {
				CoreConfig.getInstance().setUser(this, UserApi.getUserInfo());
				networkError = false;
			} catch (NetworkErrorException e) {
				e.printStackTrace();
				networkError = true;
			}
		} else {
			try {
				version = UserApi.checkVersion();
				networkError = false;
			} catch (NetworkErrorException e) {
				e.printStackTrace();
				networkError = true;
			}
		}
	}

	@Override
	protected void backgroundTaskCompleted(int id) {
		if (networkError) {
			// On failure the task id goes to showNetworkError and the routing flow stops here.
			showNetworkError(true, true, id);
			
			return;
		}
		
		if (id == GET_USER_INFO) {
			UserInfo user = CoreConfig.getInstance().getUser(this);
			// A UserID of 0 counts as not logged in, just like a missing user.
			if (user != null && user.UserID != 0) {
				startActivity(new Intent(this, MainActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			finish();
		} else {
			checkVersion();
		}
	}

	@Override
	protected void onStop() {
		// Finishing on every stop takes the splash off the back stack, so pressing back from login
		// or main never returns to it.
		finish();
		super.onStop();
	}

	MVersion version;

	private void checkVersion() {
		// A null version means checkVersion threw (networkError would already have been handled)
		// or returned nothing.
		if (version == null || !version.getSuccessed()) {
			MessageBox.show(this, "提示", "版本检测失败，请检查您的网络设置后重试。")
					.setOnMessageBoxClickListener(
							new MessageBox.OnMessageBoxClickListener() {
								@Override
								public void onSure() {
									finish();
								}

								@Override
								public void onCancel() {
								}
							});

			return;
		}

		// Exact string comparison, so any difference, not only a newer server version, shows the
		// dialog; dismissing it goes straight to GET_USER_INFO without turn's network and token
		// checks.
		if (!version.getAppVersion().equals(
				CoreConfig.getInstance().getVersion())) {
			UpgradeDialog dialog = new UpgradeDialog(this, version);
			dialog.show();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					doBackground(GET_USER_INFO);
				}
			});
		} else {
			turn();
		}
	}
}
