/*
 * Orders stand elements by name, descending unless ORDER_TYPE_ASC is passed. A null element or an
 * empty or null name compares as 0 against anything.
 */
package com.meldazo.nelcuoredisanta.standapp.Data;

import com.meldazo.nelcuoredisanta.utils.MyUtils;

import java.util.Comparator;

public class MyStandAppElementSorter  implements Comparator<MyStandAppElement>
{
    public static final int ORDER_TYPE_ASC = 0;
    public static final int ORDER_TYPE_DESC = 1;

    /**
     * Any value other than 0 sorts descending, not only ORDER_TYPE_DESC.
     */
    private int order = ORDER_TYPE_DESC;


    public MyStandAppElementSorter(){}
    public MyStandAppElementSorter(int order){
        this.order = order;
    }

    @Override
    public int compare(MyStandAppElement s1, MyStandAppElement s2)
    {
        if(s1 == null) return 0;
        if(s2 == null) return 0;

        if(MyUtils.isStringEmptyOrNull(s1.name)) return 0;
        if(MyUtils.isStringEmptyOrNull(s2.name)) return 0;

        int res = 0;
        if(order == ORDER_TYPE_ASC)
            res = s1.name.compareTo(s2.name);
        else
            res = s2.name.compareTo(s1.name);
        return res;
    }
}
