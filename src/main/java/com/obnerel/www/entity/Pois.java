package com.obnerel.www.entity;

import java.io.Serializable;

/**
 * One point of interest near a reverse-geocoded location, an entry of GeoCoderResult's "pois".
 * No caller reads its members yet, so it declares no fields; Gson skips the keys the geocoder
 * sends. Serializable, since GeoCoderResult is.
 */
public class Pois implements Serializable {
}
