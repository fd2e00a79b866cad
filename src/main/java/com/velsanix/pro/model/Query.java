/*
 * Groups two String lists, a counter and two query strings as public fields, each starting empty
 * or zero.
 */
package com.velsanix.pro.model;

import java.util.ArrayList;

public class Query {
    public ArrayList<String> taskList = new ArrayList<>();
    public ArrayList<String> taskDetailList = new ArrayList<>();
    public int count = 0;
    public String querytaskbasicinfo = "";
    public String querytaskdetailedinfo = "";


}
