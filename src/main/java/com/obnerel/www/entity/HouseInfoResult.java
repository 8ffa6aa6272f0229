package com.obnerel.www.entity;

import java.io.Serializable;

/**
 * The "data" part of HouseInfo, the details of a second-hand, new or rental listing. No caller
 * reads its members yet, so it declares no fields; Gson skips the keys the server sends.
 * Serializable, since HouseInfo is (through BaseEntity).
 */
public class HouseInfoResult implements Serializable {
}
