/*
 * Singleton that takes a task app through download, install and launch, and reports on each stage.
 * It works out a status from 0 to 3 from a saved download flag, whether the APK file is in the
 * OkDownload folder, whether the package is installed and a saved "opened" flag. The webview entry
 * point, the dialog's positive button and the listener-based doDownload each act on that status:
 * they download through OkDownload after the storage permission is granted, hand the APK to the
 * system installer, or open the installed app. Downloads drive a single progress notification and
 * post progress events on EventBus. The fields userTask, status, dialogBuilder, builder and
 * mNotificationManager are shared by all callers, so the most recent call overwrites them.
 * initNotification runs in each download's onStart, and it must run before onProgress or onSuccess
 * touch the notification builder.
 */
package common.support.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.common.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import common.support.base.BaseApp;
import common.support.download.update.DesListener;
import common.support.download.update.UpdateCountListener;
import common.support.model.UserTask;
import common.support.model.event.UpdateAppProgressEvent;
import common.support.utils.AppUtils;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载工具类
 */

public class TaskDownloadManager {
    /**
     * Serves as the notification id and, turned into a string, as the channel id, so every notify
     * call replaces the same single notification.
     */
    int channelId = 55550;
    /**
     * 通知栏管理
     */
    private NotificationManager mNotificationManager;
    /**
     * Stays null until the first download reaches onStart, which is why install only touches the
     * notification when this is non-null.
     */
    private Notification.Builder builder;
    private Notification notification;
    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile TaskDownloadManager downloadManager;
    private DownLoadListener downLoadListener;
    public DownloadDialog downloadDialog;
    /**
     * Holds the task from the most recent showTaskDownloadDialog call or listener-based doDownload
     * call; checkDialogStatus and InstallReceiver both read it.
     */
    private UserTask userTask;
    public DownloadDialog.Builder dialogBuilder;
    /**
     * Each show call overwrites this field, and the storage-permission callbacks read it when they
     * finally run, not when they were set up.
     */
    private int status = 0;//下载状态：0：未下载     1：已下载未安装    2：已安装   3：已安装已使用
    /**
     * Only one receiver is kept; registerReciver unregisters the previous one before it stores a
     * new one.
     */
    private InstallReceiver mInstallReceiver;


    private TaskDownloadManager(){

    }

    /**
     * The first null check skips the lock once the instance exists; the second check, inside the
     * lock, stops two threads from each creating an instance.
     */
    public static TaskDownloadManager getInstance(){
        if (downloadManager == null){
            synchronized (TaskDownloadManager.class){
                if (downloadManager == null){
                    downloadManager = new TaskDownloadManager();
                }
            }
        }

        return downloadManager;
    }

