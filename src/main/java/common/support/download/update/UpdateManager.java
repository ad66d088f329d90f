/*
 * Checks a version endpoint, offers an update dialog, downloads the new APK with OkDownload and
 * hands it to the system installer. checkUpdate passes the server's VersionData through isUpdate
 * to a listener, and the dialog's positive button calls doDownload, whose callbacks drive a
 * progress notification and end in install. The singleton keeps one NotificationManager, builder
 * and notification, which initNotification, the download callbacks and install all share.
 * initNotification is called from the download's onStart callback, and the progress and success
 * callbacks use the builder it creates. channelId is both the channel id string and the
 * notification id, so each notify replaces the same notification.
 */
package common.support.download.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;

import com.common.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import common.support.base.BaseApp;
import common.support.model.event.UpdateAppProgressEvent;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.FileUtils;
import common.support.utils.Logger;
import common.support.utils.MyProvider;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class UpdateManager {
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile UpdateManager updateManager;

    /**
     * Serves as the notification id on every notify call and, as a string, as the notification
     * channel id.
     */
    int channelId = 55555;
    private NotificationManager mNotificationManager;
    private Notification.Builder builder;
    private Notification notification;

    public static boolean isUpdate = false;

    private boolean flag = false;

    private UpdateManager() {
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
     * check inside the lock stops two racing threads from each creating an instance.
     */
    public static UpdateManager getInstance() {
        if (updateManager == null) {
            synchronized (UpdateManager.class) {
                if (updateManager == null) {
                    updateManager = new UpdateManager();
                }
            }
        }
        return updateManager;
    }

    public void checkUpdate(final Context context, final CheckUpdateListener checkUpdateListener) {
        // If the response object is null, neither listener callback fires, so callers must not
        // wait on one. onParams adds no parameters.
        CQRequestTool.getVerion(context, VersionResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                VersionResponse versionResponse = (VersionResponse) data;
                if (versionResponse != null) {
                    VersionData versionData = versionResponse.getData();
                    boolean isUpdate = isUpdate(context, versionData);
                    if (checkUpdateListener != null) {
                        checkUpdateListener.onSuccess(isUpdate, versionData);
                    }
                }
            }

            @Override
            public void onFail(int code, String err, Object data) {
                if (checkUpdateListener != null) {
                    checkUpdateListener.onFail(code, err, data);
                }
            }
        });
    }

    /**
     * Compares the server and installed version names after StringUtils converts both to longs. A
     * null versionData means no update.
     */
    public boolean isUpdate(Context context, VersionData versionData) {
        if (null == versionData) {
            return false;
        }
        String version = versionData.version;
        long serverVersion = StringUtils.convertVersionStringToLong(StringUtils.noNull(version));
        long localVersion = StringUtils.convertVersionStringToLong(StringUtils.noNull(DeviceUtils.getVersionName(context)));
        // A server version that converts to 0 counts as unusable. Otherwise an update exists only
        // when the server value is strictly greater, so equal versions return false.
        if (serverVersion != 0) {
            if (serverVersion - localVersion > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * versionData must be non-null because its fields are read directly. The last-hint time is
     * saved before anything else, even if the dialog ends up not being shown.
     */
    public void showUpdateDialog(final Context context, final VersionData versionData, final UpdateCountListener listener) {
        UpdateHelper.saveLastUpdateHintTime(context.getApplicationContext(), System.currentTimeMillis());
        final String version = StringUtils.noNull(versionData.version);
        final String apkPath = versionData.apkPath;
        // A status of 1 marks a forced update. It hides the close button, and the dialog stays
        // open after the download starts.
        boolean isForceUpdate = 1 == versionData.status;

        if (isForceUpdate) {
            CountUtil.doCount(BaseApp.getContext(), 29, 174);
        } else {
            CountUtil.doShow(BaseApp.getContext(), 29, 171);
        }

        UpdateDialog dialog = new UpdateDialog.Builder(context)
                .setVersion(versionData.version)
                .setContent("")
                .setSize(versionData.appSize)
                .isShowCloseBtn(!isForceUpdate)
                .setPositiveButton((dialog1, which) -> {
                    if (listener != null) {
                        // The listener gets false on confirm for a forced update and true
                        // otherwise. The close button always reports true.
                        listener.reportUpload(!isForceUpdate);
                    }
                    // Without a network the method only shows a toast and returns, and the dialog
                    // stays open so the user can try again.
                    if (!DeviceUtils.CheckNetwork(context)) {
                        ToastUtils.showCustomToast(context, context.getResources().getString(R.string.net_error));
                        return;
                    }
                    doDownload(context, apkPath, version);

                    // A non-forced dialog is dismissed once the download starts. A forced one
                    // stays up, so the user cannot get back into the app.
                    if (!isForceUpdate) {
                        dialog1.cancel();
                        CountUtil.doClick(BaseApp.getContext(), 29, 172);
                    } else {
                        CountUtil.doCount(BaseApp.getContext(), 29, 175);
                    }
                }).setCloseListener(() -> {
                    if (listener != null) {
                        listener.reportUpload(true);
                    }
                }).create();
        // Back presses and outside taps cannot dismiss the dialog; only its buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        try {
            // Inside an Activity, the dialog is shown only if that Activity is not finishing. Any
            // other context shows it directly, and any exception from show is printed rather than
            // thrown.
            if (null != context && context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    dialog.show();
                }
            } else {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads to a temporary file named after versionName, copies it to the final name on
     * success, then installs it. An existing final file skips the download entirely.
     */
    private void doDownload(final Context context, final String installUrl, String versionName) {
        // OkDownload tasks are keyed by URL, so repeated taps while a download is registered do
        // nothing.
        if (OkDownload.getInstance().hasTask(installUrl)) {
            return;
        }

        // For versionName "2.1.0" the files are panda_v2.1.0.apk and panda_v2.1.0_temp.apk in
        // OkDownload's folder.
        final File apkFile = new File(OkDownload.getInstance().getFolder() + "/panda_v" + versionName + ".apk");
        final File apkTempFile = new File(OkDownload.getInstance().getFolder() + "/panda_v" + versionName + "_temp.apk");
        // The final name is written only after a completed download, so its presence means the APK
        // can be installed right away.
        if (apkFile.exists()) {
            install(context, apkFile.getPath());
            return;
        }
        // A leftover temp file from an earlier attempt is removed so the new download starts from
        // nothing.
        if (apkTempFile.exists()) {
            apkTempFile.delete();
        }

        ToastUtils.showCustomToast(context, "已进入后台下载");
        GetRequest<File> request = OkGo.get(installUrl);
        Random random = new Random();
        // The priority is a random value from 0 to 99.
        int priority = random.nextInt(100);
        // The context is cast to AppCompatActivity, so it must be one. save() registers the task
        // under the URL, which is what hasTask checks on later calls.
        OkDownload.request(installUrl, request).priority(priority).save().fileName(apkTempFile.getName()).register(new DesListener("DesListener", (AppCompatActivity) context, new DesListener.OnGetNetDataListener() {
            @Override
            public void onStart(Progress progress) {
                initNotification();
            }

            @Override
            public void onSuccess(File t) {
                ToastUtils.showCustomToast(context, "apk下载成功");
                Logger.e("update", "onSuccess: 下载完成" + t.getPath() + t.getName());
                // The builder is marked finished and auto-cancelling before install attaches the
                // tap-to-install intent to it.
                builder.setContentTitle("下载完成").setContentText("点击安装").setAutoCancel(true);
                // The temp file is copied to the final name, the install starts, then the task is
                // removed and the temp file deleted. Removing the task lets a later call pass the
                // hasTask check again.
                FileUtils.copyFile(t.getAbsolutePath(), apkFile.getAbsolutePath());
                install(context, apkFile.getPath());
                OkDownload.getInstance().removeTask(installUrl);
                t.delete();
            }

            @SuppressLint("NewApi")
            @Override
            public void onProgress(Progress progress) {
                String downloadLength = Formatter.formatFileSize(context, progress.currentSize);
                String totalLength = Formatter.formatFileSize(context, progress.totalSize);
                // Progress is scaled to 0–100 and truncated. For example, a fraction of 0.456
                // shows as 45 in both the bar and the text.
                builder.setProgress(100, (int) (progress.fraction * 100), false);
                builder.setContentText("总文件大小：" + totalLength + "    下载进度:" + (int) (progress.fraction * 100) + "%");
                // Listeners on the EventBus get the raw Progress with every update, alongside the
                // notification.
                EventBus.getDefault().post(new UpdateAppProgressEvent(progress));
                notification = builder.build();
                // The same id is reused, so each update replaces the existing notification instead
                // of adding a new one.
                mNotificationManager.notify(channelId, notification);
                Logger.e("progress: " + downloadLength + "/" + totalLength);
            }

            @Override
            public void onError(Progress progress) {
                // Both files are deleted and the task removed, so the next doDownload call starts
                // a fresh download instead of returning early.
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                if (apkTempFile.exists()) {
                    apkTempFile.delete();
                }
                OkDownload.getInstance().removeTask(installUrl);
            }
        })).start();
    }

    @SuppressLint("NewApi")
    private void install(Context context, String path) {
        File file = new File(path);
        // A missing file only shows a failure toast; nothing else happens.
        if (!file.exists()) {
            ToastUtils.showCustomToast(context, "安装失败");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = MyProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            } else {
                intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            // The builder exists only after initNotification has run. Without it, the notification
            // step is skipped and the installer still starts below.
            if (null != builder) {
                notification = builder.setContentIntent(pendingIntent).build();
                mNotificationManager.notify(channelId, notification);
            }
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                //在AndroidManifest中的android:authorities值
                Intent installIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(apkUri, "application/vnd.android.package-archive");
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(installIntent);

            } else {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
                context.startActivity(installIntent);
            }
        } catch (Exception e) {
            Logger.i(e.getMessage());
            ToastUtils.showCustomToast(context, "安装失败");
        }
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    public void initNotification() {
        mNotificationManager = (NotificationManager) BaseApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and later, notifications need a channel. This one has maximum importance
        // with lights, vibration and sound turned off, so progress updates stay silent. Older
        // versions set maximum priority on the builder instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(String.valueOf(channelId), "chanel_name", NotificationManager.IMPORTANCE_MAX);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            mNotificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(BaseApp.getContext(), String.valueOf(channelId));
        } else {
            builder = new Notification.Builder(BaseApp.getContext());
            builder.setDefaults(Notification.DEFAULT_LIGHTS).setPriority(Notification.PRIORITY_MAX);
        }
        builder.setSmallIcon(R.mipmap.logo)
                .setContentTitle("正在更新...")
                .setContentText("下载进度:" + 0 + "%")
                .setAutoCancel(false)
                .setProgress(100, 0, false);
        // The notification is built but not posted here. The first notify happens in onProgress or
        // install.
        notification = builder.build();
    }
}
