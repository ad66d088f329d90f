/*
 * Result of an update check: whether an update is needed with its data, or an error code, message
 * and state.
 */
package common.support.download.update;

public interface CheckUpdateListener {
    void onSuccess(boolean isNeedUpdate, VersionData versionData);

    void onFail(int errorCode, String errorMessage, Object stateInfo);
}
