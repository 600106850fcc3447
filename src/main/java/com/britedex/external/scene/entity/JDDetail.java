package com.britedex.external.scene.entity;

/**
 * 景点详情
 */
public class JDDetail {
	private String id;
	private String name;
	private String jqid;
	private String video;
	private String m3u8;
	private String desc;
	private String gps;
	private String picurl;
	private String scflag;
	private String tq_d1_max;
	private String tq_d1_min;
	private String tq_d1_pic;
	private String tq_d2_max;
	private String tq_d2_min;
	private String tq_d2_pic;
	private String tq_d3_max;
	private String tq_d3_min;
	private String tq_d3_pic;
	private String jd_picurl_jdjj;
	private String jd_picurl_mstj;
	private String jd_picurl_xc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJqid() {
		return jqid;
	}

	public void setJqid(String jqid) {
		this.jqid = jqid;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getM3u8() {
		return m3u8;
	}

	public void setM3u8(String m3u8) {
		this.m3u8 = m3u8;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getScflag() {
		return scflag;
	}

	public void setScflag(String scflag) {
		this.scflag = scflag;
	}

	public String getTq_d1_max() {
		return tq_d1_max;
	}

	public void setTq_d1_max(String tq_d1_max) {
		this.tq_d1_max = tq_d1_max;
	}

	public String getTq_d1_min() {
		return tq_d1_min;
	}

	public void setTq_d1_min(String tq_d1_min) {
		this.tq_d1_min = tq_d1_min;
	}

	public String getTq_d1_pic() {
		return tq_d1_pic;
	}

	public void setTq_d1_pic(String tq_d1_pic) {
		this.tq_d1_pic = tq_d1_pic;
	}

	public String getTq_d2_max() {
		return tq_d2_max;
	}

	public void setTq_d2_max(String tq_d2_max) {
		this.tq_d2_max = tq_d2_max;
	}

	public String getTq_d2_min() {
		return tq_d2_min;
	}

	public void setTq_d2_min(String tq_d2_min) {
		this.tq_d2_min = tq_d2_min;
	}

	public String getTq_d2_pic() {
		return tq_d2_pic;
	}

	public void setTq_d2_pic(String tq_d2_pic) {
		this.tq_d2_pic = tq_d2_pic;
	}

	public String getTq_d3_max() {
		return tq_d3_max;
	}

	public void setTq_d3_max(String tq_d3_max) {
		this.tq_d3_max = tq_d3_max;
	}

	public String getTq_d3_min() {
		return tq_d3_min;
	}

	public void setTq_d3_min(String tq_d3_min) {
		this.tq_d3_min = tq_d3_min;
	}

	public String getTq_d3_pic() {
		return tq_d3_pic;
	}

	public void setTq_d3_pic(String tq_d3_pic) {
		this.tq_d3_pic = tq_d3_pic;
	}

	public String getJd_picurl_jdjj() {
		return jd_picurl_jdjj;
	}

	public void setJd_picurl_jdjj(String jd_picurl_jdjj) {
		this.jd_picurl_jdjj = jd_picurl_jdjj;
	}

	public String getJd_picurl_mstj() {
		return jd_picurl_mstj;
	}

	public void setJd_picurl_mstj(String jd_picurl_mstj) {
		this.jd_picurl_mstj = jd_picurl_mstj;
	}

	public String getJd_picurl_xc() {
		return jd_picurl_xc;
	}

	public void setJd_picurl_xc(String jd_picurl_xc) {
		this.jd_picurl_xc = jd_picurl_xc;
	}
}
