/*
 * Reads or fully replaces the stored NewsInfo rows through NewsInfoDao; saving deletes every row
 * first, inserts the list, and reports whether the row count afterwards matches the list size.
 */
package com.EvlaRex.util;

import android.content.Context;

import com.EvlaRex.DB.Dao.NewsInfoDao;
import com.EvlaRex.entity.NewsInfo;

import java.util.List;

public class SaveNewInfoFileUtil {
    public static List<NewsInfo> getAllNewInfos(Context context) {
        NewsInfoDao newsInfoDao = new NewsInfoDao(context);
        return newsInfoDao.findAll();
    }

    public static boolean saveAllNewInfo(Context context, List<NewsInfo> newsInfoList) {
        NewsInfoDao newsInfoDao = new NewsInfoDao(context);

        newsInfoDao.deleteAll();
        newsInfoDao.addNewsinfoList(newsInfoList);
        return newsInfoDao.findAll().size() == newsInfoList.size();
    }
}
