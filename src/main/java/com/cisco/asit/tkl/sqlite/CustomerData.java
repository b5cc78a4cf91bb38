/*
 * Holds one notification row for a customer: a numeric id, the customer name, the notification
 * text and a status flag, passed between DBAdapter and its callers through the getters and
 * setters. It is Serializable, so whole instances can be handed on as one value.
 */
package com.cisco.asit.tkl.sqlite;

import java.io.Serializable;

public class CustomerData implements Serializable{

    //private variables
    int _id;
    String _customerName;
    String _notificationDesc;
    /**
     * DBAdapter counts a row as unread when this is stored as 0, that is false.
     */
    boolean _notificationStatus;

    // Empty constructor
    public CustomerData(){

    }
    // constructor
    public CustomerData(int id, String _customerName, String _notificationDesc, boolean _notificationStatus){
        this._id = id;
        this._customerName = _customerName;
        this._notificationDesc = _notificationDesc;
        this._notificationStatus = _notificationStatus;
    }

    // constructor
    public CustomerData(String _customerName, String _notificationDesc, boolean _notificationStatus){
        this._customerName = _customerName;
        this._notificationDesc = _notificationDesc;
        this._notificationStatus = _notificationStatus;
    }

    // getting ID
    public int getID(){
        return this._id;
    }

    // setting id
    public void setID(int id){
        this._id = id;
    }

    // getting name
    public String getCustomerName(){
        return this._customerName;
    }

    // setting name
    public void setCustomerName(String _customerName){
        this._customerName = _customerName;
    }

    // getting notification description
    public String getNotificationDesc(){
        return this._notificationDesc;
    }

    // setting notification description
    public void setNotificationDesc(String _notificationDesc){
        this._notificationDesc = _notificationDesc;
    }

    // getting Notification Status
    public boolean getNotificationStatus(){
        return this._notificationStatus;
    }

    // setting Notification Status
    public void setNotificationStatus(boolean _notificationStatus){
        this._notificationStatus = _notificationStatus;
    }

    /**
     * Gives a one-line text form, e.g. id 3 named acme with status false prints "
     * {id=3,custoemerName=acme, notificationDesc=..., notificationStatus=false}".
     */
    @Override
    public String toString() {
        return " {" +
                "id=" + _id +
                ",custoemerName=" + _customerName +
                ", notificationDesc=" + _notificationDesc +
                ", notificationStatus=" + _notificationStatus +
                "}";
    }

}
