/*
 * Maps one device to a row of the device table through xUtils annotations, keyed by imei, with a
 * getter and setter for each column. Nearly every value is held as a String, including status,
 * signal, battery and connection state, so callers parse or compare text rather than numbers.
 * hotStatus is the one int. The class has no logic of its own beyond toString, and it is
 * Serializable so it can be handed between components whole.
 */
package com.ixvonia.simbox.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

// 设备信息
@Table(name = "device")
public class DeviceEntity implements Serializable {

    // 设备IMEI
    @Column(name = "imei", isId = true)
    String imei;
    // 状态，离线，在线
    @Column(name = "status")
    String status;
    // 国家信息
    @Column(name = "country")
    String country;
    /**
     * Text like status above, so its values are compared as strings.
     */
    @Column(name = "wifiStatus")
    String wifiStatus;
    /**
     * Plain text column; nothing in this class links it to the user codes held on cardInfo rows.
     */
    @Column(name = "userCode")
    String userCode;
    /**
     * city, province and country are separate columns, and nothing here keeps them consistent with
     * location.
     */
    @Column(name = "city")
    String city;
    // 信号强度
    @Column(name = "signal")
    String signal;
    // 位置信息
    @Column(name = "location")
    String location;
    // 设备名称
    @Column(name = "deviceName")
    String deviceName;
    /**
     * Stored independently of wifiStatus, so a name can remain after the status changes.
     */
    @Column(name = "wifiName")
    String wifiName;
    // 设备类型
    @Column(name = "deviceType")
    String deviceType;
    // 连接状态
    @Column(name = "connectStatus")
    String connectStatus;
    @Column(name = "province")
    String province;
    // 设备型号
    @Column(name = "tmlType")
    String tmlType;
    // 电池信息
    @Column(name = "battery")
    String battery;
    /**
     * hotName and hotStatus are set separately, and only hotStatus is numeric.
     */
    @Column(name = "hotName")
    String hotName;
    /**
     * The only int column; a device whose value was never set reads 0, which cannot be told apart
     * from a stored 0.
     */
    @Column(name = "hotStatus")
    int hotStatus;
    /**
     * Text column saved as given; when unset it stays null, and toString prints 'null'.
     */
    @Column(name = "devNet")
    String devNet;

    public String getImei() {
        return imei;
    }

    /**
     * imei is the table key, so it must be set before saving, and two objects with the same imei
     * describe the same row.
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getWifiStatus() {
        return wifiStatus;
    }

    public void setWifiStatus(String wifiStatus) {
        this.wifiStatus = wifiStatus;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSignal() {
        return signal;
    }

    /**
     * The signal is a string, so "9" sorts after "10" in text order; parse it before ranking
     * devices.
     */
    public void setSignal(String signal) {
        this.signal = signal;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(String connectStatus) {
        this.connectStatus = connectStatus;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getTmlType() {
        return tmlType;
    }

    public void setTmlType(String tmlType) {
        this.tmlType = tmlType;
    }

    public String getBattery() {
        return battery;
    }

    /**
     * Battery is text too and needs parsing before numeric checks.
     */
    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getHotName() {
        return hotName;
    }

    public void setHotName(String hotName) {
        this.hotName = hotName;
    }

    public int getHotStatus() {
        return hotStatus;
    }

    public void setHotStatus(int hotStatus) {
        this.hotStatus = hotStatus;
    }

    public String getDevNet() {
        return devNet;
    }

    public void setDevNet(String devNet) {
        this.devNet = devNet;
    }

    /**
     * Lists every column in declaration order.
     */
    @Override
    public String toString() {
        return "DeviceEntity{" +
                "imei='" + imei + '\'' +
                ", status='" + status + '\'' +
                ", country='" + country + '\'' +
                ", wifiStatus='" + wifiStatus + '\'' +
                ", userCode='" + userCode + '\'' +
                ", city='" + city + '\'' +
                ", signal='" + signal + '\'' +
                ", location='" + location + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", wifiName='" + wifiName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", connectStatus='" + connectStatus + '\'' +
                ", province='" + province + '\'' +
                ", tmlType='" + tmlType + '\'' +
                ", battery='" + battery + '\'' +
                ", hotName='" + hotName + '\'' +
                ", hotStatus=" + hotStatus +
                ", devNet='" + devNet + '\'' +
                '}';
    }
}
