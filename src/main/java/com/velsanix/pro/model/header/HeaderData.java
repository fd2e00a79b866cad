package com.velsanix.pro.model.header;

/**
 * One key/value pair that ServiceGenerator sends as an HTTP request header.
 */
public class HeaderData {

    private String keyName;
    private String valueName;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }
}
