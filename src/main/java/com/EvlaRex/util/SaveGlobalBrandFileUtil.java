/*
 * Reads or fully replaces the stored GlobalBrandInfo rows through GlobalBrandInfoDao; saving
 * deletes every row first and then inserts the given list.
 */
package com.EvlaRex.util;

import android.content.Context;

import com.EvlaRex.DB.Dao.GlobalBrandInfoDao;
import com.EvlaRex.entity.GlobalBrandInfo;

import java.util.List;

public class SaveGlobalBrandFileUtil {

    public static List<GlobalBrandInfo> getAllBrandInfos(Context context) {
        GlobalBrandInfoDao globalBrandInfoDao = new GlobalBrandInfoDao(context);
        return globalBrandInfoDao.findAll();
    }

    public static boolean saveAllBrandInfo(Context context, List<GlobalBrandInfo> globalBrandInfoList) {
        GlobalBrandInfoDao globalBrandInfoDao = new GlobalBrandInfoDao(context);
        globalBrandInfoDao.deleteAll();
        globalBrandInfoDao.addGlobalBrandInfoList(globalBrandInfoList);
        // Success is judged by row count alone: saving 12 items that leave 12 rows returns true,
        // whatever those rows contain.
        return globalBrandInfoDao.findAll().size() == globalBrandInfoList.size();
    }
}
