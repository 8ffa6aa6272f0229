/*
 * A process-wide singleton that gives the app a contact check and a way to close the current
 * user's database, using the application context for both.
 */
package com.obnerel.www.easemob.db;

import com.obnerel.www.AppContext;

/**
 * 应用里任何地方取当前环信用户的本地数据库：联系人查询；换用户或退出时关库
 */
public class ObneRelDBManager {

    private static ObneRelDBManager instance = new ObneRelDBManager();

    private ObneRelDBManager() {
    }

    public static ObneRelDBManager getInstance() {
        return instance;
    }

    /**
     * uid 是不是本地联系人
     */
    public boolean containsUser(String uid) {
        // Builds a UserDao on each call; this is cheap because the DAO only fetches the shared
        // DbOpenHelper.
        return new UserDao(AppContext.getAppContext()).containsContact(uid);
    }

    /**
     * 关闭当前用户的数据库，下次用到时按那时的当前用户重新打开
     */
    public void closeDatabase() {
        // If no helper is open, getInstance first creates one for the current user and then closes
        // it at once.
        DbOpenHelper.getInstance(AppContext.getAppContext()).closeDatabase(AppContext.getAppContext());
    }
}
