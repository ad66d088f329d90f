/*
 * Passes a list of user tasks to the TaskDownloadManager singleton and returns that manager's
 * getUninstallAppTask result unchanged.
 */
package common.support.utils;

import java.util.List;

import common.support.download.TaskDownloadManager;
import common.support.model.UserTask;

public class DownloadUtil {

    public static UserTask[] getUninstallAppTask(List<UserTask> userTasks) {
        return TaskDownloadManager.getInstance().getUninstallAppTask(userTasks);
    }
}
