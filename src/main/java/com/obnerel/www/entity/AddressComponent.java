package com.obnerel.www.entity;

import java.io.Serializable;

/**
 * The administrative parts of a reverse-geocoded address, GeoCoderResult's "address_component".
 * No caller reads its members yet, so it declares no fields; Gson skips the keys the geocoder
 * sends. Serializable, since GeoCoderResult is.
 */
public class AddressComponent implements Serializable {
}
