/*
 * Models a response whose data holds a base section with a service mobile number and email, and an
 * internet_info section with business registration, licence, organisation code and legal person
 * details. Unlike the other response models, its fields are private behind getters and setters,
 * code is a String rather than an int, and there is no msg field. Each getter and setter name
 * keeps the field's underscores, so under JavaBeans naming the property name (internet_info from
 * getInternet_info, for example) matches the field name exactly. Renaming a field without its
 * accessors, or the reverse, splits the two apart.
 */
package com.nordazo.huiyou.Activity.Bean;

public class qianyueBean {

    /**
     * status and code are both Strings, so callers comparing code must use equals against a String
     * rather than ==.
     */
    private String status;
    private String code;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Both sections stay null until set, so callers must null-check getBase and getInternet_info
     * before reading nested values.
     */
    public static class DataBean {

        private BaseBean base;
        private InternetInfoBean internet_info;

        public BaseBean getBase() {
            return base;
        }

        public void setBase(BaseBean base) {
            this.base = base;
        }

        public InternetInfoBean getInternet_info() {
            return internet_info;
        }

        public void setInternet_info(InternetInfoBean internet_info) {
            this.internet_info = internet_info;
        }

        public static class BaseBean {

            /**
             * service_mobile and email are kept as raw strings; the setters check no format.
             */
            private String service_mobile;
            private String email;

            public String getService_mobile() {
                return service_mobile;
            }

            public void setService_mobile(String service_mobile) {
                this.service_mobile = service_mobile;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }
        }

        public static class InternetInfoBean {

            private String bus_reg_name;
            private String reg_addr;
            private String bus_license;
            /**
             * The licence start and end times are ints, so they are limited to the range of a
             * 32-bit signed value; widening them means changing the field, getter and setter
             * together.
             */
            private int bus_license_start_time;
            private int bus_license_end_time;
            private String org_code;
            /**
             * The organisation code dates use the same int representation as the licence dates.
             */
            private int org_code_start_time;
            private int org_code_end_time;
            private String legal_person;
            /**
             * The legal person's ID card number and mobile are Strings, which keeps any leading
             * zeros or letters intact.
             */
            private String legal_person_idcard;
            private String active_scope;
            private String legal_person_mobile;

            public String getBus_reg_name() {
                return bus_reg_name;
            }

            public void setBus_reg_name(String bus_reg_name) {
                this.bus_reg_name = bus_reg_name;
            }

            public String getReg_addr() {
                return reg_addr;
            }

            public void setReg_addr(String reg_addr) {
                this.reg_addr = reg_addr;
            }

            public String getBus_license() {
                return bus_license;
            }

            public void setBus_license(String bus_license) {
                this.bus_license = bus_license;
            }

            public int getBus_license_start_time() {
                return bus_license_start_time;
            }

            public void setBus_license_start_time(int bus_license_start_time) {
                this.bus_license_start_time = bus_license_start_time;
            }

            public int getBus_license_end_time() {
                return bus_license_end_time;
            }

            public void setBus_license_end_time(int bus_license_end_time) {
                this.bus_license_end_time = bus_license_end_time;
            }

            public String getOrg_code() {
                return org_code;
            }

            public void setOrg_code(String org_code) {
                this.org_code = org_code;
            }

            public int getOrg_code_start_time() {
                return org_code_start_time;
            }

            public void setOrg_code_start_time(int org_code_start_time) {
                this.org_code_start_time = org_code_start_time;
            }

            public int getOrg_code_end_time() {
                return org_code_end_time;
            }

            public void setOrg_code_end_time(int org_code_end_time) {
                this.org_code_end_time = org_code_end_time;
            }

            public String getLegal_person() {
                return legal_person;
            }

            public void setLegal_person(String legal_person) {
                this.legal_person = legal_person;
            }

            public String getLegal_person_idcard() {
                return legal_person_idcard;
            }

            public void setLegal_person_idcard(String legal_person_idcard) {
                this.legal_person_idcard = legal_person_idcard;
            }

            public String getActive_scope() {
                return active_scope;
            }

            public void setActive_scope(String active_scope) {
                this.active_scope = active_scope;
            }

            public String getLegal_person_mobile() {
                return legal_person_mobile;
            }

            public void setLegal_person_mobile(String legal_person_mobile) {
                this.legal_person_mobile = legal_person_mobile;
            }
        }
    }
}
