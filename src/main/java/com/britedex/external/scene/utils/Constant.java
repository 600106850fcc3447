package com.britedex.external.scene.utils;

import com.icity.activity.R;

/**
 * 接口地址与首页样式。地址由 BaseData.BASE_URL 拼成：ICHomeActivity 接上设备号后调 init() 重拼。
 */
public class Constant {
	public static String AD, JQ_LIST, JD_LIST, JD_DETAIL, COLLECT, DEL_COLLECT, COLLECT_LIST, SEARCH_JD, NEAR_INFO,
			ALBUM_LIST, UPLOAD_IMAGE, PRAISE, DEL_PRAISE;

	static {
		init();
	}

	public static void init() {
		AD = BaseData.BASE_URL + "&a=ad";
		JQ_LIST = BaseData.BASE_URL + "&a=jq_list";
		JD_LIST = BaseData.BASE_URL + "&a=jd_list&jq_id=";
		JD_DETAIL = BaseData.BASE_URL + "&a=jd_detail&jd_id=";
		COLLECT = BaseData.BASE_URL + "&a=collect&jd_id=";
		DEL_COLLECT = BaseData.BASE_URL + "&a=del_collect&jd_id=";
		COLLECT_LIST = BaseData.BASE_URL + "&a=collect_list";
		SEARCH_JD = BaseData.BASE_URL + "&a=search_jd&key=";
		NEAR_INFO = BaseData.BASE_URL + "&a=near_info&";
		ALBUM_LIST = BaseData.BASE_URL + "&a=album_list&p_id=";
		UPLOAD_IMAGE = BaseData.BASE_URL + "&a=upload_image&";
		PRAISE = BaseData.BASE_URL + "&a=praise&p_id=";
		DEL_PRAISE = BaseData.BASE_URL + "&a=del_praise&p_id=";
	}

	/** 首页列表左侧色块 */
	public static int[] mColor = { 0xff3a8fd9, 0xffe8733c, 0xff4aa564, 0xff9b59b6, 0xffd9534f };
	public static int[] mLeftIcon = { R.drawable.ictity_scene_home_icon, R.drawable.ictity_scene_home_icon,
			R.drawable.ictity_scene_home_icon, R.drawable.ictity_scene_home_icon, R.drawable.ictity_scene_home_icon };
	public static int[] mRightIcon = { R.drawable.ictity_scene_home_icon, R.drawable.ictity_scene_home_icon,
			R.drawable.ictity_scene_home_icon, R.drawable.ictity_scene_home_icon, R.drawable.ictity_scene_home_icon };
}
