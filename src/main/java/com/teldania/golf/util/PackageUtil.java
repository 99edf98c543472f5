/*
 * Queries the package manager: one method lists the launcher activities of installed apps sorted
 * by label, and the other returns the MD5 hex of a package's first signing certificate, or null
 * when the package is not installed.
 */
package com.teldania.golf.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.List;

public class PackageUtil {
    
    /**
     * 获取所有包
     * @param context
     * @return
     */
    public static List<ResolveInfo> getAllPagckage(Context context){
        PackageManager pm = context.getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Matches ACTION_MAIN plus CATEGORY_LAUNCHER, the entries a launcher would show as app
        // icons; sorting uses each entry's loaded display label.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mainIntent, 256);
        Collections.sort(resolveInfoList, new ResolveInfo.DisplayNameComparator(pm));     
        return resolveInfoList;
    }
    
    /**
     * 获取此包签名的MD5，未安装时返回null
     * @param context
     * @param pkgName
     * @return
     */
    public static String getSign(Context context,String pkgName){
        String sigMD5=null;
        try {
            PackageInfo pis = context.getPackageManager()
                    .getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, through MD5.hexdigest.
            sigMD5=MD5.hexdigest(pis.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sigMD5;
    } 
}
