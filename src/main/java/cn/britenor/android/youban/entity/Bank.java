/*
 * Single-field bean; bank_name stays null until the setter fills it.
 */
package cn.britenor.android.youban.entity;

/**
 * One bank of the bank list, by name.
 */
public class Bank {

    private String bank_name;

    public Bank() {
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }
}