    /**
     * Always returns a two-slot array whose slots keep the input order, for example tasks [A
     * installed, B, C, D] give [B, C]; a slot stays null when fewer than two apps are uninstalled,
     * both slots are null when the package list is null, and any exception returns null.
     */
    public UserTask[] getUninstallAppTask(List<UserTask> userTasks) {
        try {
            //取未安装app中的前两个任务
            List<PackageInfo> packageInfoList = AppUtils.getPackageInfo(BaseApp.getContext());
            List<UserTask> task_list = new ArrayList<>();
            if(packageInfoList != null){
                for (int i = 0; i < userTasks.size() ; i++) {
                    boolean installed = false;//未安装标记
                    // There is no break: the whole list is scanned and any matching package marks
                    // the task as installed.
                    for (int j = 0; j < packageInfoList.size(); j++) {
                        if(packageInfoList.get(j).packageName.equals(userTasks.get(i).packageName)) {
                            installed = true;
                        }
                    }
                    if(installed == false){//添加未安装的任务进list
                        task_list.add(userTasks.get(i));
                    }
                }
            }
            //任务集合：未安装app
            UserTask[] userTaskList = new UserTask[2];
            if(task_list.size() > 0){
                userTaskList[0] = task_list.get(0);
            }
            if(task_list.size() > 1){
                userTaskList[1] = task_list.get(1);
            }
            return userTaskList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Acts straight away on the computed status and shows no dialog; it returns silently unless
     * the task has a non-empty event list whose first entry is non-null.
     */
    public void showTaskDownloadFromWebview(Context context, UserTask adapterUserTask) {
        if(adapterUserTask == null || adapterUserTask.events == null || adapterUserTask.events.isEmpty() || adapterUserTask.events.get(0) == null){
            return;
        }
        String taskFileName = getTaskFileName(adapterUserTask);
        if (!TextUtils.isEmpty(taskFileName)) {
            // The folder path and the derived name are joined directly, which works because
            // getTaskFileName always returns a name that starts with "/".
            File apkFile = new File(OkDownload.getInstance().getFolder() + taskFileName);
            status = getDownloadTaskStatus(context, adapterUserTask, apkFile);
            //判断下载状态   0：未下载     1：已下载未安装   2：已安装   3：已安装已使用
            switch (status) {
                case 0:
                    if (!DeviceUtils.CheckNetwork(context)){
                        ToastUtils.showCustomToast(context,context.getResources().getString(R.string.net_error));
                        return;
                    }
                    GetRequest<File> getRequest = OkGo.get(adapterUserTask.url);
                    // Any earlier download task for this URL is removed through OkDownload,
                    // together with its file, so the download that follows starts fresh.
                    OkDownload.request(adapterUserTask.url, getRequest).remove(true);
                    // The download only starts if the storage permission is granted; if it is
                    // denied, nothing else happens here.
                    AndPermission.with(context)
                            .runtime()
                            .permission(Permission.Group.STORAGE)
                            .onGranted(permissions -> {
                                doDownload(context, status, adapterUserTask, apkFile, taskFileName, null);
                            })
                            .start();
                    break;
                case 1:
                    install(context, apkFile.getPath());
                    break;
                case 2:
                case 3:
                    AppUtils.openApp(context, adapterUserTask.packageName);
                    // The opened flag is keyed by the URL's last path segment, so the next status
                    // check for this task returns 3.
                    SPUtils.put(context, "task_app_open_file_" + getUrlFileName(adapterUserTask.url), true);
                    break;
            }
        }
    }

    /**
     * Example: ".../app.apk?v=2" becomes "app.apk?v=2", which already contains ".apk", so the
     * result is "/qtt_app.apkv2"; ".../get?id=5" becomes "/qtt_get?id=5.apk", and once '=' and '?'
     * are stripped it is "/qtt_getid5.apk". It returns null for a null task or an empty URL.
     */
    private String getTaskFileName(UserTask adapterUserTask) {
        if (adapterUserTask == null) {
            return null;
        }
        String url = adapterUserTask.url;
        if (!TextUtils.isEmpty(url)) {
            String urlFileName = getUrlFileName(url);
            if(urlFileName.contains(".apk")){
                return ("/qtt_" +  urlFileName ).replace("=","").replace("?","");
            }else{
                return ("/qtt_" +  urlFileName + ".apk").replace("=","").replace("?","");
            }
        }
        return null;
    }

    /**
     * When there is no slash, lastIndexOf gives -1 and the substring starts at 0, so the whole URL
     * is returned; an empty or null URL gives "".
     */
    private String getUrlFileName(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.substring(url.lastIndexOf("/") + 1);
        }
        return "";
    }

    //0：未下载     1：已下载未安装    2：已安装   3：已安装已使用
    public int getDownloadTaskStatusFormOut(Context context, UserTask task) {
        String taskFileName = getTaskFileName(task);
        if (!TextUtils.isEmpty(taskFileName)) {
            File file = new File(OkDownload.getInstance().getFolder() + taskFileName);
            return getDownloadTaskStatus(context, task, file);
        }
        return 0;
    }

    //0：未下载     1：已下载未安装    2：已安装   3：已安装已使用
    public int getDownloadTaskStatus(Context context, UserTask task, File apkFile) {
        int status = 0;
        int tempStatus = 1;//已下载标注
        if(isDownLoaded(context,task)){
            status = tempStatus;
        } else {
            status = 0;
        }

        if (AppUtils.isInstalledApk(context, task.packageName)) {
            status = 2;
        }
        // The opened flag is keyed by the URL's file name, while the download flag is keyed by the
        // package name.
        boolean isOpenFile = (boolean) SPUtils.get(context, "task_app_open_file_" + getUrlFileName(task.url), false);
        if (isOpenFile && AppUtils.isInstalledApk(context, task.packageName)) {
            status = 3;
        }

        //支付宝未安装时，仍使用SP中的下载标记判断
        if(isAlipayApp(task.packageName) && AppUtils.isInstalledApk(context,task.packageName) == false){
            if(isDownLoaded(context,task)){
                status = tempStatus;
            }else{
                status = 0;
            }
        }
        return status;
    }

    //是否是支付宝APP
    private boolean isAlipayApp(String packageName){
        // The literal is compared first, so a null package name gives false instead of throwing.
        if("com.eg.android.AlipayGphone".equals(packageName)){
            return true;
        }
        return false;
    }

    /**
     * Stores the task and builder in fields so that checkDialogStatus can later refresh and
     * re-show the same dialog; a task without a non-null first event is ignored.
     */
    public void showTaskDownloadDialog(Context context, UserTask userTask, UpdateCountListener updateCountListener) {
        if(userTask.events == null || userTask.events.isEmpty() || userTask.events.get(0) == null){
            return;
        }
        this.userTask = userTask;
        String taskFileName = getTaskFileName(userTask);
        if (!TextUtils.isEmpty(taskFileName)) {
            File apkFile = new File(OkDownload.getInstance().getFolder() + taskFileName);
            status = getDownloadTaskStatus(context, userTask, apkFile);
            dialogBuilder = new DownloadDialog.Builder(context);
            downloadDialog = dialogBuilder.setUserTask(userTask)
                    .setTitle(userTask.name)
                    .setDesc(userTask.description)
                    .setEventId(String.valueOf(userTask.events.get(0).eventId))
                    .isShowCloseBtn(true)
                    .setReciverCoinListener(new DownloadDialog.ReceiverCoinListener() {
                        @Override
                        public void onReceiverCoin(String doAction, String event_type) {
                            if (updateCountListener != null) {
                                updateCountListener.receiverCoin(doAction, event_type);
                            }
                        }
                    })
                    .setPositiveButton((dialog, which) -> {
                        if (updateCountListener != null) {
                            // An upload report is sent on every positive click, before the status
                            // is acted on, and again when the close button is used.
                            updateCountListener.reportUpload(true);
                        }
                        //判断下载状态   0：未下载     1：已下载未安装   2：已安装   3：已安装已使用
                        switch (dialogBuilder.getStatus()) {
                            case 0:
                                if (!DeviceUtils.CheckNetwork(context)){
                                    ToastUtils.showCustomToast(context,context.getResources().getString(R.string.net_error));
                                    return;
                                }
                                AndPermission.with(context)
                                        .runtime()
                                        .permission(Permission.Group.STORAGE)
                                        .onGranted(permissions -> {
                                            // Passes the builder so the success callback can
                                            // switch the dialog to status 1.
                                            doDownload(context, status, userTask, apkFile, taskFileName,dialogBuilder);
                                        })
                                        .start();
                                // The count is recorded as soon as the permission request is made,
                                // whatever the user answers.
                                CountUtil.doCount(BaseApp.getContext(), 14, 198);
                                break;
                            case 1:
                                install(context, apkFile.getPath());
                                CountUtil.doCount(BaseApp.getContext(), 14, 199);
                                break;
                            case 2:
                            case 3:
                                AppUtils.openApp(context, userTask.packageName);
                                SPUtils.put(context, "task_app_open_file_" + getUrlFileName(userTask.url), true);
                                CountUtil.doCount(BaseApp.getContext(), 14, 200);
                                break;
                        }
                    })
                    .setCloseListener(() -> {
                        if (updateCountListener != null) {
                            updateCountListener.reportUpload(true);
                        }
                    })
                    .create();
            // Set after create(); the positive button reads it only at click time.
            dialogBuilder.setStatus(status);
            downloadDialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be dismissed with back or an outside touch; it closes only through
            // its own buttons.
            downloadDialog.setCancelable(false);
            downloadDialog.show();
        }
    }

    /**
     * Works out the status again for the stored task, using the same rules as
     * getDownloadTaskStatus except the single-package branch, then pushes it into the stored
     * dialog and shows the dialog again. It does nothing until showTaskDownloadDialog has stored a
     * task and a builder.
     */
    public void checkDialogStatus(Context context) {
        if (userTask != null) {
            String urlFileName = userTask.url.substring(userTask.url.lastIndexOf("/") + 1);
            String taskFileName = null;
            if(urlFileName.contains(".apk")){
                taskFileName = ("/qtt_" + urlFileName );
            }else{
                taskFileName = (  "/qtt_" + urlFileName + ".apk");
            }
            File apkFile = new File(OkDownload.getInstance().getFolder() + taskFileName);
            int status = 0;
            int tempStatus = 1;
            if(isDownLoaded(context,userTask)){
                status = tempStatus;
            } else {
                status = 0;
            }

            if (AppUtils.isInstalledApk(context, userTask.packageName)) {
                status = 2;
            }
            boolean isOpenFile = (boolean) SPUtils.get(context, "task_app_open_file_" + urlFileName, false);
            if (isOpenFile && AppUtils.isInstalledApk(context, userTask.packageName)) {
                status = 3;
            }

            if (dialogBuilder != null) {
                dialogBuilder.setStatus(status);
                downloadDialog.show();
            }
        }
    }

    /**
     * Returns true only when the saved flag is set, a file name can be derived and that file
     * exists; in every other case it writes false back, so an APK deleted from the folder drops
     * the status back to 0.
     */
    private boolean isDownLoaded(Context context,UserTask task) {
        String taskFileName = getTaskFileName(task);
        if ((boolean) SPUtils.get(context, "task_app_download_file_" + task.packageName, false)
                && !TextUtils.isEmpty(taskFileName)
                && new File(OkDownload.getInstance().getFolder() + taskFileName).exists()) {
            return true;
        } else {
            SPUtils.put(context, "task_app_download_file_" + task.packageName, false);
            return false;
        }
    }


    /**
     * 下载，全局共用
     */
    private void doDownload(Context context, int status, UserTask task, File apkFile, String taskFileName, DownloadDialog.Builder dialogBuilder) {
        if (status == 1) {
            try {
                install(context, apkFile.getPath());
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String url = task.url;
        ToastUtils.showCustomToast(context, "开始下载");
        GetRequest<File> getRequest = OkGo.get(url);
        final Random random = new Random();
        // Each request gets a random priority from 0 to 99.
        int priority = random.nextInt(100);
        // save() keeps the task record in OkDownload, fileName places the file under the derived
        // name and register attaches the callbacks. The context is cast to AppCompatActivity here,
        // so callers on this path must pass an activity.
        OkDownload.request(url, getRequest)
                .priority(priority)
                .save()
                .fileName(taskFileName)
                .register(new DesListener("DesListener", ((AppCompatActivity) context), new DesListener.OnGetNetDataListener() {
                    @Override
                    public void onStart(Progress progress) {
                        // Creates the notification builder and manager that onProgress and
                        // onSuccess use later in this download.
                        initNotification();
                    }

                    @Override
                    public void onSuccess(File file) {
                        ToastUtils.showCustomToast(context, "apk下载成功");
                        Logger.e("update", "onSuccess: 下载完成" + file.getPath() + file.getName());
                        // Sets the saved download flag that isDownLoaded checks, keyed by package
                        // name.
                        SPUtils.put(context, "task_app_download_file_" + task.packageName, true);

                        if (dialogBuilder != null) {
                            dialogBuilder.setStatus(1);
                        }

                        // These texts are only posted when install rebuilds the notification with
                        // its tap intent and calls notify.
                        builder.setContentTitle("下载完成")
                                .setContentText("点击安装")
                                .setAutoCancel(true);
                        install(context, file.getPath());
                    }

                    @Override
                    @SuppressLint("NewApi")
                    public void onProgress(Progress progress) {
                        long progressLength = progress.currentSize;
                        String currentSize = Formatter.formatFileSize(context, progressLength);
                        long countLength = progress.totalSize;
                        String totalSize = Formatter.formatFileSize(context, countLength);
                        // The percentage comes from the fraction, truncated: a fraction of 0.437
                        // gives 43, and the notification bar is set to 43 out of 100.
                        builder.setProgress(100, (int) (progress.fraction * 100), false);
                        builder.setContentText("总文件大小：" + totalSize + "    下载进度:" + (int) (progress.fraction * 100) + "%");
                        // Progress is also posted on EventBus so other screens can show it without
                        // holding this listener.
                        EventBus.getDefault().post(new UpdateAppProgressEvent(progress));
                        notification = builder.build();
                        mNotificationManager.notify(channelId, notification);//显示通知
                        Logger.e("progress: " + currentSize + "/" + totalSize);

                    }

                    @Override
                    public void onError(Progress progress) {
                        Logger.i("onnetError");
                        // The partial file is deleted so that isDownLoaded reports "not
                        // downloaded" and the next attempt downloads again.
                        if (apkFile.exists()) {
                            apkFile.delete();
                        }

                    }
                }))
                .start();
    }


    /**
     * 调用系统的API安装
     */
    @SuppressLint("NewApi")
    public void install(Context context, String fileurl) {
        Logger.i("DownAppDialog", "install......");
        File file = new File(fileurl);
        if (!file.exists()){
            ToastUtils.showCustomToast(context, "安装失败");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.parse("file://" + fileurl), "application/vnd.android.package-archive");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The intent is wrapped in a pending intent and set on the notification, so tapping
            // "click to install" opens the installer later, while the installer is also started
            // directly below.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0); //点击通知时打开安装界面
            if (builder != null) {
                notification = builder.setContentIntent(pendingIntent).build();
                mNotificationManager.notify(channelId, notification);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(apkUri, "application/vnd.android.package-archive");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            } else {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setDataAndType(Uri.parse("file://" + fileurl), "application/vnd.android.package-archive");
                context.startActivity(install);
            }

        } catch (Exception e) {
            // After any failure while building or starting the install intent, the APK is deleted,
            // so the status goes back to 0 and a new download is needed.
            if (file.exists()) {
                file.delete();
            }
            ToastUtils.showCustomToast(context, "安装失败");
        }

    }


    /**
     * 创建或获取notification
     */
    @SuppressLint({"NewApi", "WrongConstant"})
    public void initNotification() {
        // Fetches the manager through the application context, so any context passed by callers
        // does not matter here.
        mNotificationManager = (NotificationManager) BaseApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a channel is created whose id is the string form of
            // channelId, at maximum importance with lights, vibration and sound turned off; older
            // versions instead set default lights and maximum priority on the builder.
            NotificationChannel channel = new NotificationChannel(String.valueOf(channelId), "chanel_name", NotificationManager.IMPORTANCE_MAX);
            channel.enableLights(false);//关闭指示灯
            channel.enableVibration(false);//关闭震动
            channel.setVibrationPattern(new long[]{0});//设置震动频率 也就是延迟 震动 延迟 震动
            channel.setSound(null, null);
            mNotificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(BaseApp.getContext(), String.valueOf(channelId));
        } else {
            builder = new Notification.Builder(BaseApp.getContext());
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
                    .setPriority(Notification.PRIORITY_MAX);//最高优先级
        }
        // Starts the bar at 0 of 100. The notification is built here but not posted; the first
        // onProgress posts it.
        builder.setSmallIcon(R.mipmap.ic_launcher_small)
                .setContentTitle("正在下载...")
                .setContentText("下载进度:" + "0" + "%")
                .setAutoCancel(false)
                .setProgress(100, 0, false);

        notification = builder.build();
    }


    /**
     * 下载，全局共用
     */
    public void doDownload(int status, UserTask userTask, File apkFile, String taskFileName, DownLoadListener downLoadListener) {
        this.downLoadListener = downLoadListener;
        this.userTask = userTask;
        if (status == 1) {
            try {
                if (downLoadListener != null) {
                    downLoadListener.installStart();
                }
                // The receiver is registered before the installer starts, so the package-added
                // broadcast that follows can be matched to this task.
                registerReciver(BaseApp.getContext());
                install(BaseApp.getContext(), apkFile.getPath());
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String url = userTask.url;
        ToastUtils.showCustomToast(BaseApp.getContext(), "开始下载");
        GetRequest<File> getRequest = OkGo.get(url);
        final Random random = new Random();
        int priority = random.nextInt(100);
        OkDownload.request(url, getRequest)
                .priority(priority)
                .save()
                .fileName(taskFileName)
                .register(new DesListener("DesListener", (BaseApp.getContext()), new DesListener.OnGetNetDataListener() {
                    @Override
                    public void onStart(Progress progress) {
                        initNotification();
                        if (downLoadListener != null) {
                            downLoadListener.onStart();
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        ToastUtils.showCustomToast(BaseApp.getContext(), "apk下载成功");
                        Logger.e("update", "onSuccess: 下载完成" + file.getPath() + file.getName());
                        // Order on success: set the download flag, call onSuccess, update the
                        // notification texts, call installStart, register the receiver, then start
                        // the install.
                        SPUtils.put(BaseApp.getContext(), "task_app_download_file_" + userTask.packageName, true);
                        if (downLoadListener != null) {
                            downLoadListener.onSuccess(file);
                        }

                        builder.setContentTitle("下载完成")
                                .setContentText("点击安装")
                                .setAutoCancel(true);
                        if (downLoadListener != null) {
                            downLoadListener.installStart();
                        }
                        registerReciver(BaseApp.getContext());
                        install(BaseApp.getContext(), file.getPath());
                    }

                    @Override
                    @SuppressLint("NewApi")
                    public void onProgress(Progress progress) {
                        if (downLoadListener != null) {
                            downLoadListener.onProgress(progress);
                        }
                        long progressLength = progress.currentSize;
                        String currentSize = Formatter.formatFileSize(BaseApp.getContext(), progressLength);
                        long countLength = progress.totalSize;
                        String totalSize = Formatter.formatFileSize(BaseApp.getContext(), countLength);
                        builder.setProgress(100, (int) (progress.fraction * 100), false);
                        builder.setContentText("总文件大小：" + totalSize + "    下载进度:" + (int) (progress.fraction * 100) + "%");
                        EventBus.getDefault().post(new UpdateAppProgressEvent(progress));
                        notification = builder.build();
                        mNotificationManager.notify(channelId, notification);//显示通知
                        Logger.e("progress: " + currentSize + "/" + totalSize);

                    }

                    @Override
                    public void onError(Progress progress) {
                        Logger.i("onnetError");
                        if (apkFile.exists()) {
                            apkFile.delete();
                        }

                    }
                }))
                .start();
    }


    /**
     * Replaces any earlier receiver; an IllegalArgumentException from unregistering one that has
     * already unregistered itself in onReceive is caught and only logged.
     */
    public void registerReciver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        if (mInstallReceiver != null) {
            try {
                context.unregisterReceiver(mInstallReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        mInstallReceiver = new InstallReceiver();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a "package:" data URI, so the filter has to declare that
        // scheme, or it would not match them.
        intentFilter.addDataScheme("package");
        context.registerReceiver(mInstallReceiver, intentFilter);
        Logger.i("DownAppDialog", "registerReciver InstallReceiver ");
    }

    /**
     * Matches the broadcast's data string, for example "package:com.x.y", against the stored
     * task's package with contains. On a match it calls installSuccess on the stored listener and
     * unregisters itself.
     */
    public class InstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                String packageName = intent.getDataString();
                if (!TextUtils.isEmpty(packageName) && packageName.contains(userTask.packageName)) {
                    if (downLoadListener != null) {
                        downLoadListener.installSuccess();
                    }
                    // Unregisters through the application context, the same one registerReciver
                    // used on the listener path. The field keeps pointing at this receiver
                    // afterwards, and the next registration's unregister error is caught.
                    BaseApp.getContext().unregisterReceiver(this);
                    Logger.i("DownAppDialog", "installSuccess ");
                }
            }
        }
    }
}
