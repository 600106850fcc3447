package com.britedex.icity.sdk.map;

/**
 * 路径规划的开始终点
 */
public class MapSearchEntity {
	/**
	 * Holds the start and end of a route search. MapPathActivity sets the same city on both ends
	 * and swaps the addresses when the user has switched direction.
	 */
	private String startCity;
	private String startAddress;
	private String endCity;
	private String endAddress;

	/**
	 * @return the startCity
	 */
	public String getStartCity() {
		return startCity;
	}

	/**
	 * @param startCity
	 *            the startCity to set
	 */
	public void setStartCity(String startCity) {
		this.startCity = startCity;
	}

	/**
	 * @return the startAddress
	 */
	public String getStartAddress() {
		return startAddress;
	}

	/**
	 * @param startAddress
	 *            the startAddress to set
	 */
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	/**
	 * @return the endCity
	 */
	public String getEndCity() {
		return endCity;
	}

	/**
	 * @param endCity
	 *            the endCity to set
	 */
	public void setEndCity(String endCity) {
		this.endCity = endCity;
	}

	/**
	 * @return the endAddress
	 */
	public String getEndAddress() {
		return endAddress;
	}

	/**
	 * @param endAddress
	 *            the endAddress to set
	 */
	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

}
