/*
 * Reads or fully replaces the stored ApplyInfo rows through ApplyInfoDao. Saving deletes every
 * existing row before inserting the new list, so the table ends up holding exactly that list.
 */
package com.EvlaRex.util;

import android.content.Context;

import com.EvlaRex.DB.Dao.ApplyInfoDao;
import com.EvlaRex.entity.ApplyInfo;

import java.util.List;

public class SaveApplyInfoFileUtil {
    public static List<ApplyInfo> getAllApplyInfos(Context context) {
        ApplyInfoDao applyInfoDao = new ApplyInfoDao(context);
        return applyInfoDao.findAll();
    }

    public static void saveAllApplyInfo(Context context, List<ApplyInfo> applyInfoList) {
        ApplyInfoDao applyInfoDao = new ApplyInfoDao(context);

        applyInfoDao.deleteAll();
        applyInfoDao.addApplyInfoList(applyInfoList);
    }
}
