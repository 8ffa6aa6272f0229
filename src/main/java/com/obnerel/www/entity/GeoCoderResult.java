/*
 * Holds a geocoder result: an administrative-area block, a location, the address string, formatted
 * and component forms of the address, address references and a list of Pois. Field names keep
 * their underscore form (ad_info, address_component and so on) and carry no annotations. A mapper
 * that binds by field name therefore reads them under exactly these keys. The getters and setters
 * only store and return values.
 */
package com.obnerel.www.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 地址解析结果
 */
public class GeoCoderResult implements Serializable {
    private AdInfo ad_info;

    /**
     * Uses the lbssearch library's Location type, written with its full package name. getLocation
     * and setLocation use the same type.
     */
    private com.tencent.lbssearch.object.Location location;

    private String address;

    private FormattedAddresses formatted_addresses;

    private AddressComponent address_component;

    private AddressReference address_reference;

    /**
     * May be null when the source has no pois, because no empty list is created here.
     */
    private List<Pois> pois;

    /*************************************get()、set()***************************************/
    public AdInfo getAd_info() {
        return ad_info;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddress_component() {
        return address_component;
    }

    public AddressReference getAddress_reference() {
        return address_reference;
    }

    public FormattedAddresses getFormatted_addresses() {
        return formatted_addresses;
    }

    public com.tencent.lbssearch.object.Location getLocation() {
        return location;
    }

    public List<Pois> getPois() {
        return pois;
    }

    public void setAd_info(AdInfo ad_info) {
        this.ad_info = ad_info;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress_component(AddressComponent address_component) {
        this.address_component = address_component;
    }

    public void setAddress_reference(AddressReference address_reference) {
        this.address_reference = address_reference;
    }

    public void setFormatted_addresses(FormattedAddresses formatted_addresses) {
        this.formatted_addresses = formatted_addresses;
    }

    public void setLocation(com.tencent.lbssearch.object.Location location) {
        this.location = location;
    }

    public void setPois(List<Pois> pois) {
        this.pois = pois;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, and pois prints through the list's
        // toString.
        return "GeoCoderResult{" +
                "ad_info=" + ad_info +
                ", location=" + location +
                ", address='" + address + '\'' +
                ", formatted_addresses=" + formatted_addresses +
                ", address_component=" + address_component +
                ", address_reference=" + address_reference +
                ", pois=" + pois +
                '}';
    }
}
