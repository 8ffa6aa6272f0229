package com.obnerel.www.entity;

import java.io.Serializable;

/**
 * One reference place of a reverse-geocoded address (crossroad, street, landmark...), as held by
 * AddressReference. No caller reads its members yet, so it declares no fields; Gson skips the
 * keys the geocoder sends. Serializable, since AddressReference is.
 */
public class LandMark implements Serializable {
}
