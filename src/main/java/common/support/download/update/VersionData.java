/*
 * Fields of one server version record used by the update flow.
 */
package common.support.download.update;

public class VersionData {

    public String version;
    public String apkPath;
    public int status;
    public String appSize;
}
