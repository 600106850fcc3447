package com.britedex.external.scene.utils;

import com.icity.activity.R;

/**
 * 接口地址与首页样式。地址在本类首次使用时由 BaseData.BASE_URL 拼成，
 * 即在 ICHomeActivity 接上设备号之后。
 */
public class Constant {
	public static String AD = BaseData.BASE_URL + "&a=ad";
	public static String JQ_LIST = BaseData.BASE_URL + "&a=jq_list";
	public static String JD_LIST = BaseData.BASE_URL + "&a=jd_list&jq_id=";
	public static String JD_DETAIL = BaseData.BASE_URL + "&a=jd_detail&jd_id=";
	public static String COLLECT = BaseData.BASE_URL + "&a=collect&jd_id=";
	public static String DEL_COLLECT = BaseData.BASE_URL + "&a=del_collect&jd_id=";
	public static String COLLECT_LIST = BaseData.BASE_URL + "&a=collect_list";
	public static String SEARCH_JD = BaseData.BASE_URL + "&a=search_jd&key=";
	public static String NEAR_INFO = BaseData.BASE_URL + "&a=near_info&";
	public static String ALBUM_LIST = BaseData.BASE_URL + "&a=album_list&p_id=";
	public static String UPLOAD_IMAGE = BaseData.BASE_URL + "&a=upload_image&";

	/** 首页列表左侧色块 */
	public static int[] mColor = { 0xff3a8fd9, 0xffe8733c, 0xff4aa564, 0xff9b59b6, 0xffd9534f };
	public static int[] mLeftIcon = { R.drawable.ictity_scene_home_icon, R.drawable.ictity_scene_home_icon,
			R.drawable.ictity_scene_home_icon, R.drawable.ictity_scene_home_icon, R.drawable.ictity_scene_home_icon };
	public static int[] mRightIcon = { R.drawable.ictity_scene_home_icon, R.drawable.ictity_scene_home_icon,
			R.drawable.ictity_scene_home_icon, R.drawable.ictity_scene_home_icon, R.drawable.ictity_scene_home_icon };
}
