package com.obnerel.www.module;

public interface PhotoModule {

}
