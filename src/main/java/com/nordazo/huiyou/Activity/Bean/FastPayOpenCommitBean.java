/*
 * Serializable bag of String fields (ids, names, image URLs, bank and licence details), each null
 * until assigned; nothing here validates them or links them to each other.
 */
package com.nordazo.huiyou.Activity.Bean;

import java.io.Serializable;

public class FastPayOpenCommitBean implements Serializable {


    public String id;
    public String name;
    public String card_url;
    public String card_front_url;
    public String card_back_url;
    public String store_head;
    public String bank_card_front_url;
    public String bank_card_back_url;
    public String bank_name;
    public String bus_license;

    public String bank_account;
    public String open_bank_union_no;
    public String snb_bank_name;
    public String legal_person_idcard;


}
