package com.obnerel.www.entity;

import java.io.Serializable;

/**
 * The readable forms of a reverse-geocoded address, GeoCoderResult's "formatted_addresses". No
 * caller reads its members yet, so it declares no fields; Gson skips the keys the geocoder sends.
 * Serializable, since GeoCoderResult is.
 */
public class FormattedAddresses implements Serializable {
}
