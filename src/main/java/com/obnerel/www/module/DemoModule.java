package com.obnerel.www.module;

import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;

/**
 * Holds only a class logger; no instance state or methods are declared here.
 */
public class DemoModule {

    private static final Logger logger = LoggerFactory.getLogger(DemoModule.class);

}
