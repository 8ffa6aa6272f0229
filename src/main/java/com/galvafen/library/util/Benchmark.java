/*
 * Named stopwatch synchronized on the class so threads can share it: start stores the current time
 * under a name, and end removes it and logs the elapsed milliseconds, or nothing if no start is
 * pending.
 */
package com.galvafen.library.util;

import com.galvafen.library.util.log.Logger;
import com.galvafen.library.util.log.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：按名称计时，end 时打印从 start 起经过的毫秒数
 */
public class Benchmark {

    private static final Logger logger = LoggerFactory.getLogger("Benchmark");
    private static final Map<String, Long> STARTS = new HashMap<>();

    public static synchronized void start(String name) {
        STARTS.put(name, System.currentTimeMillis());
    }

    public static synchronized void end(String name) {
        Long start = STARTS.remove(name);
        if (start != null) {
            logger.d(name + ": " + (System.currentTimeMillis() - start) + "ms");
        }
    }
}
