/*
 * Maps a two-character airline code to the drawable resource id of that carrier's logo. The code
 * is upper-cased first, so "mu" and "MU" give the same icon. Any code not listed, including an
 * empty string, falls back to the same logo as "CA".
 */
package com.ralrenor.ticket.control;

import com.ralrenor.ticket.R;

public final class AirlineIcon{
	public static int Get(String airLineCode){
		// The argument must be non-null, because toUpperCase is called on it directly.
		// Upper-casing first is what lets every case label be written in capitals.
		switch(airLineCode.toUpperCase()){
		case "FM": return R.drawable.airline_fm;// 上海航空
		case "CA": return R.drawable.airline_ca;// 中国国航
		case "MU": return R.drawable.airline_mu;// 中国东航
		case "CZ": return R.drawable.airline_cz;// 中国南航
		case "ZH": return R.drawable.airline_zh;// 深圳航空
		case "3U": return R.drawable.airline_3u;// 四川航空
		case "HU": return R.drawable.airline_hu;// 海南航空
		case "DZ": return R.drawable.airline_dz;// 东海航空
		case "Y8": return R.drawable.airline_y8;// 扬子江航空
		case "BK": return R.drawable.airline_bk;// 奥凯航空
		case "KY": return R.drawable.airline_ky;// 昆明航空
		case "EU": return R.drawable.airline_eu;// 成都航空
		case "8L": return R.drawable.airline_8l;// 祥鹏航空
		case "TV": return R.drawable.airline_tv;// 西藏航空
		case "QW": return R.drawable.airline_qw;// 青岛航空
		case "CN": return R.drawable.airline_cn;// 大新华航空
		case "DR": return R.drawable.airline_dr;// 瑞丽航空
		case "PN": return R.drawable.airline_pn;// 西部航空
		case "NS": return R.drawable.airline_ns;// 河北航空
		case "SC": return R.drawable.airline_sc;// 山东航空
		case "GY": return R.drawable.airline_gy;// 多彩贵州航空
		case "G5": return R.drawable.airline_g5;// 华夏航空
		case "UQ": return R.drawable.airline_uq;// 乌鲁木齐航空
		case "FU": return R.drawable.airline_fu;// 福州航空
		case "KN": return R.drawable.airline_kn;// 中国联合航空
		case "JR": return R.drawable.airline_jr;// 幸福航空
		case "GS": return R.drawable.airline_gs;// 天津航空
		case "RY": return R.drawable.airline_ry;// 江西航空
		case "GJ": return R.drawable.airline_gj;// 长龙航空
		case "JD": return R.drawable.airline_jd;// 首都航空
		case "YI": return R.drawable.airline_yi;// 云南英安航空
		case "HO": return R.drawable.airline_ho;// 吉祥航空
		// Unknown codes still get a real logo instead of 0, so the result can always be passed to
		// setImageResource.
		default: return R.drawable.airline_ca;  // 中国国航
		}
	}
}
