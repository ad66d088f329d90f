/*
 * Bean holding one int, thirtyCentStatus, which stays 0 until set.
 */
package common.support.model;

public class ActivitiesStatus {
    private int thirtyCentStatus;

    public int getThirtyCentStatus() {
        return thirtyCentStatus;
    }

    public void setThirtyCentStatus(int thirtyCentStatus) {
        this.thirtyCentStatus = thirtyCentStatus;
    }
}
