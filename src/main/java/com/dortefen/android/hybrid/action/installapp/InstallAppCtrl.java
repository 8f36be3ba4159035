/*
 * Handles the page's install-app action. First AppInstallChecker must accept the URL. For type
 * native, an already downloaded APK is installed; if none exists and no download is running, a
 * dialog asks the user and then starts a background download. Any other type opens the URL with
 * ACTION_VIEW. Both the download and the view path first require mounted external storage with at
 * least 5 MB free, and a toast explains when that check fails.
 */
package com.dortefen.android.hybrid.action.installapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.android.hybrid.AppInstallChecker;
import com.dortefen.android.hybrid.HybridLog;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.widget.HybridDialog;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;

import java.io.File;

public class InstallAppCtrl extends ActionCtrl<CommonInstallAppBean> {

    private Context context;
    /**
     * Decides whether the URL may be handled at all; each controller has its own checker.
     */
    private AppInstallChecker checker = new AppInstallChecker();

    public InstallAppCtrl(Context context) {
        this.context = context;
    }

    @Override
    public Class getActionParserClass(String action) {
        return InstallAppParser.class;
    }

    @Override
    public void dealActionInUIThread(CommonInstallAppBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack callBack) {
        final String url = bean.getUrl();
        // A rejected URL shows the friendly tip and stops, so neither install nor download is
        // attempted.
        if (!checker.check(context, url)) {
            Toast.makeText(context, R.string.hybrid_install_app_friendly_tip, Toast.LENGTH_SHORT).show();
            return;
        }

        if ("native".equals(bean.getType())) {
            // An ongoing download for this URL blocks both installing and starting a second
            // download.
            if (ApkInstaller.isDownloading(context, url)) {
                Toast.makeText(context, "正在下载中...", Toast.LENGTH_SHORT).show();
                return;
            }
            // True means the installer was launched from the cached file, so no dialog is needed.
            if (ApkInstaller.installFromUrl(context, url)) {
                return;
            }
            String title = bean.getTitle();
            // optString gives an empty string for an absent title, so this falls back to the
            // default confirmation text.
            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.hybrid_wb_noplugin_confirm);
            }
            HybridDialog.Builder builder = new HybridDialog.Builder(
                    context);
            builder.setTitle("提示"
            ).setMessage(title)
                    .setPositiveButton(R.string.hybrid_wb_noplugin_download,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Storage is checked only after the user confirms. If the
                                    // check fails, its toast explains why and the dialog still
                                    // closes.
                                    if (hasEnoughStorage()) {
                                        ApkDownloadStarter.startDownload(context, url, "");
                                    }
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(R.string.hybrid_wb_noplugin_cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
            HybridDialog dialog = builder.create();
            // Outside touches are ignored, so the dialog closes through its buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if (hasEnoughStorage()) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            context.startActivity(intent);
        }
    }

    // 检查SD卡是否挂载且剩余空间不少于5M
    private boolean hasEnoughStorage() {
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (sdCardExist) {
            long available = availableMegabytes(Environment
                    .getExternalStorageDirectory());

            // Compares whole megabytes, so 4.9 MB free counts as 4 and fails.
            if (available < 5) {
                Toast.makeText(context, "Sdcard的容量不足5M,下载失败",
                        Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            Toast.makeText(context, "没有Sdcard,下载失败", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private static long availableMegabytes(File sdcardDir) {
        // Stays 0 when the directory is null or missing, which hasEnoughStorage then reports as
        // less than 5 MB.
        long megAvailable = 0;// 剩余存储空间大小
        if (sdcardDir != null && sdcardDir.exists()) {

            StatFs stat = new StatFs(sdcardDir.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            long availableBlocks = stat.getAvailableBlocksLong();

            HybridLog.log(sdcardDir + "", "block大小:" + blockSize + ",block数目:"
                    + totalBlocks + ",总大小:" + totalBlocks * blockSize / 1024
                    / 1024 + "MB");

            // Rounds down to whole megabytes. For example, 1000 free blocks of 4096 bytes are
            // 4,096,000 bytes; divided by 1024 twice that gives 3, which the 5 MB check rejects.
            megAvailable = availableBlocks * blockSize / 1024 / 1024;

            HybridLog.log(sdcardDir + "", "可用的block数目：:"
                    + availableBlocks + ",可用大小:" + megAvailable
                    + "MB");
        }
        return megAvailable;
    }

}
