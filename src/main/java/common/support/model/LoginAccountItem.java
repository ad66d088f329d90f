package common.support.model;

/**
 * The user's coin account: today's coins and the balance, as numeric text.
 */
public class LoginAccountItem {
    private String coinToday;
    private String balance;

    public String getCoinToday() {
        return coinToday;
    }

    public void setCoinToday(String coinToday) {
        this.coinToday = coinToday;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
