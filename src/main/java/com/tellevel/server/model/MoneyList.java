/*
 * A serializable bean for one money-change record. It holds a name, an int type, a log number, an
 * amount, a creation time and an int state, each with a plain getter and setter.
 */
package com.tellevel.server.model;

import java.io.Serializable;

/**
 * 交易记录
 */
public class MoneyList implements Serializable{

    /**
     * change_type : 交易类型
     * money : 变动金额
     * created_time : 创建时间
     */

    private String change_name;
    /**
     * An int that stays 0 when never set.
     */
    private int change_type;
    private String log_no;
    /**
     * The amount is a string and is not checked as a number here, so parse it before summing or
     * comparing.
     */
    private String money;
    private String created_time;
    /**
     * This int stays 0 until set. Nothing here limits its range.
     */
    private int state;

    public String getChange_name() {
        return change_name;
    }

    public void setChange_name(String change_name) {
        this.change_name = change_name;
    }

    public int getChange_type() {
        return change_type;
    }

    public void setChange_type(int change_type) {
        this.change_type = change_type;
    }

    public String getLog_no() {
        return log_no;
    }

    public void setLog_no(String log_no) {
        this.log_no = log_no;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
