package com.nordazo.huiyou.DB.Entity;

/**
 * One bank name (table BANK_NAME): the distinct banks of the shipped list.
 */
public class BankName {
    private Long id;
    private String name;

    public BankName(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
