/*
 * Chinese display labels for the ten demand categories, gathered in the type array in a fixed
 * order, so each index into type maps to one label.
 */
package utils;

public class TypeString {
    public static final String NewCar = "新车";
    public static final String OldCar = "二手";
    public static final String Repair = "维修";
    public static final String Emergency = "抢险";
    public static final String Cosmetology = "美容";
    public static final String Maintain = "保养";
    public static final String Modify = "改装";
    public static final String Parts = "零件";
    public static final String Appliance = "用品";
    public static final String Insurance = "保险";

    //需求类别
    public static final String[] type={NewCar,OldCar,Repair,Emergency,Cosmetology,Maintain,Modify,Parts,Appliance,Insurance};


}
