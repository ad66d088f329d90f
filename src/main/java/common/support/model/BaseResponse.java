package common.support.model;

/**
 * Envelope of the app servers' replies: code 0 or 200 means success, status "ok" too.
 */
public class BaseResponse {
    private int code;
    private String message;
    private String status;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
