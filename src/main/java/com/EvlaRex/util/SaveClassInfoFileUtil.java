/*
 * Reads or fully replaces the stored ClassInfo rows through ClassInfoDao. Saving deletes every
 * existing row before inserting the new list, so the table ends up holding exactly that list.
 */
package com.EvlaRex.util;

import android.content.Context;

import com.EvlaRex.DB.Dao.ClassInfoDao;
import com.EvlaRex.entity.ClassInfo;

import java.util.List;

public class SaveClassInfoFileUtil {
    public static List<ClassInfo> getAllClassInfos(Context context) {
        ClassInfoDao classInfoDao = new ClassInfoDao(context);
        return classInfoDao.findAll();
    }

    public static void saveAllClassInfo(Context context,List<ClassInfo> classInfoList){
        ClassInfoDao classInfoDao = new ClassInfoDao(context);
        classInfoDao.deleteAll();
        classInfoDao.addClassInfoList(classInfoList);
    }
}
