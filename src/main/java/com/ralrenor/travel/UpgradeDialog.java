/*
 * Shows the server's version notes and, on request, downloads the new package to a fixed file on
 * external storage, then hands it to the system installer. Clicks run on the UI thread and start a
 * DownloadTask. That task streams the file on a worker thread and reports back only through
 * mHandler messages. The handler updates the progress bar, launches installApk when the stream
 * ends, or resets the buttons on failure. The isUpgrade flag is shared between the two threads:
 * clearing it stops the download loop.
 */
package com.ralrenor.travel;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrenor.core.model.MVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

final public class UpgradeDialog extends Dialog implements View.OnClickListener {
	View ivClose;
	TextView tvInfo;
	View tvUpgrade;
	View tvCancel;
	View llProgress;
	private ProgressBar mProgress;
	private TextView tvProgress;
	/**
	 * Supplies the notes text, the version label and the download URL.
	 */
	MVersion version;

	public UpgradeDialog(Context context, MVersion version) {
		super(context, R.style.UpgradeDialog);
		setContentView(R.layout.upgrade);

		this.version = version;

		ivClose = findViewById(R.id.upgrade_ivClose);
		tvInfo = (TextView) findViewById(R.id.upgrade_tvInfo);
		tvUpgrade = findViewById(R.id.upgrade_tvDownload);
		tvCancel = findViewById(R.id.upgrade_tvCancel);
		mProgress = (ProgressBar) findViewById(R.id.upgrade_pbProgress);
		tvProgress = (TextView) findViewById(R.id.upgrade_tvProgress);
		llProgress = findViewById(R.id.upgrade_llProgress);
		llProgress.setVisibility(View.GONE);

		String info = this.version.getInfo();
		// A missing or empty notes text is replaced by a generic message built from the version
		// string.
		if (info == null || info.isEmpty()) {
			info = "有新版本：V" + this.version.getAppVersion() + "需要升级。";
		}

		tvInfo.setText(info);
		tvUpgrade.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		getWindow().getAttributes().gravity = Gravity.CENTER;
	}

	@Override
	public void onClick(View view) {
		// Close clears isUpgrade and dismisses, which fires any dismiss listener the caller set.
		// Download starts the task and swaps in the cancel button and progress views. Cancel
		// clears isUpgrade and restores the download button.
		switch (view.getId()) {
		case R.id.upgrade_ivClose:
			isUpgrade = false;
			dismiss();
			break;
		case R.id.upgrade_tvDownload:
			isUpgrade = true;
			new DownloadTask().execute();
			tvUpgrade.setVisibility(View.GONE);
			tvCancel.setVisibility(View.VISIBLE);
			tvProgress.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.VISIBLE);
			llProgress.setVisibility(View.VISIBLE);
			break;
		case R.id.upgrade_tvCancel:
			isUpgrade = false;
			tvCancel.setVisibility(View.GONE);
			tvProgress.setVisibility(View.GONE);
			tvUpgrade.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			llProgress.setVisibility(View.GONE);
			break;
		}
	}

	private class DownloadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				URL url = new URL(version.getDownloadUrl());
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream ins = conn.getInputStream();
				File file = new File(savePath);
				// mkdir creates only the last directory level, so the parent of savePath must
				// already exist.
				if (!file.exists()) {
					file.mkdir();
				}

				File apkFile = new File(saveFileName);
				apkFile.setExecutable(true, false);
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				// Each pass reads up to 1024 bytes and posts DOWN_UPDATE, including the final pass
				// where read returns -1; only that final pass posts DOWN_OVER.
				while (true) {
					int numread = ins.read(buf);
					if (numread > 0) {
						count += numread;
					}
					// 服务器未给出长度(-1)时不计算进度
					progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
					// The flag is checked after each write, so a cancel stops the loop after at
					// most one more chunk, and no DOWN_OVER is sent.
					if (!isUpgrade) {
						break;
					}
				}
				fos.close();
				ins.close();
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAILED);
			}

			return null;
		}
	}

	// 自定义Handler
	private Handler mHandler = new Handler() {
		// Created with the no-argument constructor during dialog construction, so messages run on
		// that thread and may touch the views.
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				tvProgress.setText("升级进度  （" + progress + "/100）");
				break;
			case DOWN_OVER:
				installApk();
				break;
			case DOWN_FAILED:
				// 下载失败：恢复下载按钮并提示
				onClick(tvCancel);
				Toast.makeText(getContext(), "升级包下载失败，请重试。", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Set on the UI thread by onClick and read by the download thread in its loop.
	 */
	private boolean isUpgrade;

	protected void installApk(){
		File apkfile = new File(saveFileName);
		if (apkfile.exists()) {
			// A package that fails the signature check is deleted and no installer is started.
			if (!hasSameSignature(apkfile)) {
				apkfile.delete();
				return;
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(
					Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			getContext().startActivity(i);
		}
	}

	private boolean hasSameSignature(File apkfile) {
		PackageManager pm = getContext().getPackageManager();
		String packageName = getContext().getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(),
				PackageManager.GET_SIGNATURES);
		// The archive must parse, carry signatures, and declare this app's package name.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !packageName.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures element by element in order, so the two arrays
			// must have the same length and order.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private int progress;
	private final static int DOWN_UPDATE = 1;
	private final static int DOWN_OVER = 2;
	private final static int DOWN_FAILED = 3;
	/**
	 * Fixed download location; each download overwrites the same travel.apk.
	 */
	private final static String savePath = "/sdcard/travel_upgrade/";
	private final static String saveFileName = savePath + "travel.apk";
}
