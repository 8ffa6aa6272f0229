/*
 * Groups seven LandMark references that describe a location: crossroad, famous area, two landmark
 * levels, street, street number and town. Each of them may be null. Gson maps landmark_l1 and
 * landmark_l2 onto camelCase fields, while the other fields use their own names as JSON keys. Java
 * serialization of an instance succeeds only if every non-null LandMark can itself be serialized.
 */
package com.obnerel.www.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddressReference implements Serializable {

    private LandMark crossroad;
    private LandMark famous_area;
    @SerializedName("landmark_l1")
    private LandMark landmarkL1;
    @SerializedName("landmark_l2")
    private LandMark landmarkL2;
    private LandMark street;
    private LandMark street_number;
    private LandMark town;

    public LandMark getCrossroad() {
        return crossroad;
    }

    public LandMark getFamous_area() {
        return famous_area;
    }

    public LandMark getLandmarkL1() {
        return landmarkL1;
    }

    public LandMark getLandmarkL2() {
        return landmarkL2;
    }

    public LandMark getStreet() {
        return street;
    }

    public LandMark getStreet_number() {
        return street_number;
    }

    public LandMark getTown() {
        return town;
    }

    public void setCrossroad(LandMark crossroad) {
        this.crossroad = crossroad;
    }

    public void setFamous_area(LandMark famous_area) {
        this.famous_area = famous_area;
    }

    public void setLandmarkL1(LandMark landmarkL1) {
        this.landmarkL1 = landmarkL1;
    }

    public void setLandmarkL2(LandMark landmarkL2) {
        this.landmarkL2 = landmarkL2;
    }

    public void setStreet(LandMark street) {
        this.street = street;
    }

    public void setStreet_number(LandMark street_number) {
        this.street_number = street_number;
    }

    public void setTown(LandMark town) {
        this.town = town;
    }

    /**
     * Output order differs from declaration order: crossroad, street, famous_area, town and
     * street_number, then both landmark levels.
     */
    @Override
    public String toString() {
        return "AddressReferenceEntity{" +
                "crossroad=" + crossroad +
                ", street=" + street +
                ", famous_area=" + famous_area +
                ", town=" + town +
                ", street_number=" + street_number +
                ", landmarkL1=" + landmarkL1 +
                ", landmarkL2=" + landmarkL2 +
                '}';
    }
}
