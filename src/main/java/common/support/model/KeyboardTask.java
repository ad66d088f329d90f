/*
 * Serializable bean of one task with its nested DailyVO. Both implement Serializable, because
 * serializing a KeyboardTask also writes its dailyVO field and would fail on a nested object that
 * is not serializable. Neither class declares serialVersionUID, so Java computes one from the
 * class shape; a field change alters it, and data serialized before the change no longer reads
 * back.
 */
package common.support.model;

import java.io.Serializable;

/**
 * The keyboard's current task; dailyVO is set for a daily task (status 2 = prize to claim).
 */
public class KeyboardTask implements Serializable {
    private int taskId;
    private String title;
    private int coin;
    private int tagType;
    /**
     * Serialized together with the task, so any type held here must itself be Serializable.
     */
    private DailyVO dailyVO;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public DailyVO getDailyVO() {
        return dailyVO;
    }

    public void setDailyVO(DailyVO dailyVO) {
        this.dailyVO = dailyVO;
    }

    /**
     * Static nested, so it serializes without a hidden reference to an enclosing KeyboardTask.
     */
    public static class DailyVO implements Serializable {
        private int id;
        private String title;
        private int finishNum;
        private int maxNum;
        private int prize;
        private int status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getFinishNum() {
            return finishNum;
        }

        public void setFinishNum(int finishNum) {
            this.finishNum = finishNum;
        }

        public int getMaxNum() {
            return maxNum;
        }

        public void setMaxNum(int maxNum) {
            this.maxNum = maxNum;
        }

        public int getPrize() {
            return prize;
        }

        public void setPrize(int prize) {
            this.prize = prize;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
