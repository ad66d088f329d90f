/*
 * Two int fields, receiveStatus and doubleNum, each 0 until set.
 */
package common.support.model.redpackage;

public class PackageReceiveBean {
    public int receiveStatus;
    public int doubleNum;
}
