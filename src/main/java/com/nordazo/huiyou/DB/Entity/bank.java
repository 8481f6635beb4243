/*
 * Mutable value holder for one bank branch row. The constructor sets all four fields at once, and
 * each field has its own getter and setter. id is a boxed Long, so it may be null.
 */
package com.nordazo.huiyou.DB.Entity;

/**
 * One bank branch of the shipped list (table BANK): its union number (bank_code), bank and branch name.
 */
public class bank {
    /**
     * Row key; GreenDaoManager declares this column INTEGER PRIMARY KEY, and SQLite assigns it
     * when an insert leaves it out.
     */
    private Long id;
    private String bank_code;
    private String bank_name;
    private String branch;

    public bank(Long id, String bank_code, String bank_name, String branch) {
        this.id = id;
        this.bank_code = bank_code;
        this.bank_name = bank_name;
        this.branch = branch;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }
}
