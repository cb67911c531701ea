/*
 * Appends all of postData to data through raw List types, unchecked.
 */
package cn.calnelor.baselibrary.helper;

import java.util.List;

public class KotlinListHelper {
    @SuppressWarnings("unchecked")
    public static void addAll(List data, List postData) {
        data.addAll(postData);
    }
}
