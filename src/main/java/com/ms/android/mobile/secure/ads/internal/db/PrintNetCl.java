/*
 * Debugging tool that prints, for each public constant of AdPositionWhitelist, the position name
 * followed by the partner and ad type of each bean in list order. It looks up the bean lists in a
 * map from getData, keyed by position value.
 */
package com.ms.android.mobile.secure.ads.internal.db;

import com.ms.android.mobile.secure.ads.external.config.AdPositionWhitelist;
import com.ms.android.mobile.secure.ads.external.prefs.AdReporter;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Prints the configured partner and style order for each ad position.
 */
public class PrintNetCl {

    public static void main(String[] args) throws IllegalAccessException {
        printServerStrategy();
    }

    private static Map<Integer, List<GgclBean>> getData(){
        return null;
    }

    private static void printServerStrategy() throws IllegalAccessException {
        Map<Integer, List<GgclBean>> data = getData();
        // getFields returns only public fields, and get(null) works only for static ones.
        Field[] fields = AdPositionWhitelist.class.getFields();
        for (Field field : fields) {
            Object value = field.get(null);
            // A null constant is printed by its field name only.
            if (value == null) {
                System.out.println("field name:" + field.getName());
            } else {
                // Each non-null constant is cast to an Integer position; a position with no beans
                // or an empty list prints nothing.
                List<GgclBean> beans = data.get((Integer) value);
                if (beans != null && beans.size() != 0) {
                    StringBuilder sb = new StringBuilder();
                    // Builds lines like position:NAME order:/network_type/network_type, one
                    // segment per non-null bean.
                    sb.append("position:").append(AdReporter.getPositionName((Integer) value)).append(" order:");
                    for (GgclBean bean : beans) {
                        if (bean != null) {
                            sb.append("/").append(AdReporter.getNetworkName(bean.partner)).append("_").append(AdReporter.getAdTypeName(bean.style));
                        }
                    }
                    System.out.println(sb.toString());
                }
            }
        }
    }
}
