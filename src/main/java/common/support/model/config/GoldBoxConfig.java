/*
 * Bean of one config: cnt plus a nested ConfBean with open, limit, freqCoin and freqBox. Every
 * value is a String, so callers must parse them and handle null or non-numeric text themselves;
 * conf is null until set.
 */
package common.support.model.config;

/**
 * Gold box settings of the keyboard; numbers come as text.
 */
public class GoldBoxConfig {
    private String cnt;
    private ConfBean conf;

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public ConfBean getConf() {
        return conf;
    }

    public void setConf(ConfBean conf) {
        this.conf = conf;
    }

    /**
     * Static nested, so a parser can create it without an enclosing GoldBoxConfig instance.
     */
    public static class ConfBean {
        private String open;
        private String limit;
        private String freqCoin;
        private String freqBox;

        public String getOpen() {
            return open;
        }

        public void setOpen(String open) {
            this.open = open;
        }

        public String getLimit() {
            return limit;
        }

        public void setLimit(String limit) {
            this.limit = limit;
        }

        public String getFreqCoin() {
            return freqCoin;
        }

        public void setFreqCoin(String freqCoin) {
            this.freqCoin = freqCoin;
        }

        public String getFreqBox() {
            return freqBox;
        }

        public void setFreqBox(String freqBox) {
            this.freqBox = freqBox;
        }
    }
}
