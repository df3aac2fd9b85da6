/*
 * Holds a mutable list of banner models, empty on each new instance.
 */
package com.valtefen.kisaan2.net.utils;

import com.valtefen.kisaan2.net.model.BannerModel;

import java.util.ArrayList;

public class Utils {
	
	public Utils(){
	}
	
	public ArrayList<BannerModel> banner_ads =  new ArrayList<BannerModel>();
}
